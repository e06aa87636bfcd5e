/*
 * Shows one company's profile and lets the user enlarge its logo. The host sends message 1 with
 * the company id as a string. onMessage parses that id, and loadCompany first shows the copy held
 * in CompanyStore. When a network is up, loadCompany then asks ApiInteractor for fresh data
 * through a CompanyInfoCallback that holds this fragment. fillViews copies the shared info field
 * into the text views and turns three coded fields into labels taken from comma-separated string
 * resources. The views must exist and info must be set before fillViews or a logo tap runs.
 */
package com.wellenia.tech.fragments.menu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.CompanyInfo;

import java.util.ArrayList;

public class InfoCompany extends MvpFrg implements View.OnClickListener{
    /**
     * The company being shown. loadCompany sets it, fillViews and the logo click read it, and it
     * stays null until message 1 has been handled.
     */
    CompanyInfo info;
    private long companyId;
    private ImageView logo;
    private TextView name;
    private TextView simple;
    private TextView code;
    private TextView group;
    private TextView legal;
    private TextView tel;
    private TextView fax;
    private TextView email;
    private TextView website;
    private TextView bank;
    private TextView bankAccount;
    private TextView foundTime;
    private TextView fund;
    private TextView manage;
    private TextView type;

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_menu_company, null);
        logo = (ImageView) rootView.findViewById(R.id.company_logo);
        name = (TextView) rootView.findViewById(R.id.company_name);
        simple = (TextView) rootView.findViewById(R.id.company_simple);
        code = (TextView) rootView.findViewById(R.id.company_code);
        group = (TextView) rootView.findViewById(R.id.company_group);
        legal = (TextView) rootView.findViewById(R.id.company_legal);
        tel = (TextView) rootView.findViewById(R.id.company_tel);
        fax = (TextView) rootView.findViewById(R.id.company_fax);
        email = (TextView) rootView.findViewById(R.id.company_email);
        website = (TextView) rootView.findViewById(R.id.company_website);
        bank = (TextView) rootView.findViewById(R.id.company_bank);
        bankAccount = (TextView) rootView.findViewById(R.id.company_bank_acc);
        foundTime = (TextView) rootView.findViewById(R.id.company_found_time);
        fund = (TextView) rootView.findViewById(R.id.company_fund);
        manage = (TextView) rootView.findViewById(R.id.company_manage);
        type = (TextView) rootView.findViewById(R.id.company_type);
        // The logo is the only view wired to onClick.
        logo.setOnClickListener(this);
        return rootView;
    }

    private void loadCompany() {
        // The long id becomes the store's string key. The stored copy is drawn first, so the page
        // is filled before any network reply arrives.
        info = new CompanyStore().getCompany(companyId + "");
        fillViews();
        // When offline, no request is made and the stored copy stays on screen.
        if (NetworkUtils.getInstance().isNetworkConnected())
            ApiInteractor.getInstance().loadCompanyInfo(companyId, new CompanyInfoCallback(this));
    }

    @Override
    public void onMessage(int what, Object... objs) {
        super.onMessage(what, objs);
        switch (what) {
            case 1:
                // The message is ignored when no argument came. The first argument must be a
                // String, or the cast throws.
                if (objs != null && objs.length > 0) {
                    String id = (String) objs[0];
                    companyId = DateTimeUtils.toLongOrZero(id);
                    loadCompany();
                }
                break;
        }
    }



    final void fillViews() {
        String url = info.getIcon();
        // The image URL goes to display directly. The options carry the same URL with auth
        // parameters appended as the referer, and their own url is set to an empty string.
        AppConfig.getImageLoader().display(logo, url, TechManager.newRoundedNonCircleOptions().setReferer(ApiConfig.appendAuthParams(url)).setUrl("").build());
        name.setText(info.getName());
        simple.setText(info.getSimpleName());
        code.setText(info.getCompanyId());
        group.setText(info.getMainGroup());
        legal.setText(info.getLegal());
        tel.setText(info.getTel());
        fax.setText(info.getFax());
        email.setText(info.getEmail());
        website.setText(info.getWebsite());
        bank.setText(info.getBank());
        bankAccount.setText(info.getBankAcc());
        String time = info.getFoundTime();
        // The found time is stored as a numeric string and is formatted as a date. An empty or
        // null value is shown as it is.
        if (!TextUtils.isEmpty(time))
            time = DateTimeUtils.formatDate(DateTimeUtils.toLongOrZero(time));
        foundTime.setText(time);

        // Each resource holds an ordered, comma-separated list of labels for one coded field.
        String[] funds = DateTimeUtils.splitString(AppConfig.getString(R.string.const_company_fund), "\\,");
        String[] types = DateTimeUtils.splitString(AppConfig.getString(R.string.const_compnay_type), "\\,");
        String[] manages = DateTimeUtils.splitString(AppConfig.getString(R.string.const_company_manage), "\\,");

        // stored values are 1-based indexes into the resource lists
        int iFund = DateTimeUtils.toIntOrZero(info.getFund());
        int iType = DateTimeUtils.toIntOrZero(info.getType());
        int iMange = DateTimeUtils.toIntOrZero(info.getManage());
        // Example: a fund code of "2" with three labels shows funds[1], the second label. A code
        // of zero, below zero or past the end of the list leaves that view's earlier text
        // unchanged.
        if (iFund > 0 && iFund <= funds.length)
            fund.setText(funds[iFund - 1]);
        if (iType > 0 && iType <= types.length)
            type.setText(types[iType - 1]);
        if (iMange > 0 && iMange <= manages.length)
            manage.setText(manages[iMange - 1]);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_logo:
                String path = info.getIcon();
                ArrayList<String> images = new ArrayList<>();
                images.add(path);
                // The photo viewer is started by an action built from the package name, with the
                // icon path passed as a one-element list extra.
                launch(new Intent(AppConfig.getPackageName() + ".photoview").putStringArrayListExtra("_extra_file_path_array", images));
                overrideTransition(R.anim.scale_origin_small, 0);
                break;

        }
    }
}
