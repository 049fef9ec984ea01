/*
 * Stand-in for an ad SDK's native ad view (no ad service can be had here): load() shows the bound
 * layout, or a plain "Ad" label, as the loaded ad. Also serves as the banner.
 */
package app.ads.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvenor.live.wallpapers.ui.INativeControllerView;

import app.ads.AdListener;

public class NativeAdView extends FrameLayout implements INativeControllerView {
    private int adLayout;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdLayout(int layout) {
        this.adLayout = layout;
    }

    @Override
    public void load(Activity activity, String unit, AdListener listener) {
        removeAllViews();
        if (adLayout != 0) {
            LayoutInflater.from(activity).inflate(adLayout, this, true);
        } else {
            TextView label = new TextView(activity);
            label.setText("Ad");
            addView(label);
        }
        setContentDescription(unit);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
