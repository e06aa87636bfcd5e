/*
 * Drives the floating index label of ContactsCompany from sidebar touches: each letter change
 * shows indexText with that letter, and releasing the touch hides it.
 */
package com.wellenia.tech.fragments.contacts;

import android.view.View;

import com.wellenia.tech.interactor.widgets.TechSidebar;

class CompanySidebarListener implements TechSidebar.OnChangeIndexListener
{
    final ContactsCompany company;

    CompanySidebarListener(ContactsCompany company)
    {
        this.company = company;
    }

    @Override
    public void onLetterChanged(int s, String letter)
    {
        // Visibility is set only when the label is not already visible, so dragging across letters
        // just updates the text.
        if (company.indexText.getVisibility() != View.VISIBLE)
            company.indexText.setVisibility(View.VISIBLE);

        company.indexText.setText(letter);
    }

    @Override
    public void onTouchReleased() {
        // GONE rather than INVISIBLE, so the hidden label takes no layout space.
        company.indexText.setVisibility(View.GONE);
    }
}
