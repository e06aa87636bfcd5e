/*
 * Lists members for selection while editing a group chat, in two row kinds read from each
 * FriendInfo's view type: personal rows with a checkbox, and enterprise rows. The checked and
 * disabled id lists set by the caller only steer how checkboxes are drawn. The current user's
 * account id, read once in the constructor, marks the row whose checkbox is hidden. filterMembers
 * narrows the shown items by alias and sets aside the unfiltered list on its first call.
 */
package com.wellenia.tech.interactor.adapters.groupchat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.interactor.adapters.comm.ViewHolder;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.CompanyInfo;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.ArrayList;

public class GroupEditMemberAdapter extends TechBaseAdapter<FriendInfo> {


    private ArrayList<FriendInfo> allMembers = new ArrayList<>();
    /**
     * The setters replace these with the caller's own list objects, so the caller's later changes
     * show up on the next bind.
     */
    private ArrayList<String> checkedUids = new ArrayList<>();
    private ArrayList<String> disabledUids = new ArrayList<>();


    private String ownUid;

    public GroupEditMemberAdapter(Context context) {
        super(context);
        viewTypeCount = 2;

        UserManager manager = new UserManager();
        // Needs a current user at construction; its account id is compared with each row's uid in
        // bindItem.
        ownUid = manager.getCurrentUser().getHxAccount();
    }

    public void filterMembers(String key) {
        // Copies items only while allMembers is empty, so the first call fixes the full set and
        // later calls filter from it; items set after that first call are not searched.
        if (allMembers.isEmpty()) {
            allMembers.addAll(items);
        }

        // A null key becomes empty, which every string contains, so all members with a non-empty
        // alias come back.
        if (key == null) {
            key = "";
        }

        items.clear();
        for (FriendInfo info : allMembers) {
            String alias = info.getAlias();
            // Case-insensitive substring match, so key "li" keeps alias "Alice"; members with an
            // empty or null alias are always dropped.
            if (!TextUtils.isEmpty(alias) && alias.toLowerCase().contains(key.toLowerCase())) {
                items.add(info);
            }
        }
        notifyDataSetChanged();

    }

    public void setCheckedUids(ArrayList<String> uids) {
        this.checkedUids = uids;
    }

    public void setDisabledUids(ArrayList<String> uids) {
        this.disabledUids = uids;
    }

    @Override
    public int getRowType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getRowView(int type, int position, View convertView) {

        int rsid = -1;
        switch (type) {
            case 0:
                rsid = R.layout.item_member_list;
                break;
            case 1:
                rsid = R.layout.item_member_list_enterprise;
                break;
        }
        // The layout is chosen from the row type, 0 for personal and 1 for enterprise, then filled
        // by bindItem.
        ViewHolder holder = ViewHolder.obtain(inflater, convertView, rsid, position);
        bindItem(holder, position, type);
        return holder.getRoot();
    }

    private void bindItem(ViewHolder holder, int i, int type) {
        FriendInfo info = getItem(i);
        String uid = info.get_uid();

        switch (type) {
            case 0:
                holder.setText(R.id.tv_item_nick, info.getAlias());

                CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_item_check);
                if (uid.equals(ownUid)) {
                    // 不能是自己
                    checkBox.setEnabled(false);
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    // Disabled wins over checked, so a uid in both lists shows unchecked and
                    // disabled. Every branch sets both the enabled and the checked state, so a
                    // recycled checkbox carries nothing over.
                    if (disabledUids.contains(uid)) {
                        checkBox.setEnabled(false);
                        checkBox.setChecked(false);
                    } else if (checkedUids.contains(uid)) {
                        checkBox.setEnabled(true);
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setEnabled(true);
                        checkBox.setChecked(false);
                    }
                }

                // Person details are fetched from PersonStore on every bind. The icon URL also
                // serves as the load tag and, with auth params appended, as the referer.
                UserInfo userInfo = new PersonStore().getPersonDetail(uid);
                ImageView imageView = (ImageView) holder.findView(R.id.riv_item_icon);
                String url = userInfo.getIcon();
                AppConfig.getImageLoader().display(imageView, url, TechManager.newRoundedCircleOptions().setReferer(ApiConfig.appendAuthParams(url)).setUrl("id:2130903122").setTag(url).build());
                holder.setText(R.id.tv_item_post, userInfo.getPosition());

                break;
            case 1:
                // Enterprise rows show the company icon, looked up by the member's company id with
                // non-circular rounding, and the member's alias.
                CompanyInfo companyInfo = new CompanyStore().getCompany(info.getCompany_id());

                ImageView imageView1 = (ImageView) holder.findView(R.id.riv_item_icon);
                String iurl = companyInfo.getIcon();
                AppConfig.getImageLoader().display(imageView1, iurl, TechManager.newRoundedNonCircleOptions().setReferer(ApiConfig.appendAuthParams(iurl)).setUrl("id:2130903121").setTag(iurl).build());
                holder.setText(R.id.tv_enterprise_book, info.getAlias());

                break;
        }

    }
}
