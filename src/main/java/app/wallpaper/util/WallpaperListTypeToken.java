/*
 * Carries the full generic list type so Gson can rebuild the cached wallpaper list.
 */
package app.wallpaper.util;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

public class WallpaperListTypeToken extends TypeToken<List<FourKWallpaperItem.DataBeanX.DataBean>>
{
}
