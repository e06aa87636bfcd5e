package com.wellenia.tech.managers.qr.camera.open;

import android.hardware.Camera;

/** Encapsulates a {@link Camera} and information about it. */
public final class OpenCamera {

    /**
     * Platform camera index; toString reports it and it equals the index passed to Camera.open.
     */
    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    /**
     * Degrees as read from CameraInfo.orientation when the camera was opened; never refreshed
     * afterwards.
     */
    private final int orientation;

    public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    /** @return camera orientation in degrees, as reported by the camera info */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Example output: "Camera #0 : BACK,90".
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }

}
