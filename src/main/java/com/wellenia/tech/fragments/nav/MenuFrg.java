/*
 * Drives a side menu screen with a profile header (background, avatar, name, company, position and
 * build time) above a list of setting items supplied by an ImagePickerPresenter. Taps on list
 * items start activities chosen by each item's extra value. A tap on the background opens the
 * profile, and a tap on the avatar starts the picker. Host message 9001 reloads the local person
 * into the header and, on a time throttle, asks the server for details through
 * MenuUserInfoCallback. onInfoUpdated puts a newly uploaded avatar into the header icon.
 */
package com.wellenia.tech.fragments.nav;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.LoginAccount;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.MediaUtils;

import java.util.List;

public class MenuFrg extends MvpFrg<AdapterListView> implements View.OnClickListener,
        AdapterView.OnItemClickListener, AccessoryCallback {

    private ListView listView;
    private TextView companyNameView;
    private TextView nameView;
    private TextView positionView;
    private ImageView iconView;
    private TextView updateTimeView;
    private ImageView bgView;

    private MulAdapter menuAdapter;
    private List<SettingItem> menuItems;

    /**
     * Person shown in the header. It is loaded from PersonStore on message 9001, just before
     * showUserInfo reads it.
     */
    UserInfo userInfo;

    final String tag = "menu";
    /**
     * Time of the last server detail request, in milliseconds. Because it starts at 0, the first
     * 9001 message with arguments sends a request.
     */
    private long lastRefreshTime = 0;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_menu, null);
        bgView = (ImageView) view.findViewById(R.id.left_bg);
        listView = (ListView) view.findViewById(R.id.left_list);
        iconView = (ImageView) view.findViewById(R.id.left_icon);
        companyNameView = (TextView) view.findViewById(R.id.left_company_name);
        nameView = (TextView) view.findViewById(R.id.left_name);
        positionView = (TextView) view.findViewById(R.id.left_company_position);
        updateTimeView = (TextView) view.findViewById(R.id.left_update_time);

        listView.setSelector(R.drawable.pressed_trans2gray);

        // Stamps the header with the time the view was built, formatted as year-month-day
        // hours:minutes and inserted into the left_menu_update_time string.
        String txtUpdate = String.format(getResources().getString(R.string.left_menu_update_time),
                DateTimeUtils.formatTime("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
        updateTimeView.setText(txtUpdate);

        // The presenter has to exist before the menu items are read from it below and before the
        // avatar click can use it.
        presenter = new ImagePickerPresenter(this);

        menuAdapter = new MulAdapter(getContext());
        // menuItems keeps the list returned by the adapter, and onItemClick looks up each tapped
        // row in it by position.
        menuItems = menuAdapter.getItems();
        menuItems.addAll(presenter.getMenuItems());

        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);

        bgView.setOnClickListener(this);
        iconView.setOnClickListener(this);

        // Shows the bundled background and avatar until showUserInfo replaces them with the user's
        // own.
        AppConfig.getImageLoader().display(bgView, "id:2130903109");
        AppConfig.getImageLoader().display(iconView, "id:2130903122",
                TechManager.newRoundedSquareOptions().build());

        return view;
    }

    void showUserInfo() {
        AppConfig.getImageLoader().display(bgView, "id:2130903109");

        // When the profile is incomplete, nothing below runs and the header keeps its current
        // contents.
        if (!userInfo.isIncomplete()) {
            // The name falls back from the display name to the nickname when the display name is
            // empty.
            String name = userInfo.getDisplayName();
            String avatar = userInfo.getIcon();
            if (TextUtils.isEmpty(name)) {
                name = userInfo.getNickname();
            }

            // fall back to the bundled default avatar
            if (TextUtils.isEmpty(avatar) || "null".equals(avatar)) {
                avatar = "id:2130903122";
            }

            nameView.setText(name);
            // Prefers the short company name and uses the full name only when the short one is
            // empty.
            if (TextUtils.isEmpty(userInfo.getCompanySimple())) {
                companyNameView.setText(userInfo.getCompanyName());
            } else {
                companyNameView.setText(userInfo.getCompanySimple());
            }
            positionView.setText(userInfo.getPosition());

            // The referer option carries the avatar address with auth parameters appended. setUrl
            // passes the bundled default image to the loader together with the avatar.
            AppConfig.getImageLoader().display(iconView, avatar,
                    TechManager.newRoundedSquareOptions().setReferer(ApiConfig.appendAuthParams(avatar))
                            .setUrl("id:2130903122").build());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the item's extra value, not on its row position. Extra 2 and any unknown
        // value fall to default and only run the transition at the end.
        switch (menuItems.get(position).getExtra()) {
            case 0: {
                LoginAccount item = new UserManager().getCurrentUser();
                // An admin on a non-blank account whose company id is zero or less goes to
                // registration. Everyone else opens the current person's company info.
                if (!item.isBlank() && item.isAdmin()
                        && item.getCompanyIdValue() <= 0) {
                    startActivity(new Intent(AppConfig.getPackageName() + ".register").putExtra("_extra_type", 1));
                } else {
                    startActivity(new Intent(AppConfig.getPackageName() + ".info")
                            .putExtra("companyId", new PersonStore().getCurrentPerson().getCompanyId()).putExtra("_extra_type", 1));
                }
                break;
            }

            case 1:
                startActivity(new Intent(AppConfig.getPackageName() + ".setting").putExtra("_extra_type", 1));
                break;

            // This case ends with return rather than break, so both the call and the dialer path
            // skip the slide transition below.
            case 4: {
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(AppConfig.getString(R.string.service_hotline)));
                try {
                    startActivity(call);
                } catch (SecurityException se) {
                    // no call permission: open the dialer instead
                    call = new Intent(Intent.ACTION_DIAL, Uri.parse(AppConfig.getString(R.string.service_hotline)));
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call);
                }
                return;
            }
            case 3:
                startActivity(MediaUtils.createSingleChatIntent(AppConfig.getString(R.string.service_uid)));
                break;

            case 5:
                startActivity(new Intent(AppConfig.getPackageName() + ".setting").putExtra("_extra_type", 5));
                break;

            case 6:
                startActivity(new Intent(AppConfig.getPackageName() + ".setting").putExtra("_extra_type", 6));
                break;

            case 7:
                startActivity(new Intent(AppConfig.getPackageName() + ".setting").putExtra("_extra_type", 7));
                break;

            default:
                break;
        }

        // Runs after every item branch except the hotline call, including extras that match no
        // case.
        overrideTransition(R.anim.slide_in_right, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the info screen keyed by the value of the current user's getHxAccount, with
            // the same slide-in animation as the item clicks.
            case R.id.left_bg: {
                launch(new Intent(AppConfig.getPackageName() + ".info")
                        .putExtra("userId", new UserManager().getCurrentUser().getHxAccount()));
                getActivity().overridePendingTransition(R.anim.slide_in_right, 0);
                break;
            }

            case R.id.left_icon:
                if (presenter != null) {
                    presenter.chooseAvatar();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onMessage(int no, Object... args) {
        super.onMessage(no, args);

        // Only message 9001 with at least one argument refreshes the header. The argument values
        // themselves are never read.
        if (9001 == no && args.length > 0) {
            userInfo = new PersonStore().getCurrentPerson();
            showUserInfo();
            // refresh the remote user info at most every five minutes
            if ((DateTimeUtils.getCurrentMillis() - lastRefreshTime) > DateTimeUtils.minutesToMillis(5)) {
                lastRefreshTime = DateTimeUtils.getCurrentMillis();
                // The request uses the uid from the brief person record, converted with
                // toLongOrZero, while the header uses the full person record.
                ApiInteractor.getInstance().loadUserDetail(
                        DateTimeUtils.toLongOrZero(new PersonStore().getCurrentPersonBrief().getUid()),
                        new MenuUserInfoCallback(this));
            }
        }

        else if (84 == no && presenter != null)
            presenter.takePhoto();
    }

    @Override
    public void onInfoUpdated(FileInfo resp) {
        // Ignored until the view exists; after that, the uploaded file's URL replaces the avatar
        // with rounded-square options.
        if (iconView != null) {
            AppConfig.getImageLoader().display(iconView, resp.getUrl(),
                    TechManager.newRoundedSquareOptions().build());
        }
    }
}
