/*
 * Stores the game category ids as one comma-joined string in preferences. getInstance returns a
 * fresh wrapper with no state of its own, so every instance sees the same stored list.
 */
package app.wallpaper.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the game categories loaded so far, kept in LocalDataStore's preferences.
 */
public class GameIdCache
{
    private static final String KEY = "game_ids";

    public static GameIdCache getInstance()
    {
        return new GameIdCache();
    }

    // A mutable list, null when nothing is stored.
    public List<Integer> getIds()
    {
        String stored = LocalDataStore.getInstance().preferences.getString(KEY, null);
        if (stored == null)
        {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        // [3, 7] is stored as "3,7"; an empty list is stored as "", which splits into no ids and
        // so gives an empty list rather than null.
        for (String id : TextUtils.split(stored, ","))
        {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public void saveIds(List<Integer> ids)
    {
        LocalDataStore.getInstance().preferences.edit().putString(KEY, TextUtils.join(",", ids)).apply();
    }
}
