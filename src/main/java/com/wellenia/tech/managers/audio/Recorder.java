/*
 * Pairs a recorder's control calls with the listener that receives its errors, progress and
 * finished recordings.
 */
package com.wellenia.tech.managers.audio;

public interface Recorder
{

	public interface RecorderController {
		void setListener(RecorderListener listener);
		void start();
		void stop();
		void cancel();
	}

	public interface RecorderListener {
		
		void onError(int errCode, String detail);

		void onProgress(long progress);

		void onFinished(String path, long duration);
	}

}
