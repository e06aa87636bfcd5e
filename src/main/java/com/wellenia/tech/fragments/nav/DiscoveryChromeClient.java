/*
 * WebChromeClient bound to a DiscoveryFrg. Its file chooser override only calls the
 * WebChromeClient default, which returns false, so pages get no file picker from this client.
 */
package com.wellenia.tech.fragments.nav;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DiscoveryChromeClient extends WebChromeClient {
    final DiscoveryFrg frag;

    DiscoveryChromeClient(DiscoveryFrg frag) {
        super();
        this.frag = frag;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

}
