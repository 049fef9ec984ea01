/*
 * Gives each screen an interstitial loader for its lifetime: it is created and loaded in onCreate,
 * reloaded after each close and released in onDestroy. showInterstitialAd shows a ready ad and, on
 * request, ends the screen after it; loadBannerAd lays a banner over the bottom of the screen.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdListener;
import app.ads.display.InsertAdDisplay;
import app.ads.loader.InsertAdLoader;
import app.ads.view.NativeAdView;
import app.wallpaper.config.AdUnitIds;
import app.wallpaper.util.analytics.EventLogger;

/**
 * Base of the app's screens: full screen mode, a banner, and an interstitial kept loaded.
 */
public class BaseAdsActivity extends AppCompatActivity {
    private InsertAdLoader insertAdLoader;
    private boolean finishOnAdClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        insertAdLoader = new InsertAdLoader(this, AdUnitIds.getAdUnitId(AdUnitIds.INSERT_PLACEMENT), new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading again right after a close keeps a fresh ad ready for the next call.
                insertAdLoader.load();
                if (finishOnAdClosed) {
                    finish();
                }
            }
        });
        insertAdLoader.load();
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void loadBannerAd(String unit) {
        NativeAdView banner = new NativeAdView(this, null);
        // The banner is added over the existing content rather than into its layout, so each call
        // stacks another banner.
        addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        banner.load(this, unit, null);
    }

    /**
     * Shows the interstitial when one is ready. With finishAfter, the activity finishes once the ad
     * is closed, or at once when none is ready.
     */
    public void showInterstitialAd(String placement, boolean logShow, boolean finishAfter) {
        if (logShow) {
            EventLogger.getInstance().logEvent(placement + "_insert_ads_show");
        }
        if (insertAdLoader.isReady()) {
            // The flag is set only when an ad is shown and keeps its value until the next shown
            // ad, so the close handler follows the most recent request.
            finishOnAdClosed = finishAfter;
            ((InsertAdDisplay) insertAdLoader.getDisplay()).show();
            insertAdLoader.displayState = 0;
        } else if (finishAfter) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is released before super.onDestroy tears the activity down.
        insertAdLoader.release();
        super.onDestroy();
    }
}
