/*
 * Shows a swipeable full-screen gallery of the paths passed in "_extra_file_path_array", one
 * zoomable PhotoView per page. With "_extra_is_selected" set, a title button returns the current
 * page's path to the caller as the result. showSaveDialog offers a single save-to-phone choice for
 * a given drawable and url, handled by PhotoSaveCallback. Every close runs through onBackPressed's
 * finish with a scale animation.
 */
package com.wellenia.tech.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.image.ImageOptions;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.adapters.TechPagerAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.TechViewPager;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.managers.TechManager;

import java.io.InputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看大图
 */
public class PhotoViewActivity extends MvpAct implements View.OnClickListener {

    private TechViewPager viewPager;

    private List<String> filePaths;

    private PhotoPagerAdapter pagerAdapter;

    /**
     * When true the "use" title button is shown; its listener is set either way but it can only be
     * pressed when visible.
     */
    private boolean selected = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_photo_view);

        initTitleBar();

        selected = getIntent().getBooleanExtra("_extra_is_selected", false);
        getSwipeLayout().setEnableGesture(true);

        getTitleLeft().setOnClickListener(this);
        if (selected) {
            getTitleLast().setVisibility(View.VISIBLE);
        }

        filePaths = getIntent().getStringArrayListExtra("_extra_file_path_array");
        // An empty list closes the page at once.
        if (filePaths.size() <= 0) {
            onBackPressed();
        }

        getTitleLast().setOnClickListener(this);

        getTitleText().setText(AppConfig.getString(R.string.photoview_act));
        getTitleLast().setText(AppConfig.getString(R.string.cropper_use));

        viewPager = (TechViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new PhotoPagerAdapter();
        // The adapter keeps its own list of the paths, so clearing filePaths in releaseResources
        // leaves the pages' items in place.
        pagerAdapter.getItems().addAll(filePaths);
        viewPager.setAdapter(pagerAdapter);
        // Starts on the first image without a scroll animation.
        viewPager.setCurrentItem(0, false);

        viewPager.addOnPageChangeListener(new PhotoPageListener(this));
    }

    void showSaveDialog(Drawable drawable, String url) {
        ChoiceDialog saveOptionsDialog = new ChoiceDialog(this);
        //save to phone
        saveOptionsDialog.getItems().add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.dialog_choice_save2phone), false).build());
        saveOptionsDialog.setCancelable(true);
        saveOptionsDialog.show(new PhotoSaveCallback(this, url, drawable));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_last:
                // Returns the path of the page currently shown.
                setResult(Activity.RESULT_OK, new Intent().putExtra("_extra_file_path", pagerAdapter.getItems().get(viewPager.getCurrentItem())));
                onBackPressed();
                break;
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears the list taken from the intent.
        filePaths.clear();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The scale animation is applied after finishing.
        overrideTransition(0, R.anim.scale_origin_large);
    }

    class PhotoPagerAdapter extends TechPagerAdapter<String> {

        final PhotoViewActivity activity = PhotoViewActivity.this;

        private PhotoPagerAdapter() {
        }

        @Override
        public View createPage(int position) {
            // A new PhotoView is built each time a page is created.
            PhotoView photoView = new PhotoView(viewPager.getContext());

            String path = pagerAdapter.getItems().get(position);
            photoView.setOnLongClickListener(new PhotoLongClickListener(this, path, photoView));

            photoView.setBackgroundColor(AppConfig.getColor(R.color.transparent));

            ImageOptions.Builder builder = TechManager.newOptions();
            // The path is probed as a local stream. If it cannot be opened it is treated as remote
            // and gets the auth-extended path as referer; a stream that does open is closed at
            // once, since it was only a check.
            InputStream local = ImageUtils.getInstance().openStream(path);
            if (local == null) {
                builder.setReferer(ApiConfig.appendAuthParams(path));
            } else {
                ImageUtils.getInstance().closeQuietly(local);
            }
            AppConfig.getImageLoader().display(photoView, path, builder.build());

            return photoView;
        }

    }

}
