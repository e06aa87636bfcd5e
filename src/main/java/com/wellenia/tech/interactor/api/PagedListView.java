/*
 * Presenter contract for paged lists: each of the fifteen loaders takes i, i2 and str, and those
 * named Filtered, Range, Sorted or Search take a further str2. Results come back through the
 * callback as a MessagePage, which pairs the parsed items with a total count.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.presenter.Presenter;
import com.wellenia.tech.models.info.MessagePage;

public interface PagedListView extends Presenter {
    /**
     * Each of the six plain loaders, this one included, has a Filtered twin that differs only by
     * the extra str2 argument.
     */
    void loadPage(int i, int i2, String str, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageFiltered(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByType(int i, int i2, String str, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByTypeFiltered(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByStatus(int i, int i2, String str, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByStatusFiltered(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByOwner(int i, int i2, String str, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByOwnerFiltered(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByDate(int i, int i2, String str, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageByDateFiltered(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageBySource(int i, int i2, String str, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageBySourceFiltered(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    /**
     * These last three also take str2 but have no plain twin.
     */
    void loadPageRange(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageSorted(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);

    void loadPageSearch(int i, int i2, String str, String str2, Callable.ResultCallback<MessagePage> resultCallback);
}
