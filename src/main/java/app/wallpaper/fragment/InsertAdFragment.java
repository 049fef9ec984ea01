/*
 * Keeps one insert ad per fragment view: loadInsertAd builds and starts an InsertAdLoader for a
 * placement, showInsertAd reports a page-specific event and shows the ad only when it is ready,
 * and onDestroyView releases the loader. A call to showInsertAd before loadInsertAd, or before
 * loading completes, reports the event but shows nothing.
 */
package app.wallpaper.fragment;

import app.ads.display.InsertAdDisplay;
import app.ads.loader.InsertAdLoader;
import app.common.Outline;
import app.wallpaper.config.AdUnitIds;
import app.wallpaper.config.PageType;

public abstract class InsertAdFragment extends BaseFragment
{
    public static final String logTag = "o";

    private InsertAdLoader adLoader;

    InsertAdLoader getAdLoader()
    {
        return adLoader;
    }

    @Override
    public void onDestroyView()
    {
        if (adLoader != null)
        {
            adLoader.release();
        }

        super.onDestroyView();
    }

    protected void loadInsertAd(AdUnitIds.AdPlacement placement)
    {
        adLoader = new InsertAdLoader(getActivity(), AdUnitIds.getAdUnitId(placement),
            new InsertAdListener(this));
        adLoader.load();
    }

    /**
     * Event names exist for four page types; any other page type reports nothing but can still
     * show the ad.
     */
    public void showInsertAd(String pageType)
    {
        if (pageType.equals(PageType.THREE_D))
        {
            Outline.reportEvent("wallpaper3d_insert_ads_show", "wallpaper3d_insert_ads_show");
        }
        else if (pageType.equals(PageType.FOUR_K))
        {
            Outline.reportEvent("wallpaper4k_insert_ads_show", "wallpaper4k_insert_ads_show");
        }
        else if (pageType.equals(PageType.LIVE))
        {
            Outline.reportEvent("wallpaperlive_insert_ads_show", "wallpaperlive_insert_ads_show");
        }
        else if (pageType.equals(PageType.CAMERA))
        {
            Outline.reportEvent("camera_insert_ads_show", "camera_insert_ads_show");
        }
        if (adLoader != null && adLoader.isReady())
        {
            if (adLoader.isReady())
            {
                ((InsertAdDisplay) adLoader.getDisplay()).show();
                adLoader.displayState = 0;
            }
        }
    }
}
