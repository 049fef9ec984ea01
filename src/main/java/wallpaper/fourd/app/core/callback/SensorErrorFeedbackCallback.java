/*
 * Handles the reply to the sensor error report. Success stores the flag; failure only logs and
 * leaves the flag unset, so the report can go out again.
 */
package wallpaper.fourd.app.core.callback;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.wallpaper.util.LocalDataStore;

/**
 * Once the sensor report is sent, "has_push_sensor_error" keeps it from being sent again.
 */
public class SensorErrorFeedbackCallback extends CommonCallback<JsonElement> {
    public SensorErrorFeedbackCallback(FourDActivity activity) {
    }

    @Override
    public void onResponse(JsonElement t) {
        // apply() writes to disk in the background, but the new value is readable from the
        // preferences at once.
        LocalDataStore.getInstance().preferences.edit().putBoolean("has_push_sensor_error", true).apply();
    }

    @Override
    public void onFailure(Throwable t, boolean hasCache) {
        Log.w("FourDActivity", "sensor feedback failed", t);
    }
}
