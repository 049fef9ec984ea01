/*
 * Stand-in for an ad SDK's interstitial loader (no ad service can be had here). load() makes a
 * placeholder ad ready at once; displayState is 1 while one is ready and not yet shown.
 */
package app.ads.loader;

import android.app.Activity;

import app.ads.AdListener;
import app.ads.display.InsertAdDisplay;

public class InsertAdLoader {
    public int displayState;

    private final Activity activity;
    private final String unit;
    private final AdListener listener;
    private InsertAdDisplay display;

    public InsertAdLoader(Activity activity, String unit, AdListener listener) {
        this.activity = activity;
        this.unit = unit;
        this.listener = listener;
    }

    public void load() {
        display = new InsertAdDisplay(activity, unit, listener, false);
        displayState = 1;
        listener.onAdLoaded();
    }

    public boolean isReady() {
        return display != null && displayState == 1;
    }

    public Object getDisplay() {
        return display;
    }

    public void release() {
        display = null;
        displayState = 0;
    }
}
