/*
 * Hosts the settings pages in one container. Each page is a fragment tagged with its page number,
 * added once and then shown or hidden. The start page comes from the "_extra_type" extra;
 * presenter messages switch pages by id. Pages 71–74 sit under page 7 and page 11 under page 1,
 * and going back returns to the parent or closes the screen. On page 1, message 83 starts a
 * contact pick, and the phone number found goes back to that page's fragment as message 83.
 */
package com.wellenia.tech.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.menu.SetAbout;
import com.wellenia.tech.fragments.menu.SetChatRecord;
import com.wellenia.tech.fragments.menu.SetFeedBack;
import com.wellenia.tech.fragments.menu.SetInvited;
import com.wellenia.tech.fragments.menu.SetInvitedDone;
import com.wellenia.tech.fragments.menu.SetMsg;
import com.wellenia.tech.fragments.menu.SetPrivate;
import com.wellenia.tech.fragments.menu.SetShare;
import com.wellenia.tech.fragments.menu.Setting;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.utils.MediaUtils;

public class SettingActivity extends MvpAct
		implements View.OnClickListener,
		UiCallbacks.BaseCallback {
	@Override public void initViews() {
		setContentView(R.layout.activity_common);
		getTitleLeft().setOnClickListener(this);
		getSwipeLayout().setEnableGesture(true);
		// currentPage is still its default of 7 here, so an intent without the key opens the main
		// settings page.
		int page = getIntent().getExtras().getInt("_extra_type", currentPage);
		// Page 5 triggers a TechManager registration with this activity before the page is shown.
		if(5 == page) TechManager.getInstance().registerWeChat((Context) this);
		showPage(page);
	}
	@Override protected void onResume() { super.onResume();
		TechManager.getInstance().hideKeyboard(this.getCurrentFocus());
	}
	/**
	 * currentPage is updated before the switch even for an unknown page. Such a page, if no
	 * fragment already has its tag, gets no fragment, title or message.
	 */
	public void showPage(int page, Object...msg) {
		String title = "";
		currentPage = page;
		// A fragment already tagged with this page is reused, so the add runs only the first time
		// a page is visited.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + page);
		switch (page) {
			case 5:
				title = AppConfig.getString(R.string.left_menu_share);
				if(fragment == null) {
					fragment = new SetShare();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_container, fragment, "" + currentPage)
							.commit();
				}
				break;
			case 6:
				title = AppConfig.getString(R.string.left_menu_about);
				if(fragment == null) {
					fragment = new SetAbout();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_container, fragment, "" + currentPage)
							.commit();
				}
				break;
			case 7:
				title = AppConfig.getString(R.string.left_menu_setting);
				if(fragment == null) {
					fragment = new Setting();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_container, fragment, "" + currentPage)
							.commit();
				}
				break;
            case 1:
                title = AppConfig.getString(R.string.left_menu_invited);
                if(fragment == null) {
                    fragment = new SetInvited();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + currentPage)
                            .commit();
                }
                break;
            case 11:
                title = AppConfig.getString(R.string.left_menu_invited_done);
                if(fragment == null) {
                    fragment = new SetInvitedDone();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + currentPage)
                            .commit();
                }
                break;
			case 71:
				title = AppConfig.getString(R.string.setting_set_newmsg);
				if(fragment == null) {
					fragment = new SetMsg();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_container, fragment, "" + currentPage)
							.commit();
				}
				break;
			case 72:
				title = AppConfig.getString(R.string.setting_set_chathistory);
				if(fragment == null) {
					fragment = new SetChatRecord();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_container, fragment, "" + currentPage)
							.commit();
				}
				break;
			case 73:
				title = AppConfig.getString(R.string.setting_set_private);
				if(fragment == null) {
					fragment = new SetPrivate();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_container, fragment, "" + currentPage)
							.commit();
				}
				break;
			case 74:
				title = AppConfig.getString(R.string.setting_set_feedback);
				if(fragment == null) {
					fragment = new SetFeedBack();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.common_container, fragment, "" + currentPage)
							.commit();
				}
				break;
		}
		// Child pages are added on top of their parent and never hidden here; the parent stays
		// underneath. Only on the way back does hideOtherFragments clear the child.
		hideOtherFragments();
		if(fragment != null) {
			getTitleText().setText(title);
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
            sendDelayed(page, msg);
		}
	}
    /**
     * Posts a SettingInvokeRunnable for the page 150 ms later through WorkTask's handler; showPage
     * calls it after the show transaction is committed.
     */
    public void sendDelayed(int page, Object...msg) {
        WorkTask.getHandler().postDelayed(
                new SettingInvokeRunnable(this, page, msg), 150);
    }
	/**
	 * Runs after currentPage already names the page being shown. Going back to 1 hides page 11;
	 * going back to 7 hides a visible child among 71–74.
	 */
	public void hideOtherFragments() {
        if(1 == currentPage) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					"" + 11);
			if(fragment != null && !fragment.isHidden())
				getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        } else if(7 == currentPage) {
			// Stops after the first visible child it hides, so any others among 71–74 keep
			// showing.
			for(int i=71;i<=74;i++) {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(
						"" + i);
				if(fragment != null && !fragment.isHidden()) {
					getSupportFragmentManager().beginTransaction().hide(fragment).commit();
					return;
				}
			}
		}
	}
	/**
	 * From 72, for example, this calls showPage(7), which hides 72 and shows 7 again, then hides
	 * the keyboard. Pages with no parent finish with a slide-out-right exit animation.
	 */
	public void goBack() {
		switch (currentPage) {
            case 11:
                showPage(1);
                break;
            case 71:
			case 72:
			case 73:
			case 74:
				showPage(7);
                TechManager.getInstance().hideKeyboard(this.getCurrentFocus());
				break;
			default:
				finish();
                overridePendingTransition(0, R.anim.slide_out_right);
				break;
		}
	}
	/**
	 * Every id except 83 on page 1 is taken as a page number, so the presenter can move between
	 * pages through the same call the back path uses.
	 */
	@Override public void onPresenterMessage(int id, Object... msg) {
		super.onPresenterMessage(id, msg);
		if(83 == id && currentPage == 1) {
			pickContactIfPermitted();
		} else {
			showPage(id, msg);
		}
	}

	/**
	 * The only click source registered is the left title view, and it goes the same way as the
	 * back key.
	 */
	@Override public void onClick(View v) { onBackPressed(); }
	@Override public void onBackPressed() { goBack(); }
	/**
	 * A RuntimeException from starting the picker is shown as the contact-permission toast instead
	 * of being thrown.
	 */
	private void pickContact() {
		Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        try{
            startActivityForResult(pickContactIntent, 83);
        }catch(RuntimeException e){
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_contact));
        }
	}
	/**
	 * The picker is opened here only when the permission call returns true; otherwise it waits for
	 * onRequestPermissionsResult.
	 */
	private void pickContactIfPermitted() {
        if(MediaUtils.requestContactsPermission(this))
            pickContact();
	}
    /**
     * requestCode is not checked: granted results open the picker, and anything else shows
     * permission dialog 83.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if(MediaUtils.isContactsGranted(grantResults)) {
            pickContact();
        } else {
            showPermissionDialog(83, false);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String phone = "";
		if(83 == requestCode
				&& resultCode == RESULT_OK) {
			Uri contactUri = data.getData();
			Cursor cursor = null;
            try {
                cursor = getContentResolver().query(contactUri, null, null, null, null);
            } catch (SecurityException e) {
                AppConfig.showToast(
                        AppConfig.getString(R.string.error_fail_permission_contact));
            }
            // A SecurityException leaves cursor null, so the method returns after the toast.
            if (cursor == null) { return; }
            if (cursor.moveToFirst()) {
				phone = readPhoneNumber(cursor);
                if(TextUtils.isEmpty(phone)) { return; }
				// The number goes to the fragment tagged with the current page, cast to
				// MessageCallback, and is dropped when no such fragment exists.
				UiCallbacks.MessageCallback invited =
						(UiCallbacks.MessageCallback)getSupportFragmentManager().findFragmentByTag(
								"" + currentPage);
				if (invited != null) { invited.onMessage(83, phone); }
			}
		}
	}
	// returns the last phone number of the picked contact
	private String readPhoneNumber(Cursor cursor) {
		// Phone rows are read only when HAS_PHONE_NUMBER is above 0, by querying the phone table
		// on the contact's _ID; a contact with none returns an empty string.
		int hasPhoneNum = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		String phoneNum = "";
		if (hasPhoneNum > 0) {
			String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
					null, null);
			if (phones != null && phones.moveToFirst()) {
				phoneNum = "";
				// Each row overwrites phoneNum, and the TYPE value is read but not kept. With rows
				// "A" then "B", "B" is returned.
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					phoneNum = phones.getString(index);
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return phoneNum;
	}
	/**
	 * Also serves as the fallback start page in initViews, since it is read before any page is
	 * shown.
	 */
	private int currentPage = 7;
}
