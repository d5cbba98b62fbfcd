/*
 * Opens the camera as soon as the screen is built, but ties its preview to the surface only when
 * that surface exists, so frames flow between surfaceCreated and surfaceDestroyed. Each preview
 * frame goes to the zxing QR reader. The first frame that decodes puts its text on screen and
 * unhooks the frame callback, so no later frame replaces it. The camera is released in onDestroy,
 * after the surface callbacks have stopped the preview.
 */
package com.example.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: reads a QR code in the camera's preview frames and shows the text it holds.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private TextView resultText;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        CommonTopView topView = (CommonTopView) findViewById(R.id.capture_topview);
        topView.setAppTitle(getIntent().getStringExtra("title"));
        topView.getGoBack().setOnClickListener(v -> finish());
        resultText = (TextView) findViewById(R.id.capture_result);
        // The camera is opened before the surface exists. surfaceCreated and surfaceDestroyed use
        // this field and onDestroy releases it, so all of them depend on this open having run
        // first.
        camera = Camera.open();
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If the display cannot be set, the error is only printed and the preview is still
            // started below.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Registering the frame callback before startPreview means the first preview frame already
        // reaches onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is cleared before the preview stops, so no frame reaches onPreviewFrame
        // once the surface is gone.
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    /** Frames come in the camera's default format, NV21, whose first width x height bytes are the luminance. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The crop is the whole frame (left 0, top 0, full width and height), not mirrored.
            // For example, a 640x480 preview reads its first 307200 bytes as luminance.
            resultText.setText(reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText());
            // Unhooking the callback after the first decoded code stops further reads, so the
            // shown text stays.
            camera.setPreviewCallback(null);
        } catch (ReaderException e) {
            // no code in this frame: the next one is read
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.release();
    }
}
