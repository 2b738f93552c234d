/*
 * Builds a full-screen camera preview in code, asks for the camera permission when it is missing,
 * and hands each preview frame to a ZXing reader until one decodes. The camera is opened in
 * onResume (or once the permission is granted) and released in onPause and onDestroy, so it is
 * held only while the screen is in front. The surface callbacks and startCamera each attach the
 * preview display, whichever of surface and camera comes second. The first decoded text sets
 * selesai, releases the camera and finishes with the result; batal ends the same way with a
 * cancel.
 */
package com.lanvivex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a barcode or QR code with the back camera and returns its text as the customer id.
 * No extras in. On the first code read: result 300 (the code the product screens check, as the
 * favourites list uses) with the text in the "idpel" extra. Back, "Batal", a refused camera
 * permission or a camera that cannot be opened: RESULT_CANCELED without data.
 */
public class barcode_scan_intent extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    private static final int GET_ID_FAV = 300;
    /**
     * Request code of the permission dialog; onRequestPermissionsResult ignores replies with any
     * other code.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 301;

    /**
     * The open camera, null while paused; package-visible so a test can feed it preview frames.
     */
    Camera camera;
    /**
     * Stays -1 when the camera came from Camera.open() without a known id, which makes
     * setDisplayOrientation skip rotation.
     */
    private int cameraId = -1;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed; startCamera attaches the display
     * only while it is set.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Filled by startCamera; left at 0 if reading the parameters throws, and onPreviewFrame then
     * asks the camera on every frame.
     */
    private int previewWidth, previewHeight;
    /**
     * Shared by both decode attempts of a frame; decode resets it after each use.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once a result has been returned, so later frames are ignored.
     */
    private boolean selesai = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Camera preview filling the screen, with a hint on top and a cancel button below.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(this);
        hint.setText("Arahkan kamera ke barcode / QR code");
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        panel.addView(hint, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button batal = new Button(this);
        batal.setText("Batal");
        batal.setOnClickListener(this);
        panel.addView(batal, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setContentView(root);

        // Registered now so that surfaceCreated, which stores the holder, is not missed.
        surfaceView.getHolder().addCallback(this);

        // When the permission is missing, the camera is opened from onRequestPermissionsResult
        // once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because onPause released the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty result (dialog dismissed) counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            Toast.makeText(this, "Izin kamera diperlukan untuk scan barcode", Toast.LENGTH_LONG).show();
            batal();
        }
    }

    /**
     * Opens the back camera (the first camera if none faces back) and starts the preview with
     * this activity as the frame callback. The preview display is attached now if the surface
     * already exists, otherwise in surfaceCreated.
     */
    private void startCamera() {
        // onResume and the permission result can both call this; selesai also stops a reopen after
        // the screen has ended.
        if (camera != null || selesai) {
            return;
        }
        try {
            cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int jumlah = Camera.getNumberOfCameras();
            for (int i = 0; i < jumlah; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
            } else {
                // Camera.open() opens the first back-facing camera or returns null, in which case
                // camera 0 is tried.
                camera = Camera.open();
                if (camera == null && jumlah > 0) {
                    cameraId = 0;
                    camera = Camera.open(0);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "Kamera tidak dapat dibuka", Toast.LENGTH_LONG).show();
            batal();
            return;
        }
        try {
            setDisplayOrientation();
            Camera.Parameters parameters = camera.getParameters();
            // Set only when listed, since setParameters with an unsupported mode throws.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters so the stored size matches what the frames will carry.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Set before startPreview so the first frames already reach onPreviewFrame.
        camera.setPreviewCallback(this);
        // Without a surface yet, surfaceCreated attaches the display later.
        if (surfaceHolder != null) {
            attachPreviewDisplay();
        }
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the preview upright for the current screen rotation (the Camera API documentation
     * recipe). Skipped when the camera's info is unknown.
     */
    private void setDisplayOrientation() {
        if (cameraId < 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras mirror the image, so the angle is reversed; e.g. orientation 270 at
            // rotation 0 gives (360 - 270) % 360 = 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // E.g. a back camera with orientation 90 gives 90 at ROTATION_0 and 0 at ROTATION_90.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    private void attachPreviewDisplay() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            Camera c = camera;
            // Cleared before release so other calls see no camera while it is being torn down.
            camera = null;
            // Removed first so no frame is delivered for a camera about to be released.
            c.setPreviewCallback(null);
            try {
                c.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            c.release();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Kept so a camera opened later can attach to it.
        surfaceHolder = holder;
        if (camera != null) {
            attachPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so startCamera never attaches a surface that no longer exists.
        surfaceHolder = null;
    }

    /**
     * Decodes the luminance (Y) plane of an NV21 frame; a code held sideways to the sensor is
     * tried again on the frame turned a quarter.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (selesai || data == null) {
            return;
        }
        int width = previewWidth, height = previewHeight;
        if (width <= 0 || height <= 0) {
            try {
                Camera.Size size = cam.getParameters().getPreviewSize();
                width = size.width;
                height = size.height;
            } catch (RuntimeException e) {
                return;
            }
        }
        // An NV21 frame begins with width*height luminance bytes (307200 for 640x480) and the
        // chroma follows; a shorter buffer cannot hold that plane.
        if (data.length < width * height) {
            return;
        }
        String text = decode(data, width, height);
        if (text == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y of an image height pixels
                    // wide, a clockwise quarter turn; e.g. with width 4 and height 2, pixel (0,0)
                    // lands at index 1.
                    rotated[x * height + (height - 1 - y)] = data[y * width + x];
                }
            }
            // Width and height are swapped because the turned image is height pixels wide.
            text = decode(rotated, height, width);
        }
        if (text == null) {
            return;
        }
        // Set before releasing and finishing so any frame still queued is ignored.
        selesai = true;
        releaseCamera();
        Intent result = new Intent();
        result.putExtra("idpel", text);
        // Result code 300 instead of RESULT_OK, as the callers check.
        setResult(GET_ID_FAV, result);
        finish();
    }

    private String decode(byte[] yuv, int width, int height) {
        try {
            // Only the first width*height bytes are read as luminance; the false flag leaves the
            // image unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                    0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // In finally so every attempt, found or not, starts from a fresh reader.
            reader.reset();
        }
    }

    private void batal() {
        // Stops onPreviewFrame and startCamera from acting after the cancel.
        selesai = true;
        releaseCamera();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back cancels through batal rather than super, so the camera is released and
        // RESULT_CANCELED is set.
        batal();
    }

    @Override
    public void onClick(View v) {
        batal();
    }
}
