/*
 * Fans out SDK group events to each non-null entry in ChatManager.groupChangeListeners, passing
 * the arguments unchanged. On removal from a group or group destruction it first clears that
 * group's conversation with its messages and files. It then tells the contact listeners the group
 * id changed, and only then forwards the event. An empty listener list makes the forwarding do
 * nothing.
 */
package com.wellenia.tech.managers;

import com.easemob.EMGroupChangeListener;

class GroupChangeForwarder implements EMGroupChangeListener {

	final ChatManager manager;

	GroupChangeForwarder(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onInvitationReceived(String arg0, String arg1, String arg2,
			String arg3) {
		if (manager.groupChangeListeners.size() > 0) {
			// The ArrayList is iterated directly, so adding or removing a listener from inside a
			// callback throws ConcurrentModificationException.
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onInvitationReceived(arg0, arg1, arg2, arg3);
				}
			}
		}
	}

	@Override
	public void onApplicationReceived(String arg0, String arg1, String arg2,
			String arg3) {
		if (manager.groupChangeListeners.size() > 0) {
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onApplicationReceived(arg0, arg1, arg2, arg3);
				}
			}
		}
	}

	@Override
	public void onApplicationAccept(String groupId, String arg1, String arg2) {
		if (manager.groupChangeListeners.size() > 0) {
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onApplicationAccept(groupId, arg1, arg2);
				}
			}
		}
	}

	@Override
	public void onApplicationDeclined(String groupId, String arg1, String arg2,
			String arg3) {
		if (manager.groupChangeListeners.size() > 0) {
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onApplicationDeclined(groupId, arg1, arg2, arg3);
				}
			}
		}
	}

	@Override
	public void onInvitationAccpted(String groupId, String arg1, String arg2) {
		if (manager.groupChangeListeners.size() > 0) {
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onInvitationAccpted(groupId, arg1, arg2);
				}
			}
		}
	}

	@Override
	public void onInvitationDeclined(String groupId, String arg1, String arg2) {
		if (manager.groupChangeListeners.size() > 0) {
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onInvitationDeclined(groupId, arg1, arg2);
				}
			}
		}
	}

	@Override
	public void onUserRemoved(String groupId, String arg1) {
		// clearConversation does nothing while logged out, but both listener groups are still
		// notified.
		manager.clearConversation(groupId, true, true);
		// 通知UI
		if (manager.contactListeners.size() > 0) {
			for (ChatManager.ContactChangeListener l : manager.contactListeners) {
				if (l != null) {
					l.onContactChanged(groupId);
				}
			}
		}
		if (manager.groupChangeListeners.size() > 0) {
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onUserRemoved(groupId, arg1);
				}
			}
		}
	}

	@Override
	public void onGroupDestroy(String groupId, String arg1) {
		// 删除会话
		manager.clearConversation(groupId, true, true);
		// 通知UI
		if (manager.contactListeners.size() > 0) {
			// Same order as onUserRemoved: conversation first, then contact listeners, then group
			// listeners.
			for (ChatManager.ContactChangeListener l : manager.contactListeners) {
				if (l != null) {
					l.onContactChanged(groupId);
				}
			}
		}
		if (manager.groupChangeListeners.size() > 0) {
			for (EMGroupChangeListener l : manager.groupChangeListeners) {
				if (l != null) {
					l.onGroupDestroy(groupId, arg1);
				}
			}
		}
	}
}
