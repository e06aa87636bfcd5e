/*
 * Base fragment for presenter-driven screens: it builds its view through the subclass's
 * createView, drives an optional presenter of type P through the lifecycle, and exchanges messages
 * with its host activity. Outgoing messages go through sendToHost to the activity's
 * onPresenterMessage. Incoming ones from MvpAct.transmitToFragment arrive at onMessage and become
 * presenter.dispatchEvent. The navigation methods act on the hosting activity.
 */
package com.wellenia.tech.interactor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellenia.tech.interactor.presenter.Presenter;
import com.wellenia.tech.interactor.contract.BaseView;

public abstract class MvpFrg<P extends Presenter> extends Fragment implements UiCallbacks.MessageCallback, BaseView {

    protected P presenter;

    private UiCallbacks.PresenterCallback host;

    /**
     * The host is looked up from getActivity() on first use and cached. If the activity is not a
     * PresenterCallback, null is returned and sendToHost drops the message.
     */
    private UiCallbacks.PresenterCallback findHost() {
        if (host != null) {

        } else if (getActivity() instanceof UiCallbacks.PresenterCallback) {
            host = (UiCallbacks.PresenterCallback) getActivity();
        }
        return host;
    }

    public void sendToHost(int action, Object... params) {
        UiCallbacks.PresenterCallback host = findHost();
        if (host != null) {
            host.onPresenterMessage(action, params);
        }
    }

    /**
     * This and the navigation methods below dereference getActivity() directly, so they need the
     * fragment to be attached.
     */
    @Override
    public void launch(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public void launchForResult(Intent intent, int requestId) {
        getActivity().startActivityForResult(intent, requestId);
    }

    @Override
    public void overrideTransition(int enterAction, int exitAction) {
        getActivity().overridePendingTransition(enterAction, exitAction);
    }

    @Override
    public void closeView() {
        getActivity().finish();
    }

    @Override
    public void launchForResultDirect(Intent intent, int requestId) {
        // Unlike launchForResult, this starts from the fragment, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestId);
    }

    @Override
    public void onMessage(int action, Object... params) {
        if (presenter != null) {
            presenter.dispatchEvent(action, params);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    /**
     * presenter.onStart runs here, after the view is created. A subclass must set presenter in
     * onCreate or createView, or the start call is skipped.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (presenter != null) {
            presenter.onActivityResult(arg0, arg1, arg2);
        }
    }

    protected abstract View createView(LayoutInflater inflater);

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * Nulling the presenter turns later onMessage, onResume and onPause calls into no-ops.
     */
    protected void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePresenter();
        super.onDestroy();
    }

    /**
     * Empty by default; screens with a progress indicator override both.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public Context getContext() {
        return getActivity();
    }
}
