/*
 * Shows a screen from which the user opens a camera preview with the front or back camera, or
 * opens one of two external store links, logging each tap to two event loggers. onCreateView
 * inflates the layout, and onActivityCreated then wires the clicks, a flag-controlled recommend
 * block, a native ad and an interstitial ad. A camera tap goes through openCamera, which checks
 * for a matching camera and for the CAMERA permission. When the permission must be asked for
 * first, the chosen facing is kept in cameraFacing so onRequestPermissionsResult can start the
 * same preview once it is granted.
 */
package com.norvenor.live.wallpapers.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.INativeControllerView;

import app.wallpaper.config.AdUnitIds;
import app.wallpaper.fragment.InsertAdFragment;
import app.wallpaper.util.analytics.EventLogger;
import app.wallpaper.util.analytics.PageEventLogger;

public class CameraFragment extends InsertAdFragment implements View.OnClickListener {

    /**
     * Facing last requested by openCamera, holding a Camera.CameraInfo facing constant; read back
     * in onRequestPermissionsResult because the permission callback carries no facing of its own.
     */
    public int cameraFacing;
    /**
     * Null until onActivityCreated assigns it.
     */
    public INativeControllerView nativeAdContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView runs here rather than in onCreateView because the view must already be
        // inflated; all four taps route to onClick.
        findView(R.id.fl_camera_back_wallpaper).setOnClickListener(this);
        findView(R.id.fl_camera_front_wallpaper).setOnClickListener(this);
        findView(R.id.iv_item_new_emoji).setOnClickListener(this);
        findView(R.id.iv_item_emoji_keyboard).setOnClickListener(this);
        // The flag is read once, so changing GrayStatus later does not show or hide the block
        // until the view is created again.
        findView(R.id.ll_recommend).setVisibility(GrayStatus.camera_page_app_recommend_control ? View.VISIBLE : View.GONE);
        nativeAdContainer = findView(R.id.fl_native_ad_container);
        AdUnitIds.bindNativeAd(nativeAdContainer, "", "banner_camera_click_control", R.layout.layout_native_ad_setting);
        // Loads only after bindNativeAd has configured the same container on the line above.
        nativeAdContainer.load(getActivity(), AdUnitIds.getAdUnit(AdUnitIds.adUnits, 1), null);
        showInsertAd(AdUnitIds.cameraInsertUnit);
    }


    @Override
    public void onClick(View v) {
        // Each case logs the same event name to both loggers before acting; ids not listed here
        // are ignored.
        switch (v.getId()) {
            case R.id.fl_camera_front_wallpaper:
                PageEventLogger.getInstance().logEvent("camera_page_mirror_click");
                EventLogger.getInstance().logEvent("camera_page_mirror_click");
                openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
            case R.id.fl_camera_back_wallpaper:
                PageEventLogger.getInstance().logEvent("camera_page_transparent_click");
                EventLogger.getInstance().logEvent("camera_page_transparent_click");
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.iv_item_new_emoji:
                PageEventLogger.getInstance().logEvent("camera_page_emoji_click");
                EventLogger.getInstance().logEvent("camera_page_emoji_click");
                // If no installed app can view the link, openUrl swallows the failure, so the tap
                // only logs its event.
                openUrl(getContext(), "https://play.google.com/store/apps/details?id=com.newfunny.emojis&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
            case R.id.iv_item_emoji_keyboard:
                PageEventLogger.getInstance().logEvent("camera_page_keyboard_click");
                EventLogger.getInstance().logEvent("camera_page_keyboard_click");
                openUrl(getContext(), "https://play.google.com/store/apps/details?id=com.efficient.emojis.keyboards&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
        }
    }

    // Opens the camera preview only if a camera with the requested facing exists and the permission is granted.
    public final void openCamera(int facing) {
        // Stored before any check so that a later permission result knows which camera was asked
        // for.
        this.cameraFacing = facing;
        boolean hasCamera = false;
        // Below this API level the search is skipped, hasCamera stays false and the toast is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Stops at the first camera whose facing matches; for example, with camera 0 facing
            // back and camera 1 facing front, a front request checks 0, then matches at 1.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (facing == cameraInfo.facing) {
                    hasCamera = true;
                    break;
                }
            }
        }
        if (hasCamera) {
            // Asking for the permission returns at once; the preview is then started from
            // onRequestPermissionsResult under the same request code.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0x1c6);
            } else {
                CameraPreviewActivity.start(this, 8, facing);
            }
        } else {
            Toast.makeText(getContext(), "This function is not supported because your phone has no front facing camera.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0x1c6:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraPreviewActivity.start(this, 8, cameraFacing);
                } else {
                    Toast.makeText(getContext(), "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires each time the fragment becomes visible, so returning to this page logs the show
        // event again.
        if (isVisibleToUser) {
            PageEventLogger.getInstance().logEvent("camera_page_show");
            EventLogger.getInstance().logEvent("camera_page_show");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
