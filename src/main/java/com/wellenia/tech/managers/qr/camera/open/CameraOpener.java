package com.wellenia.tech.managers.qr.camera.open;

import android.hardware.Camera;
import android.util.Log;

/**
 * Static helper only; the private constructor prevents instances.
 */
public final class CameraOpener {

	private static final String TAG = CameraOpener.class.getName();

	private CameraOpener() {
	}

	/**
	 * Opens a camera
	 *
	 * @param cameraId0
	 *            camera ID of the camera to open. If {@code < 0}, the camera
	 *            that faces opposite to the screen is returned. If no camera
	 *            meets this criterion, the first camera returned by the
	 *            platform is used instead.
	 * @return handle to {@link OpenCamera} that was opened, or null if no
	 *         camera could be opened
	 */
	public static OpenCamera open(int cameraId0) {

		int numCameras = Camera.getNumberOfCameras();
		if (numCameras == 0) {
			Log.w(TAG, "No cameras!");
			return null;
		}

		// Any non-negative id is taken literally, even out of range; only negative ids trigger the
		// back-facing search.
		boolean explicitRequest = cameraId0 >= 0;

		Camera.CameraInfo selectedCameraInfo = null;
		int index;
		if (explicitRequest) {
			index = cameraId0;
			if (index < numCameras) {
				selectedCameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(index, selectedCameraInfo);
			}
		} else {
			index = 0;
			while (index < numCameras) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(index, cameraInfo);
				// Relies on CameraInfo.facing matching CameraFacing ordinals; a value outside 0..1
				// would throw ArrayIndexOutOfBoundsException.
				CameraFacing reportedFacing =
						CameraFacing.values()[cameraInfo.facing];
				if (reportedFacing == CameraFacing.BACK) {
					selectedCameraInfo = cameraInfo;
					break;
				}
				index++;
			}
		}

		Camera camera;
		// After the search, index == numCameras means no back camera was found, or the explicit id
		// was too large.
		if (index < numCameras) {
			Log.i(TAG, "Opening camera #" + index);
			camera = Camera.open(index);
		} else {
			// An explicit id out of range yields null rather than falling back to camera 0.
			if (explicitRequest) {
				Log.w(TAG, "Requested camera does not exist: " + cameraId0);
				camera = null;
			} else {
				Log.i(TAG, "No camera facing " + CameraFacing.BACK
						+ "; returning camera #0");
				camera = Camera.open(0);
				// selectedCameraInfo is still null on this path, so it must be filled before
				// building OpenCamera.
				selectedCameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(0, selectedCameraInfo);
			}
		}

		// Camera.open can also throw if the device is busy; that exception is not caught here.
		return camera == null ? null : new OpenCamera(index, camera,
				CameraFacing.values()[selectedCameraInfo.facing],
				selectedCameraInfo.orientation);
	}

}
