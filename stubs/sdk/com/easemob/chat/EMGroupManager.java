/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Groups on the service (made by the app's server or the test hooks) and the copies kept on the device. */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> serverGroups = new HashMap<>();
    private final Map<String, EMGroup> localGroups = new HashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** The device's copy, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return localGroups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMChatManager.getInstance().requireUser();
        synchronized (this) {
            // This stub reads the in-memory service map, throwing when the id is absent; EaseMob
            // fetches the group over the network.
            EMGroup g = serverGroups.get(groupId);
            if (g == null) throw new EaseMobException(-1, "group not found: " + groupId);
            return g.copy();
        }
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        if (group != null) localGroups.put(group.groupId, group);
    }

    /** The device's groups are in memory already. */
    public void loadAllGroups() {
    }

    /** The logged-in user's groups; they are also kept on the device. */
    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        // EaseMob fetches this list over the network in the background. This stub builds it at
        // once on the caller's thread and only posts the callback.
        final String me = EMChatManager.getInstance().currentUser();
        final List<EMGroup> mine = new ArrayList<>();
        if (me != null) {
            synchronized (this) {
                for (EMGroup g : serverGroups.values()) {
                    if (me.equals(g.owner) || g.members.contains(me)) {
                        EMGroup copy = g.copy();
                        localGroups.put(copy.groupId, copy);
                        mine.add(copy);
                    }
                }
            }
        }
        EMChat.post(() -> {
            if (callback == null) return;
            if (me == null) callback.onError(1022, "not logged in");
            else callback.onSuccess(mine);
        });
    }

    synchronized boolean knows(String groupId) {
        return localGroups.containsKey(groupId) || serverGroups.containsKey(groupId);
    }

    // ---- the service side (test hooks)

    synchronized void putServerGroup(EMGroup group) {
        serverGroups.put(group.groupId, group);
        if (localGroups.containsKey(group.groupId)) localGroups.put(group.groupId, group.copy());
    }

    /** The service dissolves the group; a logged-in owner or member gets onGroupDestroy. */
    void removeServerGroup(final String groupId) {
        final String me = EMChatManager.getInstance().currentUser();
        final EMGroup g;
        synchronized (this) {
            g = serverGroups.remove(groupId);
            if (g == null) return;
            localGroups.remove(groupId);
        }
        if (me == null || !(me.equals(g.owner) || g.members.contains(me))) return;
        EMChat.post(() -> {
            for (EMGroupChangeListener l : listeners) l.onGroupDestroy(groupId, g.groupName);
        });
    }

    synchronized EMGroup serverGroup(String groupId) {
        EMGroup g = serverGroups.get(groupId);
        if (g == null) throw new IllegalArgumentException("no such group: " + groupId);
        return g;
    }

    void invited(final String groupId, final String inviter, final String reason) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        final EMGroup g;
        synchronized (this) {
            g = serverGroup(groupId);
            if (!g.members.contains(me)) g.members.add(me);
        }
        EMChat.post(() -> {
            for (EMGroupChangeListener l : listeners) l.onInvitationReceived(groupId, g.groupName, inviter, reason);
        });
    }

    /** The logged-in user is removed from the group (destroyed == false) or the group is gone. */
    void leftOrDestroyed(final String groupId, final boolean destroyed) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        final EMGroup g;
        synchronized (this) {
            g = serverGroup(groupId);
            if (destroyed) serverGroups.remove(groupId);
            else g.members.remove(me);
            localGroups.remove(groupId);
        }
        EMChat.post(() -> {
            for (EMGroupChangeListener l : listeners) {
                if (destroyed) l.onGroupDestroy(groupId, g.groupName);
                else l.onUserRemoved(groupId, g.groupName);
            }
        });
    }

    synchronized void clearAll() {
        serverGroups.clear();
        localGroups.clear();
        listeners.clear();
    }
}
