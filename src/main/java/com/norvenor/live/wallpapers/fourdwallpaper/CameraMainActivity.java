/*
 * Hosts CameraFragment as the whole content of its own activity.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvenor.live.wallpapers.fragment.CameraFragment;

/**
 * Shows the camera page on its own.
 */
public class CameraMainActivity extends AppCompatActivity {
    /**
     * Starts from the caller's context without FLAG_ACTIVITY_NEW_TASK, so callers must pass an
     * activity context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, CameraMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CameraFragment()).commit();
        }
    }
}
