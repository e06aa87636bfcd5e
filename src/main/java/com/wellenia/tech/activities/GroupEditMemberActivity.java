/*
 * Hosts one of four member editors in a single container and turns the shown editor's action
 * button into a group request or a returned name. initViews copies the launch extras into the
 * member and disabled lists. showFragment then adds or reuses the fragment for the requested type,
 * hides the others and passes it the shared hxAccounts and disableList lists. Pressing the action
 * button sends hxAccounts to create a group, add members or delete members, or returns the typed
 * name; onRequestResult opens the group chat and finishes on success. onPresenterMessage lets
 * fragments switch editors or report the typed name, and onResult relabels the action button from
 * a selected count.
 */
package com.wellenia.tech.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.comm.Edit;
import com.wellenia.tech.fragments.groupchat.GroupAddCompanyMember;
import com.wellenia.tech.fragments.groupchat.GroupAddMember;
import com.wellenia.tech.fragments.groupchat.GroupDelMember;
import com.wellenia.tech.groups.GroupApi;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.MemberCountListener;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.contract.RequestListener;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.LoginAccount;
import com.wellenia.tech.utils.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupEditMemberActivity extends MvpAct implements View.OnClickListener, MemberCountListener, RequestListener {
    /**
     * An empty groupId means there is no group yet, so the add editors create a new group instead
     * of adding to one; newGroupName holds the last text reported by the name editor through code
     * 904.
     */
    private String groupId, groupName, newGroupName;
    /**
     * An account that is put in disableList at start and, when a new group is created, inserted
     * first in hxAccounts.
     */
    private String chatUid;
    private ArrayList<FriendInfo> memberList = new ArrayList<>();
    /**
     * Sent as hxAccountList by every request; the same list object is handed to each fragment, so
     * whatever it holds when the action button is pressed is what gets sent.
     */
    private ArrayList<String> hxAccounts = new ArrayList<>();
    /**
     * Passed to the fragments as their second argument: the EXTRA_DISABLE_LIST entries plus
     * chatUid when present.
     */
    private ArrayList<String> disableList = new ArrayList<>();

    private TextView titleView, actionButton;
    private String currentFragmentTag;//记录当前的Fragment
    /**
     * Editor type the activity was opened with (289 add, 290 company add, 291 delete, 292 rename,
     * 289 when the extra is absent); onBackPressed and onResult use it, not the editor currently
     * shown.
     */
    private int type;
    private NoticeDialog noticeDialog;

    @Override
    protected void initViews() {
        getSwipeLayout().setEnableGesture(true);
        setContentView(R.layout.activity_common);
        getTitleLeft().setOnClickListener(this);
        titleView = getTitleText();
        actionButton = getTitleLast();
        actionButton.setVisibility(View.VISIBLE);
        // Stays disabled until onResult reports a positive count or the rename editor is shown.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(this);
        final Intent intent = getIntent();
        // Without an intent no fragment is shown and currentFragmentTag stays null.
        if (intent == null) {
            return;
        }
        type = intent.getIntExtra("EXTRA_TYPE", 289);
        chatUid = intent.getStringExtra("EXTRA_CHAT_UID");
        groupId = intent.getStringExtra("EXTRA_GROUPID");
        // Extras are copied into the field lists rather than kept, so the lists handed to
        // fragments are this activity's own objects.
        final ArrayList<String> disableList = (ArrayList<String>) intent.getSerializableExtra("EXTRA_DISABLE_LIST");
        if (disableList != null && !disableList.isEmpty()) {
            this.disableList.addAll(disableList);
        }
        final ArrayList<FriendInfo> memberList = (ArrayList<FriendInfo>) intent.getSerializableExtra("EXTRA_MEMBER_DATA");
        if (memberList != null && !memberList.isEmpty()) {
            this.memberList.addAll(memberList);
        }
        // chatUid is appended after the extras, so it is in the disabled list even when the
        // caller's list omits it.
        if (!TextUtils.isEmpty(chatUid)) {
            this.disableList.add(chatUid);
        }
        groupName = intent.getStringExtra("EXTRA_EDIT_GROUPNAME");
        // memberList is wrapped as the only extra argument so showFragment places it after
        // hxAccounts and disableList.
        showFragment(type, new Object[]{this.memberList});
    }

    /**
     * Shows the editor for type, creating and tagging its fragment only if the fragment manager
     * does not already hold one under that tag, then starts the fragment's task with arguments
     * built from args; an unknown type hides every editor and leaves currentFragmentTag unchanged.
     */
    public void showFragment(int type, Object... args) {
        Fragment fragment = null;
        switch (type) {
            case 289://显示添加成员界面
                titleView.setText(R.string.contacts);
                actionButton.setText(R.string.add);
                fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_ADD");
                if (fragment == null) {
                    fragment = new GroupAddMember();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "FRAGMENT_ADD").commit();
                }
                break;
            case 290://显示添加公司成员界面
                titleView.setText(R.string.chat_group_clear_businesscontacts);
                actionButton.setText(R.string.add);
                fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_ADD_COMPANY");
                if (fragment == null) {
                    fragment = new GroupAddCompanyMember();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "FRAGMENT_ADD_COMPANY").commit();
                }
                break;
            case 291://显示删除成员界面
                titleView.setText(R.string.chat_group_clear_groupmembers);
                actionButton.setText(R.string.delete);
                fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DEL");
                if (fragment == null) {
                    fragment = new GroupDelMember();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "FRAGMENT_DEL").commit();
                }
                break;
            case 292://显示修改群名称界面
                titleView.setText(R.string.chat_group_clear_changegroupname);
                actionButton.setText(R.string.mission_goods_confrim);
                fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_EDIT_GROUPNAME");
                if (fragment == null) {
                    fragment = new Edit();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "FRAGMENT_EDIT_GROUPNAME").commit();
                }
                break;
            default:
                break;
        }
        // All four tags are hidden, including the one just selected, and the selected one is shown
        // again in a separate transaction, so one editor is visible at a time.
        hideFragments("FRAGMENT_ADD", "FRAGMENT_DEL", "FRAGMENT_ADD_COMPANY", "FRAGMENT_EDIT_GROUPNAME");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            // The rename editor only receives groupName and needs no selection, so the action
            // button is enabled at once.
            if (fragment instanceof Edit) {
                actionButton.setEnabled(true);
                launchTask(fragment, type, new Object[]{groupName});
            } else if (args != null && args.length > 0) {
                // Example: args {memberList} becomes {hxAccounts, disableList, memberList}; the
                // two shared lists always lead.
                final Object[] os = new Object[args.length + 2];
                System.arraycopy(args, 0, os, 2, args.length);
                os[0] = hxAccounts;
                os[1] = disableList;
                launchTask(fragment, type, os);
            } else {
                launchTask(fragment, type, new Object[]{hxAccounts, disableList});
            }
            // This tag decides what onClick sends and how onBackPressed behaves.
            currentFragmentTag = fragment.getTag();
        }
    }

    public void hideFragments(String... tags) {
        if (tags != null && tags.length > 0) {
            Fragment f = null;
            for (String tag : tags) {
                f = getSupportFragmentManager().findFragmentByTag(tag);
                if (f != null) {
                    getSupportFragmentManager().beginTransaction().hide(f).commit();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_last:
                // params holds a reference to hxAccounts, so the chatUid inserted below still
                // reaches the create request.
                Map<String, Object> params = new HashMap<>();
                params.put("hxAccountList", hxAccounts);
                switch (currentFragmentTag) {
                    case "FRAGMENT_ADD":
                    case "FRAGMENT_ADD_COMPANY":
                        // No groupId means the activity was opened to start a new group: chatUid
                        // goes first in the account list and createGroup is called; otherwise the
                        // accounts are added to the existing group.
                        if (TextUtils.isEmpty(groupId)) {
                            if (!TextUtils.isEmpty(chatUid)) {
                                hxAccounts.add(0, chatUid);
                            }
                            GroupApi.createGroup(params, new GroupApi.Callback("CALL_CREATEGROUP", this));
                        } else {
                            params.put("groupId", groupId);
                            GroupApi.addGroupMember(params, new GroupApi.Callback("CALL_ADDGROUPMEMBER", this));
                        }
                        break;
                    case "FRAGMENT_DEL":
                        params.put("groupId", groupId);
                        GroupApi.delGroupMember(params, new GroupApi.Callback("CALL_DELGROUPMEMBER", this));
                        break;
                    case "FRAGMENT_EDIT_GROUPNAME":
                        // The name only arrives through code 904 in onPresenterMessage; an empty
                        // or never reported name shows a toast and keeps the activity open.
                        if (TextUtils.isEmpty(newGroupName)) {
                            Toast.makeText(getContext(), R.string.chat_group_clear_groupname_cannotempty, Toast.LENGTH_SHORT).show();
                        } else {
                            // The new name is returned to the caller rather than sent to the
                            // server from here.
                            final Intent intent = new Intent();
                            intent.putExtra("EXTRA_EDIT_GROUPNAME", newGroupName);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Hands the fragment, its editor type and its arguments to a new FragmentResumeWaiter and
     * starts it.
     */
    public void launchTask(Fragment fragment, int id, Object... args) {
        new FragmentResumeWaiter(this, fragment, id, args).start();
    }

    @Override
    public void onPresenterMessage(int what, Object... args) {
        super.onPresenterMessage(what, args);
        // 904 delivers the text typed into the group name editor
        if (what == 904) {
            if (args.length > 0) {
                newGroupName = args[0] + "";
            }
        } else {
            // Any other code is treated as an editor type, so a fragment can switch the shown
            // editor, for example to 290 for company contacts.
            showFragment(what, args);
        }
    }

    final void hideKeyboard() {
        TechManager.getInstance().hideKeyboard(getCurrentFocus());
    }

    @Override
    public void onBackPressed() {
        // Back from the company editor returns to the editor the activity opened with, or closes
        // the activity if it opened with the company editor; from any other editor it closes the
        // activity.
        switch (currentFragmentTag) {
            case "FRAGMENT_ADD_COMPANY":
                if (type == 290) {
                    super.onBackPressed();
                } else {
                    // showFragment gets no args here, so the restored editor receives only
                    // hxAccounts and disableList, not memberList.
                    showFragment(type);
                }
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // At most one notice dialog exists at a time; a second showLoading call before
        // hideLoading does nothing extra.
        if (noticeDialog == null) {
            noticeDialog = new NoticeDialog(this);
            noticeDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }

    @Override
    public void onRequestError(String tag, Throwable throwable, int code) {
        // Every tag falls through to the same logging; no dialog or retry follows a failed
        // request.
        switch (tag) {
            case "CALL_CREATEGROUP":
            case "CALL_ADDGROUPMEMBER":
            case "CALL_DELGROUPMEMBER":
            default:
                Logger.log(tag, code + ": " + throwable.getMessage());
                break;
        }
    }

    @Override
    public void onRequestResult(String tag, boolean succ, Map<String, Object> result) {
        switch (tag) {
            case "CALL_CREATEGROUP":
                if (succ) {
                    // The new group's id is read from the result map and replaces the empty
                    // groupId before the chat is opened and the invite is sent to it.
                    groupId = result.get("groupId") + "";
                    startActivity(MediaUtils.createGroupChatIntent(groupId));
                    ChatManager.getInstance().sendGroupTextMessage(buildInviteText(), groupId);
                    ChatManager.getInstance().getGroupName(groupId);
                    finish();
                }
                break;
            case "CALL_ADDGROUPMEMBER":
                if (succ) {
                    startActivity(MediaUtils.createGroupChatIntent(groupId));
                    ChatManager.getInstance().sendGroupTextMessage(buildInviteText(), groupId);
                    finish();
                }
                break;
            case "CALL_DELGROUPMEMBER":
                if (succ) {
                    // Deletions open the chat without sending an invite message.
                    startActivity(MediaUtils.createGroupChatIntent(groupId));
                    finish();
                }
                break;
        }
    }

    /**
     * Joins the current user's display name, the invited text, each selected account's display
     * name followed by 、, and the join text; with accounts A and B it reads me, invited, A、B、,
     * then the join text.
     */
    private String buildInviteText() {
        final LoginAccount record = new UserManager().getCurrentUser();
        String invite = new PersonStore().getPersonDetail(record.getHxAccount()).getDisplayName() + getString(R.string.chat_group_clear_invited);
        for (String hxAccount : hxAccounts) {
            invite += new PersonStore().getPersonDetail(hxAccount).getDisplayName() + "、";
        }
        invite += getString(R.string.chat_group_clear_joingroup);
        return invite;
    }

    @Override
    public void onResult(int total) {
        boolean enable = total > 0;
        String actionText = "";
        switch (type) {
            case 289:
            case 290:
                actionText = (enable ? (getString(R.string.add) + "(" + total + ")") : getString(R.string.add));
                break;
            case 291:
                actionText = enable ? (getString(R.string.delete) + "(" + total + ")") : getString(R.string.delete);
                break;
            default:
                break;
        }
        actionButton.setEnabled(enable);
        actionButton.setText(actionText);
    }

}
