/*
 * Shows the about page: a version label and a list of items supplied by the presenter. The first
 * tap on the version label arms a hidden toast and posts ResetAboutRunnable to run two seconds
 * later. While the toast is armed, the fourth tap in all shows the version code. List items act by
 * their extra value: 1 opens the introduction screen with isLogin false, and 4 runs a version
 * check.
 */
package com.wellenia.tech.fragments.menu;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.FileInfo;

import java.util.List;

public class SetAbout extends MvpFrg<AdapterListView> implements View.OnClickListener, AdapterView.OnItemClickListener, AccessoryCallback {


    private TechListView listView;
    private TextView versionText;

    private MulAdapter adapter = null;
    private List<SettingItem> items;


    boolean easterEggUnlocked = false;

    int tapCount = 0;


    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_menu_about, null);
        presenter = new ImagePickerPresenter(this);
        listView = (TechListView) rootView.findViewById(R.id.about_listview);
        versionText = (TextView) rootView.findViewById(R.id.about_ver);
        versionText.setOnClickListener(this);
        String version = String.format(AppConfig.getString(R.string.ver), AppConfig.getVersionName());
        versionText.setText(version);

        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        items.addAll(presenter.getAboutItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_ver:
                // The count starts with the arming tap itself.
                tapCount++;
                if (easterEggUnlocked) {
                    // Example: tap 1 arms, taps 2 and 3 only count, and tap 4 shows the version
                    // code and restarts the count at 0.
                    if (4 == tapCount) {
                        tapCount = 0;
                        AppConfig.showToast("" + AppConfig.getVersionCode());
                    }
                } else {
                    easterEggUnlocked = true;
                    WorkTask.getHandler().postDelayed(new ResetAboutRunnable(this), 2000L);
                }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Item positions run one ahead of the items list, so position 1 maps to the first item.
        // Extras other than 1 and 4 do nothing.
        SettingItem item = items.get(pos - 1);
        switch (item.getExtra()) {
            case 1:
                launch(new Intent(AppConfig.getPackageName() + ".introduce").putExtra("isLogin", false));
                break;
            case 4:
                presenter.checkVersion(true);
                break;
        }
    }

    /**
     * This page uses no accessory updates.
     */
    @Override
    public void onInfoUpdated(FileInfo info) {

    }
}
