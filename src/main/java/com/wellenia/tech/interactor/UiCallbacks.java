/*
 * Groups the app's single-method callback interfaces under one marker type. MvpAct implements
 * PresenterCallback, MvpFrg implements MessageCallback, PermissionCallback implements
 * PermissionResultCallback and CompanyModelListener implements ModelCallback.
 */
package com.wellenia.tech.interactor;

public interface UiCallbacks {

    interface BaseCallback extends UiCallbacks {

    }

    interface ValueCallback2<T> extends UiCallbacks {
        void onValue(T value);
    }

    interface ModelCallback extends UiCallbacks {
        void onModelChanged(int key, int model, Object... params);
    }

    interface PermissionResultCallback extends UiCallbacks {
        void onDialogResult(int btn, boolean doBt, Object... params);
    }

    interface EventCallback extends UiCallbacks {
        void onEvent(int key, int action, Object... params);
    }

    /**
     * Fragment-to-activity direction: MvpFrg.sendToHost delivers here.
     */
    interface PresenterCallback extends UiCallbacks {
        void onPresenterMessage(int action, Object... params);
    }

    /**
     * Activity-to-fragment direction, reached by MvpAct.transmitToFragment through a fragment tag.
     */
    interface MessageCallback extends UiCallbacks {
        void onMessage(int action, Object... params);
    }

    interface FragmentMessageListener extends UiCallbacks {
        void onFragmentMessage(int messageId, Object... params);
    }
}
