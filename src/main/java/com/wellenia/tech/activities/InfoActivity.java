/*
 * Hosts the profile screens in one activity: a personal page, a company page and an alias editor,
 * each a fragment in the same container that is found again by its type number used as the tag.
 * initViews reads the intent extras and works out the viewer's role toward userId. It then opens
 * the first page through switchPage, which sets up the title bar, adds or reuses the fragment,
 * hides the sibling page and passes the arguments on after a short delay. Fragments report back
 * through onPresenterMessage, which toggles the loading dialog, opens or saves the alias page,
 * refills the popup menu and applies a colour. Back from the alias page returns to the personal
 * page instead of closing.
 */
package com.wellenia.tech.activities;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.contacts.ContactsAlias;
import com.wellenia.tech.fragments.menu.InfoCompany;
import com.wellenia.tech.fragments.menu.InfoPersonal;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.dialog.ChoicePopup;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.MediaUtils;

import java.util.List;

/**
 * 信息主页
 */
public class InfoActivity extends MvpAct implements View.OnClickListener, UiCallbacks.BaseCallback {

	/**
	 * Created in initViews; showLoading and hideLoading call it without a null check, so they
	 * depend on initViews having run.
	 */
	private NoticeDialog progressDialog;
	private ChoicePopup choicePopup;
	/**
	 * Taken from choicePopup.getItems() when the personal page opens; a TYPE_COMPANY message with
	 * a list clears and refills this same object rather than reassigning the field.
	 */
	private List<SettingItem>
			listItems;
	private FrameLayout container;
	private LinearLayout edgeRoot;
	private View edge;

	/**
	 * The page last passed to switchPage; hideSiblingPage reads it to choose which fragment to
	 * hide, and goBack reads it to decide between returning to the personal page and closing.
	 */
	private int pageType;

	/** 其他类型 */
	private int type=0;
	/**
	 * Compared with the current account and the friend store to set role, and used to load the
	 * person's stored details when the alias page opens or saves.
	 */
	String userId;
	/** 企业信息 */
	boolean isCompany=false;
	/**
	 * 信息来自个人资料<br>
	 * 0->其他<br>
	 * 1->自己<br>
	 * 2->好友<br>
	 */
	private int role=0;

	/**
	 * 个人资料
	 */
	private final int TYPE_PERSONAL=0;
	/**
	 * 公司信息
	 */
	private final int TYPE_COMPANY=1;
	
