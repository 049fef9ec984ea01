/*
 * Static helpers that read device, package and locale facts from a Context or the default Locale.
 * They keep no state, so each call asks the system again.
 */
package app.wallpaper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class AppUtils
{
    public static int dpToPx(Fragment fragment, float dp)
    {
        return dpToPx(fragment.requireContext(), dp);
    }

    public static int dpToPx(Context context, float dp)
    {
        // Rounds to the nearest pixel: 16 dp at density 2.625 is 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable, and so does a
        // network that is still connecting.
        return info != null && info.isConnected();
    }

    private static PackageInfo getPackageInfo(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The app's own package is always installed while it runs, so a lookup failure is
            // raised as a state error instead of being returned.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionCode(Context context)
    {
        // The integer version code as a decimal string, the form used in request parameters.
        return Integer.toString(getPackageInfo(context).versionCode);
    }

    public static String getVersionName(Context context)
    {
        return getPackageInfo(context).versionName;
    }

    public static String getCountry()
    {
        // Read from the default Locale at the moment of each call, not cached.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    public static long getTotalMemory(Context context)
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Total RAM in bytes, as reported by ActivityManager.
        return info.totalMem;
    }

    public static String getDeviceId(Context context)
    {
        // Can be null or empty; formatDeviceId turns both into "unknown".
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The id as sent in reports: lower case, "unknown" when the device has none.
    public static String formatDeviceId(String deviceId)
    {
        // Locale.US keeps the lowering free of language-specific rules, so "ABC1" always becomes
        // "abc1".
        return deviceId == null || deviceId.isEmpty() ? "unknown" : deviceId.toLowerCase(Locale.US);
    }

    // The "CHANNEL" meta-data of the application, empty when it has none.
    public static String getChannelId(Context context)
    {
        try
        {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
            // A CHANNEL value that is not a string also yields the empty default.
            return metaData == null ? "" : metaData.getString("CHANNEL", "");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    public static boolean hasNavigationBar(Context context)
    {
        // True only when the device has neither a permanent menu key nor a hardware back key.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
            && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
