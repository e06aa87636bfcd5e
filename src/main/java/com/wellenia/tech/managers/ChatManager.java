/*
 * Singleton front end to the chat SDK and the push service. initChat configures the SDK and
 * registers four helper listeners. Each helper keeps a reference to this instance and reads its
 * listener collections and connected flag, so initChat has to run before chat events can reach
 * them. Most operations first ask isLoggedIn, which may also start a throttled chat re-login
 * through reconnectIfStale. Callers subscribe through the message, contact and group-change
 * collections that the helper listeners fan events out to.
 */
package com.wellenia.tech.managers;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.api.LoginInteractor;
import com.wellenia.tech.models.info.LoginAccount;
import com.wellenia.tech.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatManager {

	private GroupNameCallback callback = null;

	public void setCallback(GroupNameCallback callback) {
		this.callback = callback;
	}

	public GroupNameCallback getCallback() {
		return callback;
	}

	static String TAG = "Relation";

	public static interface ContactChangeListener {
		public void onContactChanged(String username);

		public void onContactsChanged(List<String> usernames);
	}

	public static interface MessageListener {
		public void onMessage(EMMessage message);
	}

	public static interface GroupNameCallback {
		public void onGroupName(String name);
	}

	/**
	 * Keyed by caller-chosen strings; being a Hashtable, a null key or null listener throws
	 * NullPointerException on put.
	 */
	Map<String, MessageListener> messageListeners = new Hashtable<String, MessageListener>();

	List<EMGroupChangeListener> groupChangeListeners = new ArrayList<EMGroupChangeListener>();
	List<ChatManager.ContactChangeListener> contactListeners = new ArrayList<ContactChangeListener>();

	private List<UiCallbacks.FragmentMessageListener> eventListeners = new ArrayList<UiCallbacks.FragmentMessageListener>();

	/**
	 * Set and cleared by ConnectionStateListener; sendReadAck only acknowledges while it is true.
	 */
	boolean connected = false;

	private EMConnectionListener connectionListener = new ConnectionStateListener(this);

	private EMGroupChangeListener groupChangeListener = new GroupChangeForwarder(this);

	private EMContactListener contactListener = new ContactEventListener(this);
    private EMEventListener eventListener = new ChatEventListener(this);

	/**
	 * The holder defers creating the singleton until getInstance first touches it, and class
	 * initialisation runs that creation once.
	 */
	private static class InstanceHolder {
		private static ChatManager instance = new ChatManager();
	}

	private ChatManager() {
	}

	public static ChatManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Push is initialised only when it reports no connection and resumed only if stopped, so
	 * repeat calls change nothing once push is running.
	 */
	private void initPushService() {
		if (!JPushInterface.getConnectionState(AppConfig.getContext())) {
			JPushInterface.setDebugMode(ApiConfig.getInstance().isDebugEnabled());
			JPushInterface.init(AppConfig.getContext());
		}
		if (JPushInterface.isPushStopped(AppConfig.getContext())) {
			JPushInterface.resumePush(AppConfig.getContext());
		}
	}

	/**
	 * 绑定别名，提供推送接口
	 * */
	public void bindPushAlias() {
		// Push starts before the user check, so it runs even when nobody is logged in.
		initPushService();
		UserManager userManager = new UserManager();
		LoginAccount user = userManager.getCurrentUser();
		if (null == user) {
			return;
		} else if (user.isAliasBound()) { // 已绑定
			return;
		}
		JPushInterface.setDebugMode(ApiConfig.getInstance().isDebugEnabled());
		// The alias is the member id as text; AliasCallback records is_alias when binding
		// succeeds.
		JPushInterface.setAlias(AppConfig.getContext(), user.getMemberId() + "", new AliasCallback(this));
	}

	public void initChat() {
		NotificationHelper.getInstance().init();
		boolean isMainProcess = TechManager.isMainProcess();
		// SDK setup runs only in the app's main process; other processes keep just the
		// notification helper initialised above.
		if (!isMainProcess)
			return;
		EMChat.getInstance().init(AppConfig.getContext());
		EMChat.getInstance().setDebugMode(ApiConfig.getInstance().isDebugEnabled());
		// 设置sdk的一些选项
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setRequireDeliveryAck(true);
		options.setRequireAck(true);
		options.setRequireServerAck(true);
		options.setNumberOfMessagesLoaded(10);
		options.setOfflineInterval(10000);
		options.setAcceptInvitationAlways(false);
		EMChatManager.getInstance().setChatOptions(options);
		EMChat.getInstance().setAppInited();
		EMChat.getInstance().setAutoLogin(true);
		// The helper listeners are registered only after the options above have been applied.
		EMChatManager.getInstance().registerEventListener(eventListener);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		EMContactManager.getInstance().setContactListener(contactListener);
	}

    /**
     * Returns true only when logged in and the SDK call threw no EaseMobException; errors are
     * logged, not rethrown. deleteContact and acceptInvitation follow the same pattern.
     */
    public boolean addContact(String username, String reason) {
		boolean result = false;
		boolean isLogin = isLoggedIn();
		Logger.log("username", username + ",isLogin=" + isLogin);
		
		if (isLogin) {
			try {
				EMContactManager.getInstance().addContact(username, reason);
				result = true;
			} catch (EaseMobException e) {
				Logger.log(e);
				Logger.log(TAG, e.getErrorCode() + "," + e.getMessage());
			}
		}
        return result;
    }

    public boolean deleteContact(String username) {
		boolean result = false;
        if (isLoggedIn()) {
			try {
				EMContactManager.getInstance().deleteContact(username);
				result = true;
			} catch (EaseMobException e) {
				Logger.log(e);
				Logger.log(TAG, e.getErrorCode() + "," + e.getMessage());
			}
        }
        return result;
    }

    public boolean acceptInvitation(String username) {
		boolean result = false;
        if (isLoggedIn()) {
			try {
				EMChatManager.getInstance().acceptInvitation(username);
				result = true;
			} catch (EaseMobException e) {
				Logger.log(e);
				Logger.log(TAG, e.getErrorCode() + "," + e.getMessage());
			}
        }
        return result;
    }

    /**
     * Clears only after deleteConversation succeeded, so while logged out nothing is removed and
     * false is returned.
     */
    public boolean clearConversation(String username, boolean deleteMessages, boolean removeFiles) {
		boolean result = false;
        if (deleteConversation(username, deleteMessages, removeFiles)) {
            EMChatManager.getInstance().clearConversation(username);
			result = true;
        }
        return result;
    }

    public boolean deleteConversation(String username, boolean deleteMessages, boolean removeFiles) {
		boolean result = false;
        if (isLoggedIn()) {
            // The conversation's notification is cancelled before the SDK deletes the
            // conversation.
            NotificationHelper.getInstance().cancelNotification(username);
            EMChatManager.getInstance().deleteConversation(username, deleteMessages, removeFiles);
			result = true;
        }
        return result;
    }

    public void deleteAllConversations() {
        if (isLoggedIn()) {
            EMChatManager.getInstance().deleteAllConversation();
        }
    }

	public String sendGroupTextMessage(String content, String groupId) {
		EMMessage message = EMMessage.createTxtSendMessage(content, groupId);
		message.setAttribute("is_extend_remark", true);
		message.setUnread(false);
		message.setChatType(EMMessage.ChatType.GroupChat);
		// 编辑消息
		String msgId = ("" + System.currentTimeMillis()).substring(6) + DateTimeUtils.randomDigits(7);
		// Id is the millisecond clock from index 6 on, plus 7 random digits: for 1234567890123 ms
		// that is "7890123" followed by seven digits, 14 characters in all.
		message.setMsgId(msgId);
		message.setMsgTime(System.currentTimeMillis());
		// 保存消息
		saveMessage(message);
		// The message is stored through saveMessage, and its id is returned so callers can find it
		// again with getMessage.
		return msgId;
	}

	/**
	 * Returns "" while the group is not cached locally; findGroup then starts a background fetch,
	 * so a later call can return the name.
	 */
	public String getGroupName(String groupId) {
		EMGroup group = findGroup(groupId);
		return (group != null ? group.getGroupName() : "");
	}

	private EMGroup findGroup(String groupId) {
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		if (group == null) {
			// No callback is passed, so the fetched group is only stored locally by GroupNameTask.
			fetchGroupName(groupId, null);
		}
		return group;
	}

	public void fetchGroupName(String groupId, Callable.ResultCallback<String> callback) {
		(new GroupNameTask(this, groupId, callback)).submit();
	}

	public EMMessage getMessage(String msgId) {
		return EMChatManager.getInstance().getMessage(msgId);
	}

    public void saveMessage(EMMessage message) {
        EMChatManager.getInstance().saveMessage(message);
    }

    /**
     * The flag is persisted before the SDK is told that the message was listened to.
     */
    public void markMessageListened(EMMessage message, boolean listened) {
        message.setListened(listened);
        saveMessage(message);
        EMChatManager.getInstance().setMessageListened(message);
    }

	public void addMessageToConversation(EMMessage message, String chatUser) {
		Logger.log("xx", "chatUser = " + chatUser);
		EMConversation conversation = getConversation(chatUser);
		// getConversation gives null while logged out, and the message is then not added.
		if (conversation != null) {
			conversation.addMessage(message);
		}
	}

    public boolean sendReadAck(EMMessage emMessage, String userId) {
		boolean result = false;
        String msgFrom = emMessage.getFrom();
        // Acks only while connected, when the sender equals userId and the message is not yet
        // acked; any exception yields false.
        if (connected &&//
                (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(msgFrom)) //
                && msgFrom.equals(userId)) {
            try {
				if (!emMessage.isAcked()) {
					EMChatManager.getInstance().ackMessageRead(emMessage.getFrom(), emMessage.getMsgId());
					result = true;
				}
            } catch (EaseMobException e) {
				Logger.log(e);
			} catch (Throwable e) {
			}
        }
        return result;
    }

	public boolean isLoggedIn() {
		boolean result = false;
        try {
            // A missing SDK context or manager, or a logged-out SDK, counts as not logged in and
            // may start a re-login; exceptions are logged and also give false.
            if (EMChat.getInstance().getAppContext() == null || EMChatManager.getInstance() == null) {
                reconnectIfStale();
            } else if (EMChat.getInstance().isLoggedIn()) {
                result = true;
			} else {
				reconnectIfStale();
			}
        } catch (Exception e) {
			Logger.log(e);
        }
        return result;
    }

	/**
	 * Returns null if the SDK call throws anything.
	 */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> result = null;
        try {
            result = EMChatManager.getInstance().getAllConversations();
        } catch (RuntimeException e) {
			Logger.log(e);
		} catch (Throwable t) {
        }
		return result;
    }

	/**
	 * Logged out gives null here and 0 from getUnreadCount.
	 */
	public EMConversation getConversation(String userId) {
		return (isLoggedIn() ? EMChatManager.getInstance().getConversation(userId) : null);
	}

	public long getUnreadCount() {
		return (isLoggedIn() ? EMChatManager.getInstance().getUnreadMsgsCount() : 0);
	}

	public void fireEvent(Object... args) {
		dispatchEvent(args);
	}

	/**
	 * Each registered FragmentMessageListener gets code 0 plus the raw arguments; fireEvent makes
	 * the same call.
	 */
	public void dispatchEvent(Object... args) {
		if (eventListeners == null || eventListeners.isEmpty())
			return;

		for (UiCallbacks.FragmentMessageListener l : eventListeners) {
			l.onFragmentMessage(0, args);
		}
	}

	/**
	 * An existing key is kept, so the first listener registered under a key wins.
	 */
	public void addMessageListener(String key, MessageListener listener) {
		if (!messageListeners.containsKey(key)) {
			messageListeners.put(key, listener);
		}
	}

	/**
	 * Removes by key alone; the listener argument is never compared.
	 */
	public void removeMessageListener(String key, MessageListener listener) {
		if (messageListeners.containsKey(key)) {
			messageListeners.remove(key);
		}
	}

	/**
	 * 移除聊天消息监听，保留key中含有"__lock"的监听器
	 * */
	public void clearMessageListenersExceptLock() {
		// Only the first matching key met in Hashtable iteration order survives, so with several
		// lock keys which one stays is not fixed. With no match the map ends empty.
		String lockKey = "";
		MessageListener lock = null;
		for (Iterator<String> iter = messageListeners.keySet().iterator(); iter.hasNext();) {
			String item = iter.next();
			if (item.contains("__lock")) {
				lockKey = item;
				lock = messageListeners.get(item);
				break;
			}
		}
		messageListeners.clear();
		if (!TextUtils.isEmpty(lockKey)) { // 设置锁
			messageListeners.put(lockKey, lock);
		}
	}

	/**
	 * Duplicates are rejected by equals; removing an absent listener changes nothing.
	 */
	public void addContactListener(ContactChangeListener listener) {
		if (!contactListeners.contains(listener)) {
			contactListeners.add(listener);
		}
	}

	public void removeContactListener(ContactChangeListener listener) {
		if (contactListeners.contains(listener)) {
			contactListeners.remove(listener);
		}
	}

	/**
	 * 刷新群组
	 * */
	public void syncGroups() {
		// Local groups and conversations load first; the server fetch then runs asynchronously,
		// and GroupsLoadCallback reloads groups when it succeeds.
		if (isLoggedIn()) {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			EMGroupManager.getInstance().asyncGetGroupsFromServer(new GroupsLoadCallback(this));
		}
	}

	/**
	 * Static, so the two-minute window is shared by every caller; 0 means the window has not
	 * started.
	 */
	private static long lastCheckTime = 0;

    final void reconnectIfStale() {
		// The first call only starts the window, so it never re-logs in.
		if (0 == lastCheckTime) {
			lastCheckTime = System.currentTimeMillis();
		}
		// 2分钟检测一次
		boolean needReconnect = System.currentTimeMillis() - lastCheckTime > 2 * 60 * 1000;

		// 检测用户
		UserManager userManager = new UserManager();
		LoginAccount user = userManager.getCurrentUser();
		// Example: window started at 1,000,000 ms; at 1,100,000 the gap of 100,000 is under
		// 120,000, so nothing happens. At 1,121,000 a logged-in user other than the excluded
		// account is logged in again and the window restarts. The window resets only on a
		// re-login.
		if (needReconnect && user != null && user.isLoggedIn() && !user.getAccount().equals("zhlb2b007")) {
			lastCheckTime = System.currentTimeMillis();
			// 重新登录
			LoginInteractor loginInteractor = new LoginInteractor(null);
			loginInteractor.loginChat();
		}
    }

}
