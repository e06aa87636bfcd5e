/*
 * After a mark request succeeds, asks the Notice adapter to redraw so the new state shows; a
 * failed request leaves the view as it is.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;

class NoticeMarkCallback implements Callable.ResultCallback<String>
{
    final Notice notice;

    NoticeMarkCallback(Notice notice)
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
