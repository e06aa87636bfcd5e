/*
 * Sizes the workbench banner pager from a loaded drawable, and only then attaches the banner
 * adapter and the dot indicator. A failed load does nothing, so the pager keeps no adapter.
 */
package com.wellenia.tech.fragments.nav;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;

class BannerImageCallback implements Callable.ResultCallback<Drawable> {
    final WorkBenchFrg fragment;

    BannerImageCallback(WorkBenchFrg frg){
        fragment = frg;
    }

    @Override
    public void onSuccess(Drawable res) {
        int w = res.getIntrinsicWidth();
        int h = res.getIntrinsicHeight();

        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) fragment.adsPager.getLayoutParams();
        parms.width = AppConfig.getScreenWidth();
        // Keeps the image's aspect ratio at full screen width. For example, a 750x300 drawable on
        // a 1080px screen gives 300 * 1080 / 750 = 432px.
        parms.height = h * AppConfig.getScreenWidth() / w;

        int size = fragment.bannerAdapter.getItems().size();
        fragment.adsPager.setLayoutParams(parms);
        fragment.adsDot.setDotCount(size);
        fragment.adsDot.setVisibility(View.VISIBLE);
        fragment.adsPager.setAdapter(fragment.bannerAdapter);
        // Starts near position 5000 on a multiple of the item count, so position % size lands on
        // item 0 with room to swipe both ways. Two items give 2 * 2500 = 5000, and three give 3 *
        // 1666 = 4998.
        fragment.adsPager.setCurrentItem(size * (5000 / size));
    }

    @Override
    public void onFailure(Throwable e, int code) {

    }
}
