/*
 * Drives the floating index label of Contacts from sidebar touches: a letter change shows
 * indexText with that letter, and releasing the touch hides it.
 */
package com.wellenia.tech.fragments.contacts;

import android.view.View;

import com.wellenia.tech.interactor.widgets.TechSidebar;

class ContactsSidebarListener implements TechSidebar.OnChangeIndexListener
{
    final Contacts contacts;

    ContactsSidebarListener(Contacts contacts)
    {
        this.contacts = contacts;
    }

    @Override
    public void onLetterChanged(int s, String letter)
    {
        // Visibility is set only when the label is not yet visible; later letters only replace the
        // text.
        if (contacts.indexText.getVisibility() != View.VISIBLE)
            contacts.indexText.setVisibility(View.VISIBLE);
        contacts.indexText.setText(letter);
    }

    @Override
    public void onTouchReleased() {
        // GONE rather than INVISIBLE, so the hidden label takes no layout space.
        contacts.indexText.setVisibility(View.GONE);
    }
}
