/*
 * Shows a group's members in a grid and lets the owner rename the group or add and remove members.
 * initViews requests the member list. onRequestResult stores each member through PersonStore,
 * fills members, sets isOwner by comparing the current user's member id with the owner id, and
 * refreshes the grid and name. For the owner the adapter appends an add cell and a delete cell,
 * whose clicks open GroupEditMemberActivity with type 289 or 291. The name row opens it with type
 * 292, and onActivityResult sends the returned name, which is applied once the server confirms.
 */
package com.wellenia.tech.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.groups.GroupApi;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.interactor.adapters.comm.ViewHolder;
import com.wellenia.tech.interactor.contract.RequestListener;
import com.wellenia.tech.interactor.widgets.ExpandGridView;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.LoginAccount;
import com.wellenia.tech.models.info.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 群组信息界面
 */

public class GroupInfoActivity extends MvpAct implements View.OnClickListener, AdapterView.OnItemClickListener, RequestListener {
    private TextView titleView, groupNameView, clearRecordView;
    private ExpandGridView membersGrid;
    private Button deleteOutButton;
    /**
     * Set only by the CALL_INFO reply; it decides whether the grid has the two extra cells and
     * whether the name row is clickable.
     */
    private boolean isOwner;
    private MemberAdapter membersAdapter;
    String groupId;
    /**
     * maxMembers caps the owner's cell count in the adapter; memberTotal is the server's total
     * shown in the title, not members.size().
     */
    private int maxMembers, memberTotal;
    private ArrayList<UserInfo> members = new ArrayList<>();
    private NoticeDialog noticeDialog;
    private String ownerId, ownerHxId;
    /**
     * pendingGroupName holds a name sent to the server until CALL_EDIT_GROUPNAME succeeds and
     * copies it into groupName.
     */
    private String groupName, pendingGroupName;

    @Override
    protected void initViews() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        TechManager.addPendingActivity(this);
        groupId = intent.getStringExtra("EXTRA_GROUPID");
        maxMembers = 2147483643;
        // One dialog is created here and reused by every showLoading and hideLoading call.
        noticeDialog = new NoticeDialog(this);
        setContentView(R.layout.activity_group_info);
        getSwipeLayout().setEnableGesture(true);

        titleView = (TextView) findViewById(R.id.title_text);
        membersGrid = (ExpandGridView) findViewById(R.id.gv_members);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        clearRecordView = (TextView) findViewById(R.id.tv_clear_record);
        deleteOutButton = (Button) findViewById(R.id.bt_delete_out);

        membersAdapter = new MemberAdapter(this);
        membersGrid.setAdapter(membersAdapter);

        bindListeners();

