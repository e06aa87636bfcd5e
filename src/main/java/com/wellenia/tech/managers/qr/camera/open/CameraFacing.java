package com.wellenia.tech.managers.qr.camera.open;

/** Represents the direction a camera faces relative to device screen. */
public enum CameraFacing {
    /**
     * Order matters: CameraOpener indexes values() by the platform facing constant, so BACK must
     * stay at ordinal 0 and FRONT at 1.
     */
    BACK, FRONT,
}
