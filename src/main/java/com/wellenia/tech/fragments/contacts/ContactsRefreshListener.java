/*
 * Reloads the Contacts friend list whenever ChatManager reports a change to a list of contacts; a
 * change to a single contact does nothing here.
 */
package com.wellenia.tech.fragments.contacts;

import com.wellenia.tech.managers.ChatManager;

import java.util.List;

class ContactsRefreshListener implements ChatManager.ContactChangeListener
{
    final Contacts contacts;

    ContactsRefreshListener(Contacts contacts)
    {
        this.contacts = contacts;
    }

    @Override
    public void onContactsChanged(List<String> usernames) {
        contacts.loadFriends();
    }

    @Override
    public void onContactChanged(String username) {

    }
}
