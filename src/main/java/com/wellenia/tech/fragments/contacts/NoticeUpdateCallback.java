/*
 * A successful update request makes the Notice adapter redraw its rows; failures change nothing on
 * screen.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;

class NoticeUpdateCallback implements Callable.ResultCallback<String>
{
    final Notice notice;

    NoticeUpdateCallback(Notice notice)
    {
        this.notice = notice;
    }

    @Override
    public void onSuccess(String data)
    {
        notice.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable tr, int errorCode) {

    }
}
