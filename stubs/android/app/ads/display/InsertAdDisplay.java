/*
 * Stand-in for an ad SDK's full-screen ad (no ad service can be had here): a dialog labelled "Ad".
 * A rewarded one reports the reward once it has played for WATCH_MS; closing it reports onAdClosed.
 */
package app.ads.display;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import app.ads.AdListener;

public class InsertAdDisplay {
    public static final long WATCH_MS = 5000;

    private final Activity activity;
    private final String unit;
    private final AdListener listener;
    private final boolean rewarded;

    public InsertAdDisplay(Activity activity, String unit, AdListener listener, boolean rewarded) {
        this.activity = activity;
        this.unit = unit;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public void show() {
        TextView label = new TextView(activity);
        label.setText("Ad\n" + unit);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.parseColor("#FFE082"));
        label.setTextColor(Color.BLACK);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(label);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable reward = listener::onUserEarnedReward;
        if (rewarded) {
            handler.postDelayed(reward, WATCH_MS);
        }
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(reward);
            listener.onAdClosed();
        });
        dialog.show();
    }
}
