/*
 * Hosts a page in a BridgeWebView and answers the page's JavaScript calls with native actions such
 * as camera capture, QR capture, phone calls, chat and goods screens. initViews wires the view,
 * its listeners and the named JS handlers, then loads the url and title carried by the launching
 * intent. Handlers call back into the package-level methods here, and most of those report to the
 * page through sendResult using the shared bridgeCallback. Results from started activities come
 * back through onActivityResult, keyed by request codes 200 to 202, and are turned into the same
 * JSON reply.
 */
package com.wellenia.tech.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.ConfigPrefs;
import com.wellenia.tech.utils.MediaUtils;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;
import com.wellenia.tech.utils.jsbridge.BridgeWebView;

import java.io.File;
import java.util.Map;

public class BrowserActivity extends MvpAct implements View.OnClickListener {
    private String url;
    private String title;
    BridgeWebView webView;
    ProgressBar progressBar;
    /**
     * Set by takePhoto and read again when request 201 returns, so it must stay the same file
     * across the camera round trip.
     */
    private File cameraFile;
    /**
     * Consumed once for request 200 and then cleared, so a later result cannot deliver a value
     * twice.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * sendResult does nothing while this is null, so every reply depends on it being set before
     * the native action runs.
     */
    BridgeResponseCallback bridgeCallback;
    private final String logTag = "Browser";
    /**
     * prepareSession only starts a SessionLoader while this is zero or below.
     */
    int pendingRequests = 0;
    boolean destroyed = false;
    private boolean intentHandled = false;
    boolean newIntentReceived = false;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_browser);
        getSwipeLayout().setEnableGesture(true);

        AppConfig.getImageLoader().display(getTitleLeft(), "id:2130903078");
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.setVisibility(View.GONE);
        webView.setDrawingCacheEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.webView_pb);
        progressBar.setVisibility(View.GONE);
        // Listeners and handlers are registered before loadIntent so the first page load already
        // sees them.
        webView.setDefaultHandler(new WebDefaultHandler(this));
        webView.setPageListener(new PageEventListener(this));
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setDownloadListener(new DownloadHandler(this));
        registerJsHandlers();
        getTitleLeft().setClickable(true);
        getTitleLeft().setOnClickListener(this);
        loadIntent(getIntent());
    }

    private void registerJsHandlers() {
        webView.registerHandler("qrcode", new QrCodeJsHandler(this));
        webView.registerHandler("camera", new CameraJsHandler(this));
        webView.registerHandler("title", new TitleJsHandler(this));
        webView.registerHandler("back", new BrowserBridgeCallback(this));
        webView.registerHandler("exit", new BrowserJsCallback(this));
        webView.registerHandler("call", new CallJsHandler(this));
        webView.registerHandler("chat", new ChatJsHandler(this));
        webView.registerHandler("goodsReceive", new GoodsReceiveJsHandler(this));
        webView.registerHandler("goodsDelivery", new GoodsDeliveryJsHandler(this));
        webView.registerHandler("goodsReturn", new GoodsReturnJsHandler(this));
        webView.registerHandler("goodsSellReject", new GoodsSellRejectJsHandler(this));
    }

    /**
     * Maps the code to a message: 0 gives "success", -1 gives "cancel", anything else gives
     * "fail". For example, sendResult(1, "") sends JSON with response_code 1, response_msg "fail"
     * and an empty response.
     */
    final void sendResult(int i, String str) {
        if (bridgeCallback == null) return;
        String obj = "cancel";
        if (i == 0) {
            obj = "success";
        } else if (-1 != i) {
            obj = "fail";
        }
        String response = buildResponse(i, obj, str);
        bridgeCallback.onCallBack(response);
    }

    /**
     * Wraps the code, message and payload in a map and serialises it with JsonUtils, which gives
     * the page one reply shape for every handler.
     */
    private String buildResponse(int i, String str, Object obj) {
        Map hashMap = new ArrayMap();
        hashMap.put("response_code", Integer.valueOf(i));
        hashMap.put("response_msg", str);
        hashMap.put("response", obj);
        return JsonUtils.toJson(hashMap);
    }

    final void takePhoto() {
        // The timestamp in milliseconds names the file, so each capture gets its own file under
        // the root dir's Camera folder.
        cameraFile = new File(FileUtils.getStorageDir(AppConfig.getRootDir() + "Camera/"), System.currentTimeMillis() + ".jpg");
        try {
            launchForResult(MediaUtils.createImageCaptureIntent(this.cameraFile), 201);
        } catch (RuntimeException none) {
            // A RuntimeException from starting the camera is shown as a camera-permission toast,
            // and no reply is sent to the page.
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_camera));
        }
    }

    final void startCapture() {
        // Starts an activity by the package-based ".capture" action; its text comes back through
        // ConfigPrefs under "result" when request 202 returns.
        launchForResult(new Intent(AppConfig.getPackageName() + ".capture"), 202);
    }


    /**
     * Replies success before dialing. A non-empty mobile wins over tel, and if both are empty the
     * user detail is fetched from the server by uid instead.
     */
    final void callPerson(String str) {
        sendResult(0, "");
        UserInfo user = new PersonStore().findPersonByUid(str);
        String mobile = user.getMobile();
        String tel = user.getTel();
        if (!TextUtils.isEmpty(mobile)) {
            tel = mobile;
        }
        if (!TextUtils.isEmpty(tel)) {
            String str2 = "tel:" + tel;
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse(str2));
            try {
                startActivity(intent);
            } catch (SecurityException none) {
                // Fall back to the dialer when the call permission is missing
                Intent intent2 = new Intent("android.intent.action.DIAL", Uri.parse(str2));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            }
        } else {
            ApiInteractor.getInstance().loadUserDetail(DateTimeUtils.toLongOrZero(str), new PhoneQueryCallback(this));
        }
    }

    /**
     * Opens a single chat when the stored user has a key; otherwise loads the user detail from the
     * server with an OrderQueryCallback.
     */
    final void openChat(String str) {
        sendResult(0, "");
        UserInfo user = new PersonStore().findPersonByUid(str);
        if (!TextUtils.isEmpty(user.getKey())) {
            launch(MediaUtils.createSingleChatIntent(user.getKey()));
            overrideTransition(R.anim.slide_in_right, 0);
        } else {
            ApiInteractor.getInstance().loadUserDetail(DateTimeUtils.toLongOrZero(str), new OrderQueryCallback(this));
        }
    }

    final void loadUrlOnUiThread(final String str) {
        // Posts a LoadUrlTask to WorkTask's handler rather than calling loadUrl directly from the
        // calling thread.
        WorkTask.getHandler().post(new LoadUrlTask(this, str));
    }

    /**
     * Walks back through the web history first and only closes the screen when there is no page to
     * go back to.
     */
    final void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    final void closeActivity() {
        finish();
    }

    final void openGoodsReceive(String str) {
        sendResult(0, "");
        launch(new Intent(AppConfig.getPackageName() + ".goodsReceive").putExtra("param", str));
        overrideTransition(R.anim.slide_in_right, 0);
    }


    final void openGoodsDelivery(String str) {
        sendResult(0, "");
        launch(new Intent(AppConfig.getPackageName() + ".goodsDelivery").putExtra("param", str));
        overrideTransition(R.anim.slide_in_right, 0);
    }

    /**
     * Replies with code 1, which the page reads as "fail", and shows a workbench toast; the
     * argument is not used.
     */
    final void showNoWorkbenchError(String str) {
        sendResult(1, "");
        AppConfig.showToast(AppConfig.getString(R.string.error_workbench_none));
    }

    final void showNoWorkbenchTip(String str) {
        sendResult(1, "");
        AppConfig.showToast(AppConfig.getString(R.string.error_workbench_none));
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 200) {
            if (fileUploadCallback != null) {
                Uri uri = null;
                // A cancelled pick or a missing intent still calls the callback, with null, so the
                // page's file input is released.
                if (!(intent == null || i2 != Activity.RESULT_OK)) {
                    uri = intent.getData();
                }
                fileUploadCallback.onReceiveValue(uri);
                fileUploadCallback = null;
            }
        } else if (i == 201) {
            if (i2 == Activity.RESULT_OK) {
                // A missing file or one of 128 bytes or less counts as a failed capture and is
                // answered with code 1.
                if (!cameraFile.exists() || cameraFile.length() <= 128) {
                    sendResult(1, "");
                } else {
                    Logger.debug(logTag, "result=" + cameraFile.getPath());
                    // On success the page gets the value from ImageUtils.toHexDigest for the photo
                    // path, not the path itself.
                    sendResult(0, ImageUtils.getInstance().toHexDigest(cameraFile.getPath()));
                }
            } else {
                sendResult(-1, "");
            }
        } else if (i == 202) {
            if (i2 == Activity.RESULT_OK) {
                // An empty stored result is treated as a failure even when the capture activity
                // returned RESULT_OK.
                String string = new ConfigPrefs().getString("result");
                if (!TextUtils.isEmpty(string)) {
                    Logger.debug(logTag, "result=" + string);
                    sendResult(0, string);
                } else {
                    sendResult(1, "");
                }
            } else {
                sendResult(-1, "");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Marks that the screen was reused, then loads the new url into the same web view.
        newIntentReceived = true;
        loadIntent(intent);
    }

    final void prepareSession() {
        if (pendingRequests <= 0) {
            new SessionLoader(this).submit();
        }
    }

    /**
     * Sets intentHandled first, so the next onResume does not reload the page that was just
     * loaded. A missing url shows a toast and finishes the screen; a missing title becomes an
     * empty string.
     */
    private void loadIntent(Intent intent) {
        intentHandled = true;
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(url)) {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_url));
            finish();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        getTitleText().setText(title);
        webView.loadUrl(url);
        // The view is shown only once a url is loading; it stays hidden from initViews until then.
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload only when resuming without a freshly loaded intent
        if (!intentHandled) {
            webView.reload();
        }
        intentHandled = false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the back key with web history left is consumed; every other key goes to the default
        // handling.
        if (i != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return super.onKeyDown(i, keyEvent);
        }
        webView.goBack();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Points the web view at a local asset page before the activity is torn down.
        webView.loadUrl("file:///android_asset/model.html");
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void finish() {
        super.finish();
        destroyed = true;
        // Replaces the default exit animation with a slide out to the right on every finish.
        overrideTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left://返回
                onBackPressed();
                break;
        }
    }
}