	/**
	 * 昵称设置
	 */
	private final int TYPE_ALIAS=20;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_info);
		getSwipeLayout().setEnableGesture(true);
		
		getTitleLeft().setOnClickListener(this);
		
		edgeRoot = (LinearLayout) findViewById(R.id.info_edge_root);
		edge = findViewById(R.id.info_edge);
		container = (FrameLayout) findViewById(R.id.info_container);
		
		
		// A type of 0 opens the personal page and 1 opens the company page; any other value opens
		// no page. _extra_is_company is only passed on to the personal page.
		type=getIntent().getIntExtra("_extra_type", 0);
		userId=getIntent().getStringExtra("userId");
		isCompany=getIntent().getBooleanExtra("_extra_is_company", false);
		
		// role becomes 1 when userId is the logged-in account's hx account, otherwise 2 when it is
		// a friend; otherwise it stays 0, and the alias page then gets no title, no prefilled text
		// and no save request.
		if(new UserManager().getCurrentUser().getHxAccount().equals(userId)){
			role=1;
		}
		else if(new FriendStore().isFriend(userId)){
			role=2;
		}
		
		// The dialog must exist before any page opens, since a page may ask for loading through
		// onPresenterMessage.
		progressDialog = new NoticeDialog(this);
		
		if(TYPE_COMPANY==type){
			switchPage(TYPE_COMPANY, getIntent().getStringExtra("companyId"));
		}
		else if(type==TYPE_PERSONAL){
			switchPage(TYPE_PERSONAL, userId,isCompany);
		}
	}
	
	@Override
	protected void setTitleBackground(int resId) {
		// Company page: the edge strip is hidden and the base title background is applied.
		// Personal page: the edge strip shows only on API 19 and up, and the base method is
		// skipped, so the title keeps the colour set by switchPage or a theme message.
		if(TYPE_COMPANY==type){
			edge.setVisibility(View.GONE);
			super.setTitleBackground(resId);
		}
		else if(type==TYPE_PERSONAL){
			if(Build.VERSION.SDK_INT>=19){
				edge.setVisibility(View.VISIBLE);
			}
			else{
				edge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Saves the text from the alias page by role: role 1 updates the user's own profile with the
	 * new nickname and keeps the stored gender, birthday and icon; role 2 sets a friend alias from
	 * the stored uid and key; role 0 sends nothing. Each callback gets the activity and the new
	 * text.
	 */
	private void findFragment(String phone)
	{
		PersonStore store=new PersonStore();
		UserInfo user=store.getPersonDetail(userId);
		// 修改昵称
		if(1==role)
		{
			// An icon equal to that fixed id string is sent as an empty string; any other icon is
			// sent unchanged.
			showLoading();
			// 更新昵称
			ApiInteractor.getInstance().updateUserInfo(phone, user.getGender(), user.getBirthday(), "id:2130903122".equals(user.getIcon()) ? "" : user.getIcon(), new NicknameUpdateCallback(this, store, phone));
		}
		else if(2==role)
		{
			showLoading();
			// 更新备注
			ApiInteractor.getInstance().setFriendAlias(user.getUid(), user.getKey(), phone, new InfoSaveCallback(this,phone));
		}
		
	}

	@Override
	public void onPresenterMessage(int what, Object... obj) {
		super.onPresenterMessage(what, obj);
		// Codes 0 and -1 show and hide loading. TYPE_ALIAS opens the alias page when it has no
		// arguments and saves the text when it has one. TYPE_COMPANY hides the right title button
		// or replaces the popup items. Code 999 applies a colour. The base class sees every code
		// first.
		switch (what) {
		
		case 0:
			showLoading();
			break;
			
		case -1:
			hideLoading();
			break;
			
		case TYPE_ALIAS:
			//设置昵称
			if (obj.length == 0) {
				String nick="";
				String strTitle="";
				// 跳转到修改昵称页
				UserInfo user=new PersonStore().getPersonDetail(userId);
				// The editor starts from the user's own nickname for role 1. For a friend it
				// starts from the alias, falling back to the nickname when the alias is empty.
				// Role 0 opens the page with empty text and an empty title.
				if(1==role)
				{
					strTitle= AppConfig.getString(R.string.personal_nickname);
					nick = user.getNickname();
				}
				else if(2==role)
				{
					strTitle= AppConfig.getString(R.string.personal_remark);
					//查询备注，若为空等于显示昵称
					nick=user.getAlias();
					if(TextUtils.isEmpty(nick))
					{
						nick = user.getNickname();
					}
				}
				
				switchPage(TYPE_ALIAS, nick,strTitle);
			}
			else if(1==obj.length)
			{
				// The single argument is the edited text; findFragment then chooses between a
				// nickname update and a friend alias by role.
				String phone=DateTimeUtils.emptyIfNull(obj[0]+"");
				// 保存昵称或备注

				findFragment(phone);
				
				
			}
			break;
		case TYPE_COMPANY:
			if (obj.length == 0) {
				getTitleRight().setVisibility(View.GONE);
			} else {
				// Unchecked cast: the argument must be a List of SettingItem, or a
				// ClassCastException follows.
				List<SettingItem> items = (List<SettingItem>) obj[0];
				listItems.clear();
				listItems.addAll(items);
			}
			break;
		case 999:
			// A null argument turns into the text null and is skipped. Any other text must be a
			// colour that Color.parseColor accepts, such as #RRGGBB, or it throws
			// IllegalArgumentException. The colour goes to both the title bar and the edge root.
			String theme=""+obj[0];
			if(!theme.equals("null")){
				// 设置主题色
				int color=Color.parseColor(theme);
				getTitleLayout().setBackgroundColor(color);
				edgeRoot.setBackgroundColor(color);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The tag lookup keeps one fragment per type, so opening a page again reuses its fragment
	 * instead of stacking a new one. The order is: configure the page, hide the sibling, show the
	 * fragment, then deliver obj after the delay.
	 */
	public void switchPage(int type, Object...obj){
		this.pageType=type;
		Fragment fragment=null;

		String title="";

		switch (type) {
		case TYPE_PERSONAL:
			title=getString(R.string.personal_act);

			AppConfig.getImageLoader().display(getTitleRight(), "id:2130903176");
			getTitleRight().setOnClickListener(this);
			getTitleRight().setVisibility(View.VISIBLE);
			getTitleLast().setVisibility(View.GONE);

			// A new popup is built on every visit to the personal page, replacing the earlier
			// popup and the listItems reference.
			choicePopup = new ChoicePopup(this);
			choicePopup.setWidth(128);
			listItems = choicePopup.getItems();
			choicePopup.setCallback(new InfoRefreshListener(this));

			fragment = getSupportFragmentManager().findFragmentByTag(type + "");
			// First visit: the title and edge start transparent and the fragment is added. Return
			// from the alias page: BELOW is cleared (anchor 0) and ALIGN_TOP restored, so the page
			// again starts at the top of the edge root rather than under it.
			if (fragment == null) {
				getTitleLayout().setBackgroundColor(
						AppConfig.getColor(R.color.transparent));
				edgeRoot.setBackgroundColor(AppConfig
						.getColor(R.color.transparent));
				fragment = new InfoPersonal();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.info_container, fragment,type + "").commit();
			} else {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container
						.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW, 0);
				lp.addRule(RelativeLayout.ALIGN_TOP, R.id.info_edge_root);
				container.setLayoutParams(lp);
			}
			break;
		case TYPE_COMPANY:
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container
					.getLayoutParams();
			// The company page sits below the edge root, so its content never overlaps the title
			// area.
			lp.addRule(RelativeLayout.BELOW, R.id.info_edge_root);
			container.setLayoutParams(lp);
			title=getString(R.string.com_info_act);

			fragment = getSupportFragmentManager().findFragmentByTag(
					type + "");
			if (fragment == null) {
				fragment = new InfoCompany();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.info_container, fragment,type + "").commit();
			}
			
			break;
		case TYPE_ALIAS:
			// 设置昵称页
			edgeRoot.setBackgroundColor(AppConfig.getColor(R.color.blue_light));
			RelativeLayout.LayoutParams lp_alias=(RelativeLayout.LayoutParams) container.getLayoutParams();
			lp_alias.addRule(RelativeLayout.BELOW, R.id.info_edge_root);
			lp_alias.addRule(RelativeLayout.ALIGN_TOP, 0);
			container.setLayoutParams(lp_alias);
			
			getTitleRight().setVisibility(View.GONE);
			getTitleLast().setText(AppConfig.getString(R.string.save));
			getTitleLast().setVisibility(View.VISIBLE);

			getTitleLast().setOnClickListener(this);

			if(1==role){
				title=getString(R.string.personal_nickname);
			}
			else if(2==role){
				title=getString(R.string.personal_remark);
			}
			
			
			fragment = getSupportFragmentManager().findFragmentByTag(
					type + "");
			if (fragment == null) {
				fragment = new ContactsAlias();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.info_container, fragment,type + "").commit();
			}
			
			break;
		default:
			break;
		}

		getTitleText().setText(title);

		// pageType is already set at this point, so the personal and alias pages, which share the
		// container, hide each other. For the company page the tag is empty and matches none of
		// the tags used here.
		hideSiblingPage();
		getSupportFragmentManager().beginTransaction().show(fragment).commit();

		// Commits run asynchronously, so the 150 ms delay gives the show transaction time to run
		// before the fragment receives the arguments.
		switchPageDelayed(type, obj);
	}

	public void switchPageDelayed(final int type, final Object... obj) {
		// Each call posts its own runnable holding the activity, the type and the arguments; quick
		// repeated calls are not merged.
		WorkTask.getHandler().postDelayed(new DelayedInvokeRunnable(this,type, obj), 150);
	}

	public void hideSiblingPage() {
		String tag="";
		if(pageType==TYPE_ALIAS){
			// 隐藏个人页
			tag=""+TYPE_PERSONAL;
		}
		else if(pageType==TYPE_PERSONAL)
		{
			tag=""+TYPE_ALIAS;
			// Returning to the personal page hides the keyboard left open from editing the alias.
			TechManager.getInstance().hideKeyboard(getCurrentFocus());
		}
		
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().hide(fragment)
					.commit();
		}
	}

	public void goBack() {
		// Both onBackPressed and the left title button end here. From the alias page, the personal
		// page reopens with no arguments; from any other page the activity closes with a
		// slide-out-right exit.
		if(pageType==TYPE_ALIAS){
			// 显示个人页
			switchPage(TYPE_PERSONAL);
		}
		else{
			closeView();
			overridePendingTransition(0,R.anim.slide_out_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.title_right:
			// The offsets 0 and -56 place the popup relative to the right title button.
			choicePopup.show(getTitleRight(), 0.0F, -56.0F);
			break;
		case R.id.title_last:
			// Save sends a TYPE_ALIAS message with no arguments to the fragment tagged with
			// TYPE_ALIAS.
			transmitToFragment(TYPE_ALIAS+"", TYPE_ALIAS,new Object[0]);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void showLoading() {
		super.showLoading();
		progressDialog.show();
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		progressDialog.dismiss();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request 81 handles only a failed storage check, by showing a tip. Request 84 forwards a
		// passed camera check to the personal-page fragment and opens the permission dialog
		// otherwise.
		switch (requestCode) {

			case 81:

				if (!MediaUtils.isStorageGranted(grantResults)) {
					showPermissionTip(81);
				}
				break;

			case 84:
			    // 权限已授予时转交给Fragment处理
                if (MediaUtils.isCameraGranted(grantResults)) {
                    transmitToFragment(TYPE_PERSONAL + "", 84);
                } else {
                    showPermissionDialog(84, false);
                }

				break;

			default:
				break;
		}
	}

	@Override
	protected void releaseResources() {
		// The loading dialog is dismissed before the base class releases its resources.
		hideLoading();
		super.releaseResources();
	}
}
