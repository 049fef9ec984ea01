/*
 * Shows one 4K wallpaper passed in through the intent, makes sure its local file exists, and lets
 * the user set it as the system wallpaper. onCreate looks up local paths for the item. If the
 * files exist it loads the first path into the image view; otherwise checkStoragePermission leads
 * to downloadWallpaper, whose WallpaperDownloadListener receives this activity. The static helpers
 * expose the loading, fail and progress views and preview loading to other classes. Tapping
 * set-wallpaper hands the first file to WallpaperManager, returns result 101 and finishes; an
 * exception posts a device report unless a stored flag is set. Back navigation goes through
 * exitWithAd.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;
import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.wallpaper.config.AdUnitIds;
import app.wallpaper.config.PageType;
import wallpaper.fourd.app.core.callback.WallpaperDownloadListener;
import wallpaper.fourd.app.core.callback.WallpaperErrorFeedbackCallback;
import app.wallpaper.util.AppUtils;
import app.wallpaper.util.CommonUtils;
import app.wallpaper.util.LocalDataStore;
import app.wallpaper.util.analytics.EventLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FourKPreViewActivity extends BaseAdsActivity {
    public LinearLayout failLayout;
    public LinearLayout loadingLayout;
    public LinearLayout setWallpaperLayout;
    public ImageView previewImage;
    public ProgressBar progressBar;
    /**
     * Defaults to 101 when the intent has no position, and only values up to 100 trigger analytics
     * events.
     */
    public int position;
    public FourKWallpaperItem.DataBeanX.DataBean wallpaperItem;
    /**
     * Only index 0 is used: it is the image shown, the download target and the file set as
     * wallpaper.
     */
    public List<String> filePaths;
    /**
     * onResume checks this flag; when it is set, the next resume clears it and leaves through
     * exitWithAd.
     */
    public boolean pendingFinish = false;

    /**
     * These static helpers take the activity as a parameter and either call its preview loader or
     * return one of its views.
     */
    public static void showPreview(
            FourKPreViewActivity fourKPreViewActivity) {
        fourKPreViewActivity.loadPreviewImage();
    }

    public static LinearLayout getLoadingLayout(
            FourKPreViewActivity fourKPreViewActivity) {
        return fourKPreViewActivity.loadingLayout;
    }

    public static LinearLayout getFailLayout(
            FourKPreViewActivity fourKPreViewActivity) {
        return fourKPreViewActivity.failLayout;
    }

    public static ProgressBar getProgressBar(
            FourKPreViewActivity fourKPreViewActivity) {
        return fourKPreViewActivity.progressBar;
    }

    /**
     * Starts this page for a result through the fragment, so the 101 result set on success goes
     * back through that fragment's host; the item travels as a Parcelable extra.
     */
    public static void open(Fragment fragment, int requestCode, int position,
                            FourKWallpaperItem.DataBeanX.DataBean wallpaperItem) {
        Intent intent = new Intent(fragment.getContext(),
                FourKPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaperItem);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_4k_preview);
        this.previewImage = findViewById(R.id.iv_image);
        this.loadingLayout = findViewById(R.id.layout_loading);
        this.failLayout = findViewById(R.id.layout_load_fail);
        this.setWallpaperLayout = findViewById(
                R.id.layout_set_wallpaper);
        this.progressBar = findViewById(com.facebook.R.id.progress_bar);
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        this.setWallpaperLayout.setOnClickListener(this::onClick);
        loadBannerAd(AdUnitIds.fourKPreview);
        Intent intent = getIntent();
        this.wallpaperItem = intent.getParcelableExtra(
                "wallpaper");
        // With no item extra, no loading state, path lookup or download starts.
        if (this.wallpaperItem != null) {
            // For example, position 3 logs "wallpaper_4k_thumbnail_show_" plus the title, while a
            // missing extra (101) logs nothing.
            this.position = intent.getIntExtra("position", 101);
            if (this.position <= 100) {
                EventLogger.getInstance().logEvent("wallpaper_4k_thumbnail_show_"
                        + this.wallpaperItem.getTitle());
            }
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.filePaths = CommonUtils.getWallpaperPaths(this
                    , this.wallpaperItem);
            // A null or empty path list stops here with the loading layout still visible.
            if (!CollectionUtils.isEmpty(this.filePaths)) {
                // Existing files skip the download entirely and go straight to display.
                if (CommonUtils.filesExist(this.filePaths)) {
                    loadPreviewImage();
                } else {
                    checkStoragePermission();
                }
            }
        }
        // When a navigation bar is present, the set-wallpaper button gets an 80dp bottom margin so
        // it sits above the bar.
        if (AppUtils.hasNavigationBar(this)) {
            ((FrameLayout.LayoutParams) this.setWallpaperLayout
                    .getLayoutParams()).setMargins(0, 0, 0,
                    AppUtils.dpToPx(this, 80.0f));
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_set_wallpaper) {
            // Same position rule as in onCreate: only positions up to 100 log the download event.
            if (this.position <= 100) {
                EventLogger.getInstance().logEvent("wallpaper_4k_detail_download_"
                        + wallpaperItem.getTitle());
            }
            File wallpaperFile = new File(
                    filePaths.get(0));
            if (!wallpaperFile.exists()) {
                Log.w("FourKPreViewActivity",
                        "getWallpaperFile: files == null");
            } else {
                Log.d("FourKPreViewActivity",
                        "file " + wallpaperFile.getPath());
                WallpaperManager wallpaperManager = WallpaperManager
                        .getInstance(this);
                try {
                    Log.d("FourKPreViewActivity",
                            "background set start");
                    // When the screen-sized decode gives null, the raw file stream goes to
                    // WallpaperManager; otherwise the bitmap is re-encoded as JPEG at quality 100
                    // in memory and passed as a byte stream.
                    Bitmap bitmap = CommonUtils.decodeForScreen(this,
                            wallpaperFile);
                    if (bitmap == null) {
                        // try-with-resources closes the file stream after setStream;
                        // available()/1024 logs a rough size in KB.
                        try (FileInputStream fileStream = new FileInputStream(wallpaperFile)) {
                            Log.d("FourKPreViewActivity",
                                    "toWallpaperPreview: "
                                            + (fileStream.available()
                                            / 1024));
                            wallpaperManager
                                    .setStream(fileStream);
                        }
                    } else {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);
                        wallpaperManager
                                .setStream(new ByteArrayInputStream(
                                        byteArrayOutputStream.toByteArray()));
                    }
                    Toast.makeText(this,
                            "Desktop wallpaper is set successfully", Toast.LENGTH_SHORT)
                            .show();
                    // FourDActivity.onActivityResult checks for 101 before it considers a rating
                    // prompt.
                    setResult(101);
                    finish();
                    Log.d("FourKPreViewActivity", "background set end ");
                } catch (Exception e) {
                    e.printStackTrace();
                    String reportedKey = "has_push_wallpaper_error";
                    // Report the failure once, unless it was already reported
                    if (!LocalDataStore.getInstance().preferences
                            .getBoolean(reportedKey, false)) {
                        // Builds the same device summary string as the sensor report, with total
                        // memory divided by 1024 twice and suffixed "M".
                        StringBuilder stringBuilder = new StringBuilder("country:");
                        stringBuilder.append(AppUtils.getCountry());
                        stringBuilder.append(", brand:");
                        stringBuilder.append(Build.BRAND);
                        stringBuilder.append(", model:");
                        stringBuilder.append(Build.MODEL);
                        stringBuilder.append(", version:");
                        stringBuilder.append(Build.VERSION.RELEASE);
                        stringBuilder.append(", total_memory:");
                        stringBuilder.append(
                                AppUtils.getTotalMemory(this) / 1024L / 1024L);
                        stringBuilder.append("M");
                        String message = stringBuilder.toString();
                        Map<String, String> hashMap = new LinkedHashMap<>();
                        hashMap.put("pkgname", getPackageName());
                        hashMap.put("version", AppUtils.getVersionName(this));
                        hashMap.put("vercode", AppUtils.getVersionCode(this));
                        hashMap.put("did", AppUtils.formatDeviceId(AppUtils.getDeviceId(this)));
                        hashMap.put("deviceModel", Build.MODEL);
                        hashMap.put("os", Build.VERSION.RELEASE);
                        hashMap.put("language", AppUtils.getLanguage());
                        hashMap.put("country", AppUtils.getCountry());
                        hashMap.put("channelId", AppUtils.getChannelId(this));
                        hashMap.put("cpu", Build.BOARD);
                        hashMap.put("email", "Open Wallpaper Service Error");
                        hashMap.put("message", message);
                        RetrofitNetwork.INSTANCE.getRequest().postFeedBack(hashMap).enqueue(
                                new WallpaperErrorFeedbackCallback(this));
                    }
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
            }
        } else if (id == R.id.iv_back) {
            exitWithAd();
        } else if (id == R.id.tv_reload) {
            checkStoragePermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingFinish) {
            this.pendingFinish = false;
            exitWithAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8 matches checkStoragePermission. Both entries must be granted.
        if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // A denied or partial grant does nothing here; the reload button can run
            // checkStoragePermission again.
            Log.d("FourKPreViewActivity", "permission granted");
            downloadWallpaper();
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAd();
    }

    /**
     * Posted to the UI thread so it can be called from a download callback thread; it hides both
     * status layouts and shows the set button.
     */
    public void showReadyState() {
        runOnUiThread(() -> {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            setWallpaperLayout.setVisibility(View.VISIBLE);
        });
    }

    public final void downloadWallpaper() {
        // Online, it shows loading and downloads the item's preview URL to the first path, and the
        // listener handles the outcome. Offline, it shows a toast and the fail layout, whose
        // reload button retries.
        if (AppUtils.isNetworkAvailable(this)) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.failLayout.setVisibility(View.GONE);
            DownloadUtil.getInstance().downloadFile(this.wallpaperItem
                            .getPreview(),
                    this.filePaths.get(0), new WallpaperDownloadListener(this));
            return;
        }
        Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT)
                .show();
        this.loadingLayout.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.VISIBLE);
    }

    public final void checkStoragePermission() {
        // App-specific storage needs no runtime permission
        if (getExternalFilesDir("wallpaper_4k") != null) {
            downloadWallpaper();
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            downloadWallpaper();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"},
                    8);
        }
    }

    public final void loadPreviewImage() {
        // An empty list does nothing. Glide loads the image asynchronously while showReadyState
        // reveals the button right away.
        if (this.filePaths.size() != 0) {
            Glide.with(this).load(new File(this.filePaths.get(0))).into(this.previewImage);
            showReadyState();
        }
    }

    // Every other return from the detail page finishes without an interstitial
    public final void exitWithAd() {
        // With the detail-back switch off, the page just finishes. With it on, the static counter
        // rises on every call. If list_return_ads is off, each call shows the interstitial; if it
        // is on, counts 1 and 3 show it while 2 and 4 finish directly. Because the counter is
        // static, it is shared across every opening of this page.
        if (GrayStatus.wallpaper_4k_detail_back) {
            PageType.detailBackCount++;
            if (!GrayStatus.wallpaper_4k_list_return_ads
                    || PageType.detailBackCount % 2 != 0) {
                showInterstitialAd(PageType.detailBack, true, true);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 with RESULT_OK stores the preview URL under "wallpaper" in the default
        // preferences. Every result, matching or not, finishes this activity.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this)
                    .edit();
            edit.putString("wallpaper", this.wallpaperItem.getPreview());
            edit.apply();
        }
        // apply queues the preference write in the background, so finishing right after it does
        // not drop the stored URL.
        finish();
    }
}
