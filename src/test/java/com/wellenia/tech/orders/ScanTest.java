/*
 * Drives a QR scan started from the order page, end to end under Robolectric. The page sends a
 * qrcode request and the capture screen it starts is opened, with its preview surface created by
 * hand. Made-up NV21 camera frames are then fed in through the shadow camera, and the capture
 * result is handed back to the browser activity, whose answer to the page is read. The static scan
 * field carries the intent from scanFromPage to answer, so answer must follow a scanFromPage call
 * for the same screen.
 */
package com.wellenia.tech.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.managers.qr.camera.open.OpenCamera;
import com.wellenia.tech.utils.ConfigPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class ScanTest extends AppTest {

    /** The intent the page's scan started, as the browser asked for it. */
    private static Intent scan;

    @Before
    public void setUp() {
        // the device's back camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered under id 0 before each test, so the capture screen started later finds a
        // back-facing camera in ShadowCamera's list.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The page calls qrcode; the scan screen it starts opens, and its preview surface appears. */
    private static Activity scanFromPage(Activity browser, String callbackId) throws Exception {
        OrderPageTest.send(browser, "qrcode", "", callbackId);
        scan = TestSupport.nextIntent(browser);
        assertEquals("com.wellenia.tech.capture", scan.getAction());
        // Started from a copy, which leaves the recorded intent in scan untouched for
        // receiveResult in answer.
        Activity capture = TestSupport.start(new Intent(scan));
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // The fake surface holder only records callbacks, so each one is told by hand that the
        // preview surface exists. The list is copied to an array first, so a callback that adds or
        // removes callbacks does not disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** The camera hands the screen one preview frame (NV21) showing the text as a QR code, or nothing. */
    private static void frame(Activity capture, String text) throws Exception {
        Camera camera = ((OpenCamera) ReflectionHelpers.getField(capture, "openCamera")).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane, so
        // for example 640x480 needs 640*480*3/2 = 460800 bytes. Filling with 128 makes the chroma
        // neutral.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        BitMatrix code = text == null ? null
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is drawn: 0 (dark) where the QR matrix has a module and
                // 255 (white) elsewhere. With text null the whole plane is white, a frame with
                // nothing to decode.
                nv21[y * size.width + x] = code != null && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** The scan screen's result handed back to the page, and the page's answer. */
    private static JSONObject answer(Activity browser, Activity capture, String callbackId) throws Exception {
        shadowOf(browser).receiveResult(scan, shadowOf(capture).getResultCode(), null);
        return OrderPageTest.answer(browser, callbackId);
    }

    @Test
    public void aPageScanGetsTheCodeBackAndBackReturnsNothing() throws Exception {
        Activity browser = OrderPageTest.openFirstOrder();

        Activity capture = scanFromPage(browser, "cb_scan");
        // A blank frame must leave the screen open, so only a decodable frame ends the scan.
        frame(capture, null);
        assertFalse(capture.isFinishing());
        frame(capture, "PO20240003");
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        JSONObject reply = answer(browser, capture, "cb_scan");
        assertEquals(0, reply.getInt("response_code"));
        assertEquals("PO20240003", reply.getString("response"));
        // where every other caller reads it
        assertEquals("PO20240003", new ConfigPrefs().getString("result"));

        // A second scan from the same page under a new callback id. Back must finish it with
        // RESULT_CANCELED, which the page sees as response_code -1.
        Activity again = scanFromPage(browser, "cb_back");
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(-1, answer(browser, again, "cb_back").getInt("response_code"));
    }
}
