/*
 * Throttles progress from HttpTask, posting at most one progress message every 300 ms to the
 * result callback held in args[2].
 */
package com.lorrovik.uis.net;

import com.lorrovik.uis.common.Callable;

class ProgressListener implements Callable.ChunkCallback {
    final AsyncRequestRunner owner;
    final Object[] args;
    long lastUpdate;

    ProgressListener(AsyncRequestRunner owner, Object[] args) {
        this.owner = owner;
        this.args = args;
        this.lastUpdate = 0L;
    }

    @Override
    public void onProgress(long length, long recvLength, boolean completed) {
        // The first call always posts because lastUpdate starts at 0. A last chunk that arrives
        // inside the window is dropped, and completed is ignored.
        if (System.currentTimeMillis() - this.lastUpdate > 300L) {
            this.lastUpdate = System.currentTimeMillis();
            this.owner.postMessage(10000001, this.args[2], length, recvLength);
        }
    }
}
