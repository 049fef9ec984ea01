/*
 * setAdLayout names the layout resource the ad is rendered into; load requests an ad for an
 * activity and unit and reports to the listener.
 */
package com.norvenor.live.wallpapers.ui;

import android.app.Activity;

import app.ads.AdListener;

/**
 * A view that loads a native ad and renders it into the layout it was given.
 */
public interface INativeControllerView {
    void setAdLayout(int layout);

    void load(Activity activity, String unit, AdListener listener);
}
