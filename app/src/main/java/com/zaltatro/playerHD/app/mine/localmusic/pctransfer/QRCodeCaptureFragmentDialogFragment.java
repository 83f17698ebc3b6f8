/*
 * Opens the camera once the preview surface exists and the page is resumed, passes each preview
 * frame to a zxing QR reader, and takes a host and port from the decoded text, either as a URI or
 * as a dotted address followed by a port. The first usable address sets done, which stops further
 * decoding and any camera restart; the camera is then released on the main thread, the wireless
 * transfer starts and the transfer page follows. holder, camera and done are shared by the surface
 * callbacks, the lifecycle methods and the frame decoder.
 */
package com.zaltatro.playerHD.app.mine.localmusic.pctransfer;

import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wireless song transfer from a computer: the camera reads the QR code the computer shows, which
 * names the computer's address and port; the transfer connects to it and the page of the songs
 * being sent follows (result OK for the page that opened this one).
 */
public class QRCodeCaptureFragmentDialogFragment extends PageDialogFragment implements SurfaceHolder.Callback {

    private static final Pattern ADDRESS = Pattern.compile("(\\d{1,3}(?:\\.\\d{1,3}){3}):(\\d{1,5})");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True while one frame is being decoded; frames arriving meanwhile are dropped.
     */
    private boolean decoding;
    /**
     * Once true, no frame is decoded and startCamera does nothing, so resuming never reopens the
     * camera.
     */
    private boolean done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_pad_qrcode_capture);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SurfaceView preview = (SurfaceView) view.findViewById(R.id.qrcode_capture_preview);
        // The camera starts only from surfaceCreated, because setPreviewDisplay needs the holder.
        preview.getHolder().addCallback(this);
        view.findViewById(R.id.qrcode_capture_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so onResume does not restart the camera without a surface.
        holder = null;
        stopCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only restarts while a surface is held; otherwise surfaceCreated starts it later.
        if (holder != null) {
            startCamera();
        }
    }

    private void startCamera() {
        // surfaceCreated and onResume may both call this; the guard opens the camera at most once.
        if (camera != null || done) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                showToast(R.string.kg_hdmine_qrcode_no_camera);
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    decodeFrame(data, cam);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            // Releases whatever was opened, so camera is null again and a later start can retry.
            stopCamera();
            showToast(R.string.kg_hdmine_qrcode_no_camera);
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before stopping so no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** One preview frame (NV21): its QR code, if it has one that names an address, connects. */
    private void decodeFrame(byte[] data, Camera cam) {
        if (decoding || done) {
            return;
        }
        decoding = true;
        try {
            Camera.Size size = cam.getParameters().getPreviewSize();
            // The crop is the whole frame (left 0, top 0, full preview size), not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            onCodeRead(result.getText());
        } catch (Exception e) {
            // no code in this frame: the next one is tried
        } finally {
            // Runs after every attempt, success or failure, so the next frame starts with a fresh
            // reader and is not blocked.
            reader.reset();
            decoding = false;
        }
    }

    private void onCodeRead(String text) {
        String host = null;
        int port = -1;
        Uri uri = Uri.parse(text);
        if (uri.getHost() != null && uri.getPort() > 0) {
            host = uri.getHost();
            port = uri.getPort();
        } else {
            Matcher m = ADDRESS.matcher(text);
            if (m.find()) {
                host = m.group(1);
                port = Integer.parseInt(m.group(2));
            }
        }
        // The port must lie in 1..65535; otherwise this frame is ignored and scanning continues.
        if (host == null || port <= 0 || port > 65535) {
            return;
        }
        // Set before posting so later frames return at once and the transfer is started only once.
        done = true;
        final String address = host;
        final int socketPort = port;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopCamera();
                BackgroundServiceUtil.transferViaWireless(address, socketPort);
                setResult(Activity.RESULT_OK);
                next(new TransferSongFragmentDialogFragment());
            }
        });
    }
}
