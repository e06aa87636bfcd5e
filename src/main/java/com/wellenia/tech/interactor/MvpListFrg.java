/*
 * Fragment base whose view is a fixed list layout. It binds listView from that layout and then
 * lets the subclass configure it in initList.
 */
package com.wellenia.tech.interactor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.presenter.Presenter;
import com.wellenia.tech.interactor.widgets.TechListView;

public abstract class MvpListFrg<P extends Presenter> extends MvpFrg<P> {

    public TechListView listView;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_listview, null, false);
        // Assigned before initList runs, so the subclass can use listView there.
        listView = (TechListView)view.findViewById(R.id.listview);
        initList();
        return view;
    }

    // Called once the list view has been inflated
    protected abstract void initList();

    /**
     * height is in dp and converted to pixels; for example, 48 becomes AppConfig.dp2px(48). Call
     * it only after createView, and only while the list's layout params are LinearLayout params.
     */
    public void setListTopMargin(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.topMargin = AppConfig.dp2px(height);
        listView.setLayoutParams(params);
    }
}
