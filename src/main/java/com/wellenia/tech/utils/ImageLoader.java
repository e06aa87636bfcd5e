/*
 * Static entry points that start image loads, either from a URL into a view's background or for a
 * ListView.
 */
package com.wellenia.tech.utils;

import android.view.View;
import android.widget.ListView;

import com.lorrovik.uis.AppConfig;

public class ImageLoader {

    public static void loadImage(View view, String url) {
        // On success the callback sets the drawable as the view's background.
        AppConfig.getImageLoader().loadDrawable(url, new BackgroundImageCallback(view));
    }

    public static void loadListViewDefault(ListView listView) {
        loadListView(listView, null, null);
    }

    public static void loadListView(ListView listView, int[] resId, int[] viewId) {

        new ListViewLoader(listView, resId, viewId).start();
    }

}
