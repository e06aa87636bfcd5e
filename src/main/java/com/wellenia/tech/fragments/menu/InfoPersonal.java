/*
 * Shows a user's profile and adapts its actions to how that user relates to the viewer. The host
 * sends message 0 with a key and a chat flag. loadContact draws the stored detail from
 * PersonStore, and applyMode picks a mode and tells the host which menu item to offer. A network
 * request then fetches fresh data through callbacks that hold this fragment. showContact fills the
 * fields and sets contact, which gates clicks and the menu actions; a one-argument message 0 runs
 * the menu action for the current mode, and message 84 starts a camera capture.
 */
package com.wellenia.tech.fragments.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.widgets.TechScrollView;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class InfoPersonal extends MvpFrg<AdapterListView> implements View.OnClickListener, AccessoryCallback {

    // 0 = own profile, 1 = friend, 2 and 3 = other users
    private int mode = 0;
    /**
     * The chat flag from the last applyMode call, reused by refreshMode.
     */
    private boolean flag = false;
    /**
     * Set only by showContact when the data is complete, and cleared by resetView. The menu
     * actions and most clicks need it to be non-null.
     */
    UserInfo contact;

    private TechScrollView scrollView;
    private ImageView bgImage;
    private ImageView icon;
    private TextView name;
    private LinearLayout actionLayout;
    private LinearLayout chatLayout;
    private LinearLayout friendsLayout;
    private LinearLayout personInfoLayout;
    private LinearLayout companyInfoLayout;
    private LinearLayout commInfoLayout;
    private TextView friendsText, chatText;
    private TableRow remarkRow;
    private TextView remarkKey, remarkName, myName, gender, account, birthday;
    private TextView companyName, companySimple, department, position;
    private TextView tel, telSub, email, mobile, qq, wechat, address, postcode;

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_menu_personal, null);
        bgImage = (ImageView) rootView.findViewById(R.id.personal_bg);
        AppConfig.getImageLoader().display(bgImage, "");
        scrollView = (TechScrollView) rootView.findViewById(R.id.personal_scroll);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.personal_action);
        friendsLayout = (LinearLayout) rootView.findViewById(R.id.personal_friends);
        chatLayout = (LinearLayout) rootView.findViewById(R.id.personal_chat);
        remarkRow = (TableRow) rootView.findViewById(R.id.personal_remark_tr);
        remarkKey = (TextView) rootView.findViewById(R.id.personal_remark_name_key);
        remarkName = (TextView) rootView.findViewById(R.id.personal_remark_name);
        friendsText = (TextView) rootView.findViewById(R.id.personal_friends_text);
        chatText = (TextView) rootView.findViewById(R.id.personal_chat_text);

        personInfoLayout = (LinearLayout) rootView.findViewById(R.id.personal_person_info);
        companyInfoLayout = (LinearLayout) rootView.findViewById(R.id.personal_company_info);
        commInfoLayout = (LinearLayout) rootView.findViewById(R.id.personal_communication_info);

        icon = (ImageView) rootView.findViewById(R.id.personal_icon);
        name = (TextView) rootView.findViewById(R.id.personal_name);
        myName = (TextView) rootView.findViewById(R.id.personal_myname);
        gender = (TextView) rootView.findViewById(R.id.personal_gender);
        account = (TextView) rootView.findViewById(R.id.personal_acc);
        birthday = (TextView) rootView.findViewById(R.id.personal_birthday);
        companyName = (TextView) rootView.findViewById(R.id.personal_company_name);
        companySimple = (TextView) rootView.findViewById(R.id.personal_company_simple);
        department = (TextView) rootView.findViewById(R.id.personal_department);
        position = (TextView) rootView.findViewById(R.id.personal_position);
        tel = (TextView) rootView.findViewById(R.id.personal_tel);
        telSub = (TextView) rootView.findViewById(R.id.personal_tel_sub);
        email = (TextView) rootView.findViewById(R.id.personal_email);
        mobile = (TextView) rootView.findViewById(R.id.personal_mobile);
        qq = (TextView) rootView.findViewById(R.id.personal_qq);
        wechat = (TextView) rootView.findViewById(R.id.personal_wechat);
        address = (TextView) rootView.findViewById(R.id.personal_addr);
        postcode = (TextView) rootView.findViewById(R.id.personal_postcode);

        scrollView.setOnScrollToBottomLintener(new PersonalScrollListener(this));

        // The avatar starts with an empty URL but uses the same rounded square options that are
        // applied once data arrives.
        AppConfig.getImageLoader().display(icon, "", TechManager.newRoundedSquareOptions().build());

        icon.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);

        // The presenter is given this fragment, which implements AccessoryCallback.
        presenter = new ImagePickerPresenter(this);
        return rootView;
    }

    @Override
    public void onMessage(int what, Object... objs) {
        super.onMessage(what, objs);
        switch (what) {
            case 0:
                if (objs.length == 2) {
                    // The key may arrive as any object and is used in its string form. The second
                    // argument must be a Boolean.
                    String key = "" + objs[0];
                    boolean isFriend = (boolean) objs[1];
                    loadContact(key, isFriend);
                } else if (objs.length == 1) {
                    // A one-argument message is a menu action; in mode 0 it opens the avatar
                    // picker.
                    if (mode == 0) {
                        presenter.chooseAvatar();
                        return;
                    } else if (1 == mode && contact != null && !contact.isIncomplete()) {
                        ButtonDialog clearDialog = new ButtonDialog(getActivity());
                        clearDialog.setCancelable(true);
                        clearDialog.setButtonTexts("", AppConfig.getString(R.string.delete));
                        clearDialog.setButtonColors(AppConfig.getColor(R.color.font_gray), AppConfig.getColor(R.color.red));
                        clearDialog.show(String.format(AppConfig.getString(R.string.dialog_clear_contact), contact.getDisplayName()), new FriendDeleteListener(this));
                    }
                }
                break;
            case 84:
                // The null check covers a message that arrives before createView has created the
                // presenter.
                if (presenter != null)
                    presenter.takePhoto();
                break;
        }
    }

    /**
     * Reapplies the mode for the shown contact using the last chat flag. It does nothing until a
     * complete contact has loaded.
     */
    void refreshMode() {
        if (contact != null && !contact.isIncomplete()) {
            applyMode(contact.getKey(), flag);
        }
    }

    /**
     * Chooses the mode in priority order: own account first, then friend, then stranger with or
     * without a pending request. The own and friend modes send the host message 1 with a one-item
     * menu list whose extra is 0, while strangers get message 1 with no items. The own-account
     * branch leaves the chat, friend and action layouts as they were.
     */
    private void applyMode(String key, boolean isMyChat) {
        flag = isMyChat;
        List<SettingItem> item = new ArrayList<>();
        if (new UserManager().getCurrentUser().getHxAccount().equals(key)) {
            remarkKey.setText(AppConfig.getString(R.string.personal_nickname));
            setArrowVisible(remarkName, true);
            mode = 0;
            item.add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.dialog_choice_icon), false).setExtra(0).build());
            sendToHost(1, new Object[]{item});
        } else if (new FriendStore().isFriend(key)) {
            remarkKey.setText(AppConfig.getString(R.string.personal_remark));
            setArrowVisible(remarkName, true);
            mode = 1;
            // A friend gets the chat button and loses the add-friend button.
            chatLayout.setVisibility(View.VISIBLE);
            friendsLayout.setVisibility(View.GONE);
            Drawable drawable = AppConfig.getImageLoader().getDrawable("id:" + R.mipmap.title_chat_person);
            // setCompoundDrawables draws at the drawable's bounds, so the bounds are set first to
            // a 22dp square.
            drawable.setBounds(0, 0, AppConfig.dp2px(22.0F), AppConfig.dp2px(22.0F));
            chatText.setCompoundDrawables(drawable, null, null, null);
            actionLayout.setVisibility(View.VISIBLE);
            item.add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.dialog_choice_delete), false).setExtra(0).setTextColor(AppConfig.getColor(R.color.red)).build());
            sendToHost(1, new Object[]{item});
        } else {
            remarkKey.setText(AppConfig.getString(R.string.personal_nickname));
            setArrowVisible(remarkName, false);
            sendToHost(1);
            // A stranger gets the chat button only when the caller passed the chat flag.
            if (isMyChat) {
                Drawable drawable = AppConfig.getImageLoader().getDrawable("id:" + R.mipmap.title_chat_person);
                drawable.setBounds(0, 0, AppConfig.dp2px(22.0F), AppConfig.dp2px(22.0F));
                chatText.setCompoundDrawables(drawable, null, null, null);
                chatLayout.setVisibility(View.VISIBLE);
            } else
                chatLayout.setVisibility(View.GONE);
            // Mode 3 marks a stranger with a pending friend request, and mode 2 marks one without.
            if (new FriendStore().hasPendingRequest(key))
                mode = 3;
            else
                mode = 2;
            friendsLayout.setVisibility(View.VISIBLE);
            Drawable drawable = AppConfig.getImageLoader().getDrawable("id:" + R.mipmap.member_add);
            drawable.setBounds(0, 0, AppConfig.dp2px(22.0F), AppConfig.dp2px(22.0F));
            friendsText.setCompoundDrawables(drawable, null, null, null);
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadContact(String key, boolean isMyChat) {
        // An empty key clears the old contact, but loading still continues with that key.
        if (TextUtils.isEmpty(key))
            resetView();
        UserInfo user = new PersonStore().getPersonDetail(key);
        // applyMode runs before showContact because the displayed name depends on the mode: only
        // mode 1 uses the alias.
        applyMode(key, isMyChat);
        showContact(user);
        if (mode == 0) {
            // The own profile is refreshed by the current person's uid, parsed to a long. Anyone
            // else is looked up by the key.
            ApiInteractor.getInstance().loadUserDetail(DateTimeUtils.toLongOrZero(new PersonStore().getCurrentPersonBrief().getUid()), new PersonalInfoCallback(this));
        } else
            ApiInteractor.getInstance().loadUserByName(key, new PersonalInfoRefreshCallback(this));
    }

    // Clears what a previous contact left on the page.
    private void resetView() {
        // Setting contact to null blocks clicks until new data loads. The avatar and the button
        // layouts are left untouched.
        contact = null;
        TextView[] fields = {remarkName, name, myName, gender, account, birthday, companyName, companySimple,
                department, position, tel, telSub, mobile, email, qq, wechat, address, postcode};
        for (TextView field : fields) {
            field.setText("");
        }
    }

    void showContact(UserInfo user) {
        Logger.log("person", JsonUtils.toJson(user));
        // Incomplete data is logged but not shown, so the earlier fields and contact stay in
        // place.
        if (user.isIncomplete()) return;

        this.contact = user;

        String url = user.getIcon();
        String username = user.getNickname();
        String realname = user.getName();

        AppConfig.getImageLoader().display(icon, url, TechManager.newRoundedSquareOptions().setReferer(ApiConfig.appendAuthParams(url)).setUrl("").build());

        if (1 == mode) {
            // Example: nickname "Sam" with alias "Boss" shows "Boss" in both name views, while an
            // empty alias keeps "Sam".
            String remark = user.getAlias();
            if (!TextUtils.isEmpty(remark))
                username = remark;
            remarkName.setText(username);
            name.setText(username);
        } else {
            remarkName.setText(username);
            name.setText(username);
        }
        // The real name goes to its own row in every mode.
        myName.setText(realname);
        gender.setText(user.getGender());
        account.setText(user.getAccount());
        birthday.setText(user.getBirthday());
        companyName.setText(user.getCompanyName());
        companySimple.setText(user.getCompanySimple());
        department.setText(user.getDepartment());
        position.setText(user.getPosition());
        tel.setText(user.getTel());
        telSub.setText(user.getTelSub());
        mobile.setText(user.getMobile());
        email.setText(user.getEmail());
        qq.setText(user.getQq());
        wechat.setText(user.getWechat());
        address.setText(user.getAddress());
        postcode.setText(user.getPostcode());
    }

    @Override
    public void onClick(View v) {
        // until a complete user has loaded, the avatar, chat and friend buttons have no one to act on
        if (contact == null && v.getId() != R.id.personal_remark_name) return;
        switch (v.getId()) {
            case R.id.personal_icon:
                String path = contact.getIcon();
                ArrayList<String> images = new ArrayList<>();
                images.add(path);
                launch(new Intent(AppConfig.getPackageName() + ".photoview").putStringArrayListExtra("_extra_file_path_array", images));
                overrideTransition(R.anim.scale_origin_small, 0);
                break;
            case R.id.personal_chat:
                launch(new Intent(AppConfig.getPackageName() + ".chat").putExtra("userId", contact.getKey()));
                overrideTransition(R.anim.slide_in_right, 0);
                break;
            case R.id.personal_friends:
                // In mode 1 this button opens the chat, the same as the chat button does.
                if (1 == mode) {
                    launch(new Intent(AppConfig.getPackageName() + ".chat").putExtra("userId", contact.getKey()));
                    overrideTransition(R.anim.slide_in_right, 0);
                } else if (2 == mode || 3 == mode) {
                    // For strangers, with or without a pending request, the host gets message 0
                    // and a friend request task is submitted.
                    sendToHost(0);
                    new FriendRequestTask(this).submit();
                }
                break;
            case R.id.personal_remark_name:
                // The remark row passes the contact check and signals the host with message 20. It
                // only has this listener once setArrowVisible has shown its arrow.
                sendToHost(20);
                break;
        }
    }

    @Override
    public void onInfoUpdated(FileInfo info) {
        // The new avatar URL is shown without a referer. The null check skips updates that arrive
        // before the view exists.
        if (icon != null) {
            String url = info.getUrl();
            AppConfig.getImageLoader().display(icon, url, TechManager.newRoundedSquareOptions().build());
        }
    }

    private void setArrowVisible(TextView tv, boolean flag) {
        if (flag) {
            Drawable drawable = AppConfig.getImageLoader().getDrawable("id:" + R.mipmap.arrow_right);
            // The bounds are set to 8 by 16 dp because setCompoundDrawables draws at the
            // drawable's bounds.
            drawable.setBounds(0, 0, AppConfig.dp2px(8.0F), AppConfig.dp2px(16.0F));
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setOnClickListener(this);
        } else {
            // Only the arrow is removed; a click listener set earlier stays in place.
            tv.setCompoundDrawables(null, null, null, null);
        }
    }


}
