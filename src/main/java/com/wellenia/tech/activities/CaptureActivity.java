/*
 * The camera follows both the activity and its preview surface. It opens only while the activity
 * is resumed and the surface exists, whichever of onResume or surfaceCreated happens last, and it
 * is released in onPause. A non-null openCamera means the camera is open, and startCamera and
 * stopCamera both rely on that so repeated calls do nothing harmful. Decoding runs inside the
 * preview callback, one frame at a time, until a frame yields text.
 */
package com.wellenia.tech.activities;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.managers.qr.camera.open.CameraOpener;
import com.wellenia.tech.managers.qr.camera.open.OpenCamera;
import com.wellenia.tech.utils.ConfigPrefs;

import java.io.IOException;

/**
 * QR scan screen (action ".capture"): previews the back camera and decodes each preview frame as a
 * QR code. The first text found is written to ConfigPrefs under "result", where the callers read
 * it, and the screen finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends MvpAct implements SurfaceHolder.Callback, Camera.PreviewCallback,
        View.OnClickListener {

    private SurfaceView preview;
    private OpenCamera openCamera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; it decides whether onResume can open
     * the camera at once or must wait for the surface.
     */
    private boolean hasSurface = false;
    /**
     * One reader is reused for every frame, and it is reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_capture);
        AppConfig.getImageLoader().display(getTitleLeft(), "id:2130903078");
        getTitleLeft().setOnClickListener(this);
        getTitleText().setText(AppConfig.getString(R.string.capture_title));
        preview = (SurfaceView) findViewById(R.id.capture_preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera starts once the preview surface exists.
        if (hasSurface) {
            startCamera(preview.getHolder());
        } else {
            preview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        stopCamera();
        // Without a surface, the callback is removed so that a surface created while paused cannot
        // open the camera. With a surface, the callback stays, so surfaceDestroyed can still clear
        // the flag.
        if (!hasSurface) {
            preview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated opening the camera again.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera itself is released in onPause.
        hasSurface = false;
    }

    /**
     * Opens the back camera and previews it on the surface; a camera that cannot be opened (none,
     * busy or no permission) ends the screen with a toast.
     */
    private void startCamera(SurfaceHolder holder) {
        // Returns early so the onResume path and the surfaceCreated path never open the camera
        // twice.
        if (openCamera != null) {
            return;
        }
        try {
            openCamera = CameraOpener.open(-1);
            if (openCamera == null) {
                // A null result is turned into an exception so it goes through the same failure
                // path as an open or preview error.
                throw new RuntimeException("no camera");
            }
            Camera camera = openCamera.getCamera();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Releases a camera that was opened before the failure, for example when
            // setPreviewDisplay throws IOException.
            stopCamera();
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_camera));
            finish();
        }
    }

    private void stopCamera() {
        if (openCamera != null) {
            Camera camera = openCamera.getCamera();
            // The callback is cleared before the preview stops, so no further frame is delivered
            // for a camera that is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting this to null marks the camera as closed, which lets startCamera open it
            // again on the next resume.
            openCamera = null;
        }
    }

    /**
     * Frames come in the camera's default NV21 format, whose first width x height bytes are the
     * luminance the reader needs. A frame without a code is dropped and the next one is tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Crops the full frame, from offset 0,0 at the preview's width and height, without
        // mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // A frame without a code just returns here, and the finally block still resets the
            // reader for the next frame.
            return;
        } finally {
            reader.reset();
        }
        // The camera stops before the result is stored, so no later frame can decode the same code
        // a second time.
        stopCamera();
        new ConfigPrefs().putString("result", text);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The title's left view is the only clickable view, and it behaves like the back key.
        if (view.getId() == R.id.title_left) {
            onBackPressed();
        }
    }
}
