/*
 * Wraps the app's private "local_data" preferences and converts its values: integer id sets are
 * stored as string sets, and the 4K wallpaper list as Gson JSON. Writes use apply, so they take
 * effect in memory at once and reach the disk in the background.
 */
package app.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's preferences: flags, counters, unlocked ids and the cached 4K list (as JSON).
 */
public class LocalDataStore
{
    private static final String WALLPAPER_LIST = "wallpaper_4k_list";

    public final SharedPreferences preferences;

    private LocalDataStore(Context context)
    {
        preferences = context.getSharedPreferences("local_data", Context.MODE_PRIVATE);
    }

    // The preferences object is shared by the context, so each wrapper sees the same data.
    public static LocalDataStore getInstance()
    {
        return new LocalDataStore(MyApp.context);
    }

    public Set<Integer> loadStringSet(String key)
    {
        Set<Integer> ids = new HashSet<>();
        // A missing key gives an empty set; every stored value must parse as an integer, or
        // Integer.valueOf throws.
        for (String id : preferences.getStringSet(key, new HashSet<>()))
        {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public void saveStringSet(String key, Set<Integer> ids)
    {
        // The ids are copied into a new string set; the caller's set is not written.
        Set<String> values = new HashSet<>();
        for (Integer id : ids)
        {
            values.add(id.toString());
        }
        preferences.edit().putStringSet(key, values).apply();
    }

    public List<FourKWallpaperItem.DataBeanX.DataBean> getWallpaperList()
    {
        List<FourKWallpaperItem.DataBeanX.DataBean> list = new Gson().fromJson(
            preferences.getString(WALLPAPER_LIST, "[]"), new WallpaperListTypeToken().getType());
        // Gson yields null for JSON null, so the caller always gets a list.
        return list == null ? new ArrayList<>() : list;
    }

    public void saveWallpaperList(List<FourKWallpaperItem.DataBeanX.DataBean> list)
    {
        preferences.edit().putString(WALLPAPER_LIST, new Gson().toJson(list)).apply();
    }

    public void clearWallpaperList()
    {
        preferences.edit().remove(WALLPAPER_LIST).apply();
    }
}
