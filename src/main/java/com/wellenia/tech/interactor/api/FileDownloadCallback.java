/*
 * Completes a file download started for a chat message. On success it marks the message body
 * downloaded, points it at the local path, saves the message and redraws the chat. Either outcome
 * removes the URL from the chat's in-progress set.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.managers.ChatManager;

class FileDownloadCallback implements Callable.ResultCallback<String> {

    final EMMessage message;
    final String url;
    final ChatImpl chat;

    FileDownloadCallback(ChatImpl chat, EMMessage message, String url) {
        this.chat = chat;
        this.message = message;
        this.url = url;
    }

    @Override
    public void onSuccess(String data) {
        FileMessageBody imgMessage = (FileMessageBody) message.getBody();
        imgMessage.downloaded = true;
        imgMessage.setLocalUrl(data);
        ChatManager.getInstance().saveMessage(message);
        chat.downloadingUrls.remove(url);
        chat.refreshMessages();
    }

    @Override
    public void onFailure(Throwable e, int flag) {
        chat.downloadingUrls.remove(url);
    }
}
