/*
 * Passes the chat SDK's logout outcome to TechManager.onLogoutComplete, so local cleanup runs
 * whether logout succeeded or failed.
 */
package com.wellenia.tech.managers;

import com.easemob.EMCallBack;

final class LogoutCallback implements EMCallBack {

        @Override
        public void onSuccess() {
            TechManager.onLogoutComplete();
        }

        @Override
        public void onError(int code, String message) {
            TechManager.onLogoutComplete();
        }

        /**
         * Progress reports are ignored.
         */
        @Override
        public void onProgress(int progress, String status) {
        }

    }
