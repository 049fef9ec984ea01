/*
 * Handles the result of one 4K list request for FourKFragment. A response with data code 100 and
 * an empty list clears the store and gives the fragment a fresh start marker, while any other
 * list, including null, is merged and shown. Other codes and transport failures go to handleError,
 * which falls back to stored pages or the fail page only on a first load and otherwise flags a
 * load error on the list.
 */
package app.wallpaper.fragment;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import app.wallpaper.util.CommonUtils;
import app.wallpaper.util.LocalDataStore;
import app.wallpaper.util.analytics.EventLogger;

import java.util.List;

// On a failed first request, locally cached pages are shown when the callback allows it.
public class FourKListCallback extends CommonCallback
{
    private final FourKFragment fragment;

    FourKListCallback(FourKFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object t)
    {
        final FourKWallpaperItem wallpaperItem = (FourKWallpaperItem) t;

        if (wallpaperItem.getData().getCode() == 100)
        {
            List<FourKWallpaperItem.DataBeanX.DataBean> wallpapers =
                wallpaperItem.getData().getPaperList();

            // The reset makes the next response count as a first load; nothing is shown, and the
            // loading and fail layouts keep their current visibility.
            if (wallpapers != null && wallpapers.size() == 0)
            {
                LocalDataStore.getInstance().clearWallpaperList();
                int startId = CommonUtils.newUnusedId();
                fragment.setStartId(startId);
                fragment.setLastItemId(startId);
                fragment.setRequestTime(CommonUtils.currentTimeMillis());
            }
            else
            {
                fragment.saveWallpapers(wallpapers);
                fragment.showWallpapers(wallpapers);
            }

            return;
        }

        // Other codes reuse the failure path with no cache allowed, so they never fall back to
        // stored pages.
        handleError(new Throwable(), false);
    }

    @Override
    public void onFailure(Throwable t, boolean hasCache)
    {
        handleError(t, hasCache);
    }

    private void handleError(Throwable t, boolean hasCache)
    {
        EventLogger.getInstance().logEvent("reload_fail_page_show_net_ok");

        // First load only: lastItemId still equals startId.
        if (fragment.getLastItemId() == fragment.getStartId())
        {
            EventLogger.getInstance().logEvent("first_open_4k_request_fail");

            List<FourKWallpaperItem.DataBeanX.DataBean> wallpapers = null;
            if (hasCache)
            {
                wallpapers = fragment.loadPageItems(fragment.getPageIndex());
            }

            // With no stored page, the spinner stops and pull-to-refresh is enabled so the user
            // can retry.
            if (CollectionUtils.isEmpty(wallpapers))
            {
                fragment.getRefreshLayout().setEnabled(true);
                fragment.getRefreshLayout().setRefreshing(false);

                // Show the fail page only if the loading page was visible.
                if (fragment.getLoadingLayout().getVisibility() == View.VISIBLE)
                {
                    fragment.getFailLayout().setVisibility(View.VISIBLE);
                }
                else
                {
                    fragment.getFailLayout().setVisibility(View.GONE);
                }
                fragment.getLoadingLayout().setVisibility(View.GONE);
            }
            else
            {
                // From here load-more reads the store at pageIndex instead of the network, until a
                // refresh turns this off.
                fragment.setLocalPaging(true);
                fragment.showWallpapers(wallpapers);
            }
        }
        else
        {
            // After the first page, only a load error is flagged on the list; the items already
            // shown stay.
            fragment.getRecyclerView().setLoadError(true);
        }
    }
}