        // The member list is requested only here; isOwner, the grid and the name all wait on its
        // CALL_INFO reply.
        Map<String, Object> params = new Hashtable<>();
        params.put("groupId", groupId);
        GroupApi.getGroupMemberList(params, new GroupApi.Callback("CALL_INFO", this));
    }

    private void bindListeners() {
        getTitleLeft().setOnClickListener(this);
        clearRecordView.setOnClickListener(this);
        deleteOutButton.setOnClickListener(this);
        membersGrid.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_name:
                Intent intent = new Intent(getContext(), GroupEditMemberActivity.class);
                intent.putExtra("EXTRA_EDIT_GROUPNAME", groupName);
                intent.putExtra("EXTRA_TYPE", 292);
                // Request code 18 equals the 0x12 checked in onActivityResult.
                startActivityForResult(intent, 18);
                break;
            case R.id.tv_clear_record:
                new ButtonDialog(this).show(getString(R.string.prompt), getString(R.string.chat_group_clear_confirm_chatrecord), new GroupInfoDialogCallback(this));
                break;
            case R.id.bt_delete_out:
                new ButtonDialog(this).show(getString(R.string.prompt), getString(R.string.chat_group_clear_confirm_deleteandexit), new GroupDeleteCallback(this));
                break;
            case R.id.title_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For the owner the last two positions are action cells: with 3 members the count is 5,
        // position 4 opens deletion, 3 opens adding, and 0 to 2 open a member's info screen.
        int count = parent.getAdapter().getCount();
        if (isOwner) {
            if (position == count - 1) {//删除群成员
                final Intent delIntent = new Intent(getContext(), GroupEditMemberActivity.class);
                delIntent.putExtra("EXTRA_TYPE", 291);
                delIntent.putExtra("EXTRA_GROUPID", groupId);
                // Each member becomes a FriendInfo carrying its key, uid and display name with
                // both numeric fields set to 0L.
                final ArrayList<FriendInfo> data = new ArrayList<>();
                for (UserInfo userInfo : members) {
                    FriendInfo friendInfo = new FriendInfo(userInfo.getKey(), userInfo.getUid(), userInfo.getDisplayName(), 0L, 0L);
                    data.add(friendInfo);
                }
                delIntent.putExtra("EXTRA_MEMBER_DATA", data);
                startActivity(delIntent);
                return;
            } else if (position == count - 2) {//添加群成员
                final Intent addIntent = new Intent(getContext(), GroupEditMemberActivity.class);
                addIntent.putExtra("EXTRA_TYPE", 289);
                addIntent.putExtra("EXTRA_GROUPID", groupId);
                // The current members' keys go to the add editor as its disabled list.
                final ArrayList<String> disableList = new ArrayList<>();
                for (UserInfo userInfo : members) {
                    disableList.add(userInfo.getKey());
                }
                addIntent.putExtra("EXTRA_DISABLE_LIST", disableList);
                startActivity(addIntent);
                return;
            }
        }
        final String uid = members.get(position).getKey();
        // The info screen is opened through an action built from the package name, passing the
        // member key as userId.
        final Intent intent = new Intent(AppConfig.getPackageName() + ".info").putExtra("userId", uid);
        startActivity(intent);
        overrideTransition(R.anim.slide_in_right, 0);
    }

    @Override
    public void showLoading() {
        noticeDialog.show();
    }

    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }

    @Override
    public void onRequestError(String tag, Throwable throwable, int code) {
        Logger.log(tag, code + ": " + throwable.getMessage());
    }

    @Override
    public void onRequestResult(String tag, boolean succ, Map<String, Object> result) {
        switch (tag) {
            case "CALL_INFO":
                if (succ) {
                    // total must parse as an int, otherwise parseInt throws and the rest of the
                    // reply is not applied.
                    memberTotal = Integer.parseInt(result.get("total") + "");
                    ownerId = result.get("groupOwnerId") + "";
                    ownerHxId = result.get("groupOwnerHxId") + "";
                    final List list = (List) result.get("memberList");
                    final PersonStore store = new PersonStore();
                    if (list != null) {
                        for (Object o : list) {
                            // Server member fields are copied under the keys nickname, name, icon
                            // and uid before saving, and the brief read back from the store is
                            // what the grid shows.
                            final Map info = (Map) o;
                            final String hxAccount = info.get("memberHxAccount") + "";
                            info.put("nickname", info.get("memberNickName"));
                            info.put("name", info.get("memberName"));
                            info.put("icon", info.get("memberLogoUrl"));
                            info.put("uid", info.get("memberId"));
                            store.savePerson(hxAccount, info);
                            final UserInfo brief = store.getPersonBrief(hxAccount);
                            members.add(brief);
                        }
                    }
                    final UserManager mgr = new UserManager();
                    final LoginAccount currentUser = mgr.getCurrentUser();
                    // Ownership compares the user's member id with groupOwnerId; the same
                    // string form is needed for a match.
                    final String currentHxId = currentUser.getMemberId() + "";
                    isOwner = currentHxId.equals(ownerId);
                    titleView.setText(getString(R.string.chat_group_clear_chatmessages) + "(" + memberTotal + ")");
                    membersAdapter.notifyDataSetChanged();
                    groupName = ChatManager.getInstance().getGroupName(groupId);
                    // Falls back to showing the group id when ChatManager has no name.
                    if (TextUtils.isEmpty(groupName)) {
                        groupNameView.setText(groupId);
                    } else {
                        groupNameView.setText(groupName);
                    }

                    if (!isOwner) {
                        deleteOutButton.setVisibility(View.GONE);
                    } else {
                        // Only the owner gets the arrow drawable and a click listener on the name
                        // row, so the rename path in onClick is reachable only for the owner.
                        Drawable drawable = AppConfig.getImageLoader().getDrawable("id:2130903043");
                        drawable.setBounds(0, 0, AppConfig.dp2px(8.0F), AppConfig.dp2px(16.0F));
                        groupNameView.setCompoundDrawables(null, null, drawable, null);
                        findViewById(R.id.ll_group_name).setOnClickListener(this);
                    }
                }
                break;
            case "CALL_DEL":
                if (succ) {
                    // After a successful delete the local conversation is cleared and the main
                    // screen is launched.
                    ChatManager.getInstance().clearConversation(groupId, true, true);
                    final Intent intent = new Intent(AppConfig.getPackageName() + ".main");
                    launch(intent);
                }
                break;
            case "CALL_EDIT_GROUPNAME":
                if (succ) {
                    groupName = pendingGroupName;
                    groupNameView.setText(groupName);
                    // groupName changes only on success; the name cache is then refreshed without
                    // a callback.
                    ChatManager.getInstance().fetchGroupName(groupId, (Callable.ResultCallback<String>) null);
                }
                break;
        }
    }

    private class MemberAdapter extends TechBaseAdapter {
        public MemberAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int getCount() {
            // The owner's grid gets two extra cells, with the total capped at maxMembers.
            int count = members.size();
            if (isOwner) {
                if (count + 2 > maxMembers) {
                    count = maxMembers;
                } else {
                    count += 2;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        /**
         * Returns null for the two action cells: with 3 members and an owner, getCount is 5, c
         * becomes 4, and positions above 2 give null.
         */
        public UserInfo getMember(int position) {
            int c = getCount();
            if (isOwner) {
                c -= 1;
                if (position > c - 2) {
                    return null;
                }
            }
            return members.get(position);
        }

        @Override
        public View getRowView(int type, int position, View convertView) {
            final ViewHolder holder = ViewHolder.obtain(inflater, convertView, R.layout.item_member_grid, position);
            bindItem(holder, position);
            return holder.getRoot();
        }

        private void bindItem(ViewHolder holder, int position) {
            final ImageView iconView = (ImageView) holder.findView(R.id.riv_item_icon);
            final TextView textView = (TextView) holder.findView(R.id.tv_item_nick);

            int c = getCount();
            // Action cells set only their icon and return before any text is set.
            if (isOwner) {
                if (position == c - 1) {//删除群成员
                    iconView.setImageResource(R.mipmap.member_delete);
                    return;
                } else if (position == c - 2) {//添加群成员
                    iconView.setImageResource(R.mipmap.member_add);
                    return;
                }
            }
            final UserInfo member = members.get(position);
            String icon = member.getIcon();
            // The icon URL serves as the image source, the tag and the base of the auth referer.
            AppConfig.getImageLoader().display(iconView, icon, TechManager.newRoundedCircleOptions().setReferer(ApiConfig.appendAuthParams(icon)).setUrl("id:2130903122").setTag(icon).build());
            textView.setText(member.getDisplayName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x12 && resultCode == RESULT_OK && data != null) {
            pendingGroupName = data.getStringExtra("EXTRA_EDIT_GROUPNAME");
            // Only a name different from the current one is sent; GroupEditMemberActivity returns
            // a name only when it is non-empty.
            if (!pendingGroupName.equals(groupName)) {
                final Map<String, Object> params = new HashMap<>();
                params.put("groupId", groupId);
                params.put("groupName", pendingGroupName);
                GroupApi.modifyGroup(params, new GroupApi.Callback("CALL_EDIT_GROUPNAME", this));
            }
        }
    }
}
