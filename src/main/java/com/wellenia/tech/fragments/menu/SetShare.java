/*
 * Share menu: initList fills the list from ImagePickerPresenter.getShareItems, and onItemClick
 * acts on the clicked item's extra. Extras 1 and 2 build a WeChat web page message and send it to
 * a chat session or to the timeline through the IWXAPI held by TechManager, and extra 3 copies the
 * share link to the clipboard. sendToWeixin picks the scene from the installed WeChat API level
 * and shows an error toast when the request is rejected.
 */
package com.wellenia.tech.fragments.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.image.ImageOptions;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FileInfo;

import java.util.List;

public class SetShare extends MvpListFrg<AdapterListView> implements AdapterView.OnItemClickListener, AccessoryCallback {

    private MulAdapter adapter = null;
    private List<SettingItem> items;

    /**
     * Fetched again from TechManager on every click, so sendToWeixin uses the instance current at
     * that click.
     */
    private IWXAPI wxApi;

    @Override
    protected void initList() {
        setListTopMargin(15);
        presenter = new ImagePickerPresenter(this);
        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        items.addAll(presenter.getShareItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        wxApi = TechManager.getInstance().getWxApi();
        // Click positions run one ahead of items, so position 1 reads items.get(0).
        switch (items.get(position - 1).getExtra()) {
            case 1:
                // Both share targets use message form 2, the web page with title, description and
                // thumbnail.
                sendToWeixin(buildMessage(2, ""), false);
                break;
            case 2:
                sendToWeixin(buildMessage(2, ""), true);
                break;
            case 3:
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the same share URL resource that the web page message
                // carries.
                ClipData clip = ClipData.newPlainText("text", AppConfig.getString(R.string.menu_share_url));
                cm.setPrimaryClip(clip);
                AppConfig.showToast("链接复制成功");
                break;
        }
    }

    private void sendToWeixin(WXMediaMessage wxMsg, boolean isTimeline) {
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is derived through generateUuid from the current time combined with
        // six random digits.
        req.transaction = TechManager.generateUuid(System.currentTimeMillis() + DateTimeUtils.randomDigits(6));
        req.message = wxMsg;

        // Older WeChat versions only support sharing to a chat session
        if (wxSdkVersion >= 0x21020001) {
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // A false return from sendReq is the only failure reported here; a true return shows
        // nothing.
        if (!wxApi.sendReq(req)) {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_share_wx));
        }
    }

    /**
     * Builds one of three message forms: 0 is plain text with a description, 1 is an image with
     * thumbnail bytes, and 2 is a web page link with title, description and thumbnail. Any other
     * version leaves wxMsg null.
     */
    private WXMediaMessage buildMessage(int version, String url) {
        WXMediaMessage wxMsg = null;
        switch (version) {
            case 0:
                WXTextObject wxMedia = new WXTextObject();
                wxMedia.text = AppConfig.getString(R.string.menu_share_title);;
                wxMsg = new WXMediaMessage();
                wxMsg.mediaObject = wxMedia;
                wxMsg.description = AppConfig.getString(R.string.menu_share_content);
                break;
            case 1:
                Bitmap bitmap = ImageUtils.getInstance().loadBitmap("id:2130903120", ImageOptions.DEFAULT);
                WXImageObject wxImg = new WXImageObject(bitmap);
                wxMsg = new WXMediaMessage(wxImg);
                wxMsg.thumbData = ImageUtils.getInstance().readBytes("id:2130903120");
                break;
            case 2:
                WXWebpageObject wxWeb = new WXWebpageObject();
                wxWeb.webpageUrl = AppConfig.getString(R.string.menu_share_url);
                wxMsg = new WXMediaMessage(wxWeb);
                wxMsg.title = AppConfig.getString(R.string.menu_share_title);
                wxMsg.description = AppConfig.getString(R.string.menu_share_content);
                wxMsg.thumbData = ImageUtils.getInstance().readBytes("id:2130903120");
                break;
        }

        return wxMsg;
    }

    @Override
    public void onInfoUpdated(FileInfo info) {

    }
}
