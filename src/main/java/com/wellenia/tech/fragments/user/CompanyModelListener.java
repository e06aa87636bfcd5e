/*
 * Switches RegComInfoFragment between its two company modes when a mode choice is reported. It
 * shows the matching input and label, then re-evaluates the create button.
 */
package com.wellenia.tech.fragments.user;

import android.view.View;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;

class CompanyModelListener implements UiCallbacks.ModelCallback {

    final RegComInfoFragment fragment;

    CompanyModelListener(RegComInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onModelChanged(int key, int model, Object... params) {
        // Only the key decides: key 0 selects mode 1 and every other key selects mode 2. The model
        // argument and the extra params are ignored.
        if (key == 0) {
            fragment.companyModel = 1;
            fragment.model1Layout.setVisibility(View.VISIBLE);
            fragment.model2Input.setVisibility(View.GONE);
            fragment.modeSelectText.setText(fragment.getString(R.string.register_company_model1));
        } else {
            fragment.companyModel = 2;
            fragment.model2Input.setVisibility(View.VISIBLE);
            fragment.model1Layout.setVisibility(View.GONE);
            fragment.modeSelectText.setText(fragment.getString(R.string.register_company_model2));
        }
        // Re-evaluated after either switch, since the set of shown inputs has just changed.
        fragment.updateCreateButton();
    }
}
