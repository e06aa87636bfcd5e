/*
 * Refilters the GroupAddCompanyMember adapter through filterMembers with the field's whole text
 * after every insert or delete. The other two callbacks do nothing.
 */
package com.wellenia.tech.fragments.groupchat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the picker's rows by the typed search text after each edit.
 */
class CompanySearchWatcher implements TextWatcher {

    final GroupAddCompanyMember fragment;

    CompanySearchWatcher(GroupAddCompanyMember fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The adapter is read on every edit, so it must be set before typing starts.
        fragment.adapter.filterMembers(s.toString());
    }
}
