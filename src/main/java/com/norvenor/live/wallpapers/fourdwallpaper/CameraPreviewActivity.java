/*
 * Opens a camera in onCreate and draws its preview on a full-screen SurfaceView once the surface
 * exists. The preview stops when the surface goes away, and the camera is released in onDestroy.
 * Callers start it with start, which passes the facing as an extra.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * Full screen preview of the camera with the facing it was started with.
 */
public class CameraPreviewActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    public Camera camera;

    public static void start(Fragment fragment, int requestCode, int facing) {
        Intent intent = new Intent(fragment.getContext(), CameraPreviewActivity.class);
        intent.putExtra("facing", facing);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
        // Without the extra, the back camera is used.
        int facing = getIntent().getIntExtra("facing", Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first camera with the wanted facing; when none matches, camera
        // stays null and the screen stays empty.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // The preview can be attached only once the surface exists, which is why this waits
            // for the callback instead of running in onCreate.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreviewActivity", "cannot start the preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // Releasing the camera frees it for other apps; the object cannot be used afterwards.
            camera.release();
        }
        super.onDestroy();
    }
}
