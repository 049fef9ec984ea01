/*
 * Connects DownloadUtil to FourKPreViewActivity. DownloadUtil calls back on OkHttp threads, so
 * each method posts its view changes with runOnUiThread. The views are reached through the
 * activity's static accessors.
 */
package wallpaper.fourd.app.core.callback;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;

import java.io.File;

/**
 * Shows the preview's download on its UI thread: progress, then the image, or the fail layout.
 */
public class WallpaperDownloadListener implements DownloadUtil.OnDownloadListener {
    private final FourKPreViewActivity activity;

    public WallpaperDownloadListener(FourKPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloading(int progress) {
        // Progress arrives as 0 to 100, the bar's default range, and only when the server sent a
        // length.
        activity.runOnUiThread(() -> FourKPreViewActivity.getProgressBar(activity).setProgress(progress));
    }

    @Override
    public void onDownloadSuccess(File file) {
        activity.runOnUiThread(() -> FourKPreViewActivity.showPreview(activity));
    }

    @Override
    public void onDownloadFailed(Exception e) {
        activity.runOnUiThread(() -> {
            // The loading layout is hidden first so the two layouts never show together; the fail
            // layout stays visible for its reload button.
            FourKPreViewActivity.getLoadingLayout(activity).setVisibility(View.GONE);
            FourKPreViewActivity.getFailLayout(activity).setVisibility(View.VISIBLE);
        });
    }
}
