/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Contacts and invitations; the service side lists are kept per user. */
public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    // service side: user -> contacts; invitee -> (inviter -> reason)
    private final Map<String, Set<String>> contacts = new HashMap<>();
    private final Map<String, Map<String, String>> invitations = new HashMap<>();
    private volatile EMContactListener listener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    /** Sends an invitation; the other side answers through the test hooks. */
    public void addContact(String username, String reason) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        if (EMChatManager.isEmpty(username) || username.equals(me))
            throw new EaseMobException(-1, "cannot invite " + username);
        synchronized (this) {
            // Nothing goes over the network in this stub. An invitation to someone already in the
            // caller's contact list is dropped without any error.
            if (!contactsOf(me).contains(username)) invitationsTo(username).put(me, reason == null ? "" : reason);
        }
    }

    public void deleteContact(String username) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            contactsOf(me).remove(username);
            contactsOf(username).remove(me);
        }
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /** Forgets the client side (the listener); set it again before the next login. */
    public void reset() {
        listener = null;
    }

    synchronized void accept(String me, String inviter) {
        invitationsTo(me).remove(inviter);
        link(me, inviter);
    }

    synchronized void link(String a, String b) {
        contactsOf(a).add(b);
        contactsOf(b).add(a);
    }

    synchronized Set<String> contactsOf(String user) {
        Set<String> s = contacts.get(user);
        if (s == null) contacts.put(user, s = new LinkedHashSet<>());
        return s;
    }

    synchronized Map<String, String> invitationsTo(String user) {
        Map<String, String> m = invitations.get(user);
        if (m == null) invitations.put(user, m = new LinkedHashMap<>());
        return m;
    }

    // ---- the other side (test hooks)

    void invited(final String from, final String reason) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        if (EMChatManager.getInstance().getChatOptions().acceptInvitationAlways) {
            accept(me, from);
            added(Arrays.asList(from));
            return;
        }
        synchronized (this) {
            invitationsTo(me).put(from, reason == null ? "" : reason);
        }
        EMChat.post(() -> {
            EMContactListener l = listener;
            if (l != null) l.onContactInvited(from, reason);
        });
    }

    void agreed(final String username) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            invitationsTo(username).remove(me);
            link(me, username);
        }
        EMChat.post(() -> {
            EMContactListener l = listener;
            if (l != null) l.onContactAgreed(username);
        });
    }

    void refused(final String username) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            invitationsTo(username).remove(me);
        }
        EMChat.post(() -> {
            EMContactListener l = listener;
            if (l != null) l.onContactRefused(username);
        });
    }

    void added(List<String> usernames) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        final List<String> list = new ArrayList<>(usernames);
        for (String u : list) link(me, u);
        EMChat.post(() -> {
            EMContactListener l = listener;
            if (l != null) l.onContactAdded(list);
        });
    }

    void deleted(List<String> usernames) throws EaseMobException {
        String me = EMChatManager.getInstance().requireUser();
        final List<String> list = new ArrayList<>(usernames);
        synchronized (this) {
            for (String u : list) {
                contactsOf(me).remove(u);
                contactsOf(u).remove(me);
            }
        }
        EMChat.post(() -> {
            EMContactListener l = listener;
            if (l != null) l.onContactDeleted(list);
        });
    }

    synchronized void clearAll() {
        contacts.clear();
        invitations.clear();
        listener = null;
    }
}
