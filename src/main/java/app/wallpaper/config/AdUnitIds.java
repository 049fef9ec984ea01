/*
 * Maps ad placements and screens to the ad unit names that the ad loaders and views use, with
 * constant aliases for the placement enum values.
 */
package app.wallpaper.config;

import com.norvenor.live.wallpapers.ui.INativeControllerView;

public class AdUnitIds
{
    public enum AdPlacement
    {
        REWARD, INSERT
    }

    public static final AdPlacement REWARD_PLACEMENT = AdPlacement.REWARD;
    public static final AdPlacement INSERT_PLACEMENT = AdPlacement.INSERT;

    public static final String fourKPreview = "banner_4k_preview";
    public static final String[] adUnits = {"native_setting", "native_camera"};
    // showInsertAd reports the camera event for this value.
    public static final String cameraInsertUnit = PageType.CAMERA;

    public static String getAdUnitId(AdPlacement placement)
    {
        // Every placement but REWARD maps to the interstitial unit.
        return placement == AdPlacement.REWARD ? "reward_4k_unlock" : "insert_4k_back";
    }

    public static String getAdUnit(String[] units, int index)
    {
        // The index must lie within the array, 0 or 1 for adUnits; any other index throws
        // ArrayIndexOutOfBoundsException.
        return units[index];
    }

    /**
     * Tells the native ad view which layout to render into.
     */
    public static void bindNativeAd(INativeControllerView view, String placement, String clickControl, int layout)
    {
        view.setAdLayout(layout);
    }
}
