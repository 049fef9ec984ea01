/*
 * Logs slide events for a grid page. onScrolled fires on every scroll step, so each step whose
 * vertical delta passes the fragment's threshold reports one event: below minus the threshold as
 * an up slide, above it as a down slide, for the three wallpaper page types only. Steps within the
 * threshold, and other page types, report nothing. Each return to the idle state logs one
 * feed_page_slide event, whatever the direction.
 */
package app.wallpaper.fragment;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Outline;
import app.wallpaper.config.PageType;
import app.wallpaper.util.analytics.PageEventLogger;

public class PageScrollListener extends RecyclerView.OnScrollListener
{
    private final BaseFragment fragment;
    private final String pageType;

    PageScrollListener(BaseFragment fragment, String pageType)
    {
        this.fragment = fragment;
        this.pageType = pageType;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // With a threshold of 100, dy of -150 reports an up slide, 150 a down slide, and exactly
        // 100 or -100 reports nothing.
        if (dy < -fragment.getScrollThreshold())
        {
            Log.e("BaseFragment", dy + "");

            if (pageType.equals(PageType.THREE_D))
            {
                Outline.reportEvent("wallpaper3d_page_up_slide", "wallpaper3d_page_up_slide");
            }
            else if (pageType.equals(PageType.FOUR_K))
            {
                Outline.reportEvent("wallpaper4k_page_up_slide", "wallpaper4k_page_up_slide");
            }
            else if (pageType.equals(PageType.LIVE))
            {
                Outline.reportEvent("wallpaperlive_page_up_slide", "wallpaperlive_page_up_slide");
            }
        }
        else if (dy > fragment.getScrollThreshold())
        {
            Log.e("BaseFragment", dy + "");

            if (pageType.equals(PageType.THREE_D))
            {
                Outline.reportEvent("wallpaper3d_page_down_slide", "wallpaper3d_page_down_slide");
            }
            else if (pageType.equals(PageType.FOUR_K))
            {
                Outline.reportEvent("wallpaper4k_page_down_slide", "wallpaper4k_page_down_slide");
            }
            else if (pageType.equals(PageType.LIVE))
            {
                Outline.reportEvent("wallpaperlive_page_down_slide", "wallpaperlive_page_down_slide");
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        switch (newState)
        {
            case RecyclerView.SCROLL_STATE_IDLE:
                PageEventLogger.getInstance().logEvent("feed_page_slide");
                break;
        }
    }
}
