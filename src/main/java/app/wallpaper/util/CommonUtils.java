/*
 * Static helpers that read assets, hand out ids, read the clock and sensors, and locate and decode
 * downloaded 4K wallpaper files. Only newUnusedId keeps state, a counter shared by the whole
 * process; hasGyroscope needs MyApp.context to be set.
 */
package app.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Small helpers: assets, ids, time, sensors and the local files of 4K wallpapers.
 */
public class CommonUtils {
    // Item ids are positive, so the ids handed out here count down from -1.
    private static int lastId = 0;

    // The text of an asset file, null when it cannot be read.
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The \A delimiter matches only the start of the input, so the single token read is
            // the whole file.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized int newUnusedId() {
        // Synchronized, so concurrent callers never get the same value.
        return --lastId;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // Whether the device has a gyroscope.
    public static boolean hasGyroscope() {
        SensorManager manager = (SensorManager) MyApp.context.getSystemService(Context.SENSOR_SERVICE);
        return manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    // The local file of the wallpaper's preview image.
    public static List<String> getWallpaperPaths(Context context, FourKWallpaperItem.DataBeanX.DataBean wallpaper) {
        File dir = context.getExternalFilesDir("wallpaper_4k");
        // The file is named after the wallpaper id, inside the app's external "wallpaper_4k"
        // folder.
        return Collections.singletonList(new File(dir, wallpaper.getId() + ".jpg").getPath());
    }

    public static boolean filesExist(List<String> paths) {
        // An empty list has nothing missing, so it yields true.
        for (String path : paths) {
            if (!new File(path).exists()) {
                return false;
            }
        }
        return true;
    }

    // The file decoded no larger than the screen, null when it is no image.
    public static Bitmap decodeForScreen(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        options.inSampleSize = 1;
        // The sample size doubles while the halved image still covers the screen in both
        // directions: a 4320x7680 image on a 1080x1920 screen stops at 4, giving exactly
        // 1080x1920.
        while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
