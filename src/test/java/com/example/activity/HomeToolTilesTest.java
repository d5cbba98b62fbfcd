/*
 * Opens home tiles 9 to 11 with Home.open and checks each screen's title. The train screen also
 * shows a placeholder text. The scan screen's camera is fed fake preview frames: first a flat grey
 * frame, which must leave the result empty, then one with a QR code painted into its luminance
 * plane, whose text must appear. A tall screen qualifier keeps all the tiles on screen.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Home;
import com.example.bus.BusActivity;
import com.example.traffic.HcpSearchActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import localserver.LocalServer;

/** J54: home tiles 9-11, train tickets, bus lines and the QR scan (a screen tall enough for all the tiles). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomeToolTilesTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void trainAndBusTilesShowTheirTitleAndTheServiceToCome() throws Exception {
        HcpSearchActivity train = Home.open(9, HcpSearchActivity.class);
        assertEquals("火车票查询", text(train, R.id.app_title));
        assertEquals("正在努力研发中,敬请期待", text(train, R.id.text_page_text));
        assertEquals("公交查询", text(Home.open(10, BusActivity.class), R.id.app_title));
    }

    @Test
    public void scanShowsTheTextOfTheQrCodeInAPreviewFrame() throws Exception {
        MipcaActivityCapture scan = Home.open(11, MipcaActivityCapture.class);
        assertEquals("扫一扫", text(scan, R.id.app_title));
        // Robolectric creates no real surface, so each registered callback's surfaceCreated is
        // called by hand before the camera field is read.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Reads the activity's private field named "camera" by reflection.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The default preview format, NV21, needs one luma byte per pixel plus half as many chroma
        // bytes: a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A value of 128 everywhere is mid-grey luma with neutral chroma, an image with no code in
        // it.
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("", text(scan, R.id.capture_result));
        // The code is a square whose side is the preview height, so it fits the frame's height
        // when placed at the left edge.
        BitMatrix code = new QRCodeWriter().encode("http://tourist.example/scenic/1001", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is rewritten: a set module becomes 0 (black) and everything
                // else 255 (white). Columns at x ≥ height, such as 480 to 639 in a 640x480 frame,
                // stay white; the chroma bytes stay 128.
                frame[y * size.width + x] = (byte) (x < size.height && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("http://tourist.example/scenic/1001", text(scan, R.id.capture_result));
    }
}
