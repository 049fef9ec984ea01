/*
 * Handles the reply to the wallpaper error report. A failed send is only logged under the preview
 * activity's tag and leaves the flag false, so a later failure is reported again.
 */
package wallpaper.fourd.app.core.callback;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.wallpaper.util.LocalDataStore;

/**
 * Once the wallpaper report is sent, "has_push_wallpaper_error" keeps it from being sent again.
 */
public class WallpaperErrorFeedbackCallback extends CommonCallback<JsonElement> {
    public WallpaperErrorFeedbackCallback(FourKPreViewActivity activity) {
    }

    @Override
    public void onResponse(JsonElement t) {
        // The setWallpaper check in FourKTest waits on this flag and then expects no second
        // report.
        LocalDataStore.getInstance().preferences.edit().putBoolean("has_push_wallpaper_error", true).apply();
    }

    @Override
    public void onFailure(Throwable t, boolean hasCache) {
        Log.w("FourKPreViewActivity", "wallpaper feedback failed", t);
    }
}
