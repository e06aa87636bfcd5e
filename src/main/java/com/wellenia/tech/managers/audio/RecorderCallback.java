/*
 * Adapts RecordTask results to the Mp3Recorder's RecorderListener. The listener is read from the
 * recorder on every call, so a listener set after the task starts is still used. A success payload
 * of {path, seconds} becomes onFinished, progress passes only the current level on, and failures
 * become onError.
 */
package com.wellenia.tech.managers.audio;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

class RecorderCallback implements Callable.ProgressCallback<Object[]>
{
    final Mp3Recorder recorder;

    RecorderCallback(Mp3Recorder recorder)
    {
        this.recorder = recorder;

    }

    @Override
    public void onSuccess(Object[] data)
    {

        // Null payloads and payloads with fewer than two entries are ignored.
        if (data != null && data.length > 1)
        {
            if (recorder.listener != null)
            {
                recorder.listener.onFinished((String) data[0], (Long) data[1]);
            }
        }
    }

    @Override
    public void onProgress(long totalProgress, long currentProgress)
    {
        if (recorder.listener != null)
        {
            recorder.listener.onProgress(currentProgress);
        }
    }

    @Override
    public void onFailure(Throwable e, int errorCode)
    {
        

        // Error code -20 also shows a permission toast; any other code is passed on as is.
        if (-20 == errorCode)
        {
            if (recorder.listener != null)
            {
                recorder.listener.onError(-20, "auto recorder permission deny");
            }
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_recorder));
        }
        else if (recorder.listener != null)
        {
            recorder.listener.onError(errorCode, String.valueOf(e));
        }
    }
}
