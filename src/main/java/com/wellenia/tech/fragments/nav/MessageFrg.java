/*
 * Shows the chat conversation list behind two fixed leading rows and rebuilds it from
 * ChatManager's conversations on every host message. initList sets up the pull-down list with its
 * click, long-click and refresh listeners and registers a message listener and a contact listener
 * with ChatManager. onDestroy removes both listeners. Each host message also asks the server for
 * its unread count through MessageLoadCallback.
 */
package com.wellenia.tech.fragments.nav;

import com.easemob.chat.EMConversation;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.adapters.nav.MessageAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.sort.ConversationComparator;
import com.wellenia.tech.managers.sort.MessageTimeComparator;
import com.wellenia.tech.models.order.ConversationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MessageFrg extends MvpListFrg {

    private MessageAdapter messageAdapter;
    List<ConversationItem> conversations;

    /**
     * Registered under the "__lock_msg" key in initList. onDestroy removes it using the same key
     * and the same instance.
     */
    private ChatManager.MessageListener lockMsgListener = new MessageReceivedListener(this);
    private ChatManager.ContactChangeListener messageListener = new MessageConnectionListener(this);

    @Override
    protected void initList() {
        listView.setSelector(R.drawable.pressed_fillet_trans2grayd8);
        listView.setVerticalScrollBarEnabled(false);
        messageAdapter = new MessageAdapter(getContext());
        conversations = messageAdapter.getItems();
        listView.setAdapter(messageAdapter);
        listView.setModelType(TechListView.PullModel.PullDown);
        listView.setOnRefreshListener(new MessageListRefreshListener(this));

        listView.setOnItemClickListener(new MessageItemClickListener(this));
        listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));

        ChatManager.getInstance().addMessageListener("__lock_msg", lockMsgListener);
        ChatManager.getInstance().addContactListener(messageListener);
    }

    /**
     * The dialog is shown first and is then handed, together with the row position, to the delete
     * task that is submitted.
     */
    void showDeleteDialog(int position) {
        NoticeDialog dlgNotice = new NoticeDialog(getActivity());
        dlgNotice.show(AppConfig.getString(R.string.dialog_notice_delete));

        new ConversationDeleteTask(this, position, dlgNotice).submit();
    }

    @Override
    public void onMessage(int no, Object... args) {
        super.onMessage(no, args);
        refreshList();
        loadRemoteMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatManager.getInstance().removeMessageListener("__lock_msg", lockMsgListener);
        ChatManager.getInstance().removeContactListener(messageListener);
    }

    final void loadRemoteMessages() {
        ApiInteractor.getInstance().loadUnreadMessageCount(new MessageLoadCallback(this));
    }

    void setEditMode(boolean on) {
        listView.stopRefresh(on);
        refreshList();
    }

    /**
     * Sends 9005 to the host with true when any of three counts is positive: the server's unread
     * messages, unread friend requests, or unread chat messages.
     */
    final void refreshList() {
        // tell the host whether anything is still unread
        sendToHost(9005, ApiInteractor.getInstance().getUnreadMessageCount()
                > 0 || new FriendStore().countUnreadRequests() > 0 || ChatManager.getInstance().getUnreadCount() > 0);

        // Rows are built in a local list that shadows the field. That list is copied into the
        // adapter's list only at the end, so the shown rows are replaced in a single step.
        List<ConversationItem> conversations = new ArrayList<>();
        // Two rows made with ConversationItem(1) are always added first. With a null chat map,
        // these two are the only rows.
        conversations.add(0, new ConversationItem(1));
        conversations.add(1, new ConversationItem(1));

        Hashtable<String, EMConversation> chats = ChatManager.getInstance().getAllConversations();
        if (chats != null) {
            Enumeration<EMConversation> cps = chats.elements();
            while (cps.hasMoreElements()) {
                EMConversation chat = cps.nextElement();
                // Each conversation's own message list is sorted in place by MessageTimeComparator
                // before the conversation is wrapped in a row.
                Collections.sort(chat.getAllMessages(), new MessageTimeComparator());
                Logger.log("name", chat.getUserName());
                conversations.add(new ConversationItem("", chat.getUserName(), chat));
            }

            // Sorting runs only when the chat map is present, so the final position of the two
            // fixed rows then depends on ConversationComparator.
            Collections.sort(conversations, new ConversationComparator());
        }

        this.conversations.clear();
        this.conversations.addAll(conversations);
        messageAdapter.notifyDataSetChanged();
    }
}
