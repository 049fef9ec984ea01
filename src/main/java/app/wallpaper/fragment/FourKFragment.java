/*
 * Shows a grid of wallpapers fetched twenty per request, with a locally stored list as fallback,
 * and puts locked items behind a rewarded-ad dialog. onActivityCreated wires the views, dialog,
 * insert ad and adapter, seeds the stored list from a bundled JSON asset when it is empty or
 * incomplete, then requests page 1 or shows the fail layout when offline. Responses arrive in
 * FourKListCallback, which merges them into the store and calls showWallpapers; unlock events
 * arrive in FourKRewardListener through the package accessors at the bottom. The code treats
 * lastItemId equal to startId as a first load: the list is replaced rather than appended, and
 * errors go to the fail page.
 */
package app.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.wallpaper.adapter.WallpaperAdapter;
import app.wallpaper.config.AdUnitIds;
import app.wallpaper.config.PageType;
import app.wallpaper.decoration.GridSpacingDecoration;
import app.wallpaper.dialog.RewardDialog;
import app.wallpaper.util.AppUtils;
import app.wallpaper.util.CommonUtils;
import app.wallpaper.util.LocalDataStore;
import app.wallpaper.util.WallpaperListTypeToken;
import app.wallpaper.util.analytics.EventLogger;
import app.wallpaper.util.analytics.PageEventLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FourKFragment extends InsertAdFragment
    implements LoadMoreRecyclerView.OnLoadMoreListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Zero-based count of pages shown so far; a request sends pageIndex + 1, and local paging
     * reads the slice at pageIndex.
     */
    private int pageIndex = 0;
    /**
     * Marker from CommonUtils.newUnusedId(); lastItemId is reset to it on refresh so that the next
     * response replaces the list.
     */
    private int startId;
    /**
     * Id of the last wallpaper shown, or startId while nothing has been shown since the last
     * reset.
     */
    private int lastItemId = 0;

    /**
     * True once a failed first request was answered with stored items; load-more then pages the
     * store instead of the network until onRefresh clears it.
     */
    private boolean localPaging = false;

    /**
     * Item index of the last clicked wallpaper, not its view-holder position; FourKRewardListener
     * reads it to unlock and open that item after the ad.
     */
    private int clickedPosition;

    // Whether the user is a VIP, taken from the fragment arguments.
    private boolean vipUser = false;
    // Set once the reward is earned; the preview opens when the ad is closed.
    private boolean pendingUnlock;
    // Ids of the wallpapers the user has unlocked.
    private Set<Integer> unlockedIds;

    private RewardDialog unlockDialog;

    private RewardDialog.RewardListener rewardListener = new FourKRewardListener(this);

    /**
     * Set to 100001 when the first request starts with a network and 100002 when it is skipped
     * offline; onClick reads it only to pick which retry event to log.
     */
    private int loadState;
    private WallpaperAdapter adapter;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;

    private SwipeRefreshLayout refreshLayout;

    private long requestTime;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            this.vipUser = args.getBoolean("is_vip_user");
        }

        // In this case onCreateView inflated the no-sdcard layout, so none of the 4K views, the
        // dialog or the adapter are set up and no request is made.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return;
        }

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first page is shown or the first load fails.
        refreshLayout.setEnabled(false);

        recyclerView = findView(R.id.rv_4k);
        loadingLayout = findView(R.id.ll_loading);
        failLayout = findView(R.id.ll_fail);

        findView(R.id.tv_reload).setOnClickListener(this);

        EventLogger.getInstance().logEvent("wallpaper_4k_page_show_retry");

        unlockDialog = new RewardDialog(getActivity(), AdUnitIds.REWARD_PLACEMENT,
            PageType.FOUR_K);
        unlockDialog.listener = rewardListener;

        // Closing or cancelling the unlock dialog both go through onBackFromDetail, which may show
        // the insert ad.
        unlockDialog.dismissCallback = () -> onBackFromDetail();
        unlockDialog.cancelCallback = () -> onBackFromDetail();

        // Loaded up front so showInsertAd can display it at once when it is ready.
        loadInsertAd(AdUnitIds.INSERT_PLACEMENT);

        adapter = new WallpaperAdapter(getContext(), vipUser);
        adapter.onItemClickListener = this::onItemClick;

        recyclerView.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(this, 8.0F)));
        recyclerView.setHasFixedSize(true);
        // Column count comes from an integer resource, so it can differ by device configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
            getResources().getInteger(R.integer.fragment_item_index)));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);

        addPageScrollListener(recyclerView, PageType.FOUR_K);

        // Copied into a HashSet so the reward listener can add ids and save the whole set back
        // under the same key.
        unlockedIds = new HashSet<>(LocalDataStore.getInstance().loadStringSet("4k_unlock_ids"));

        // Reload the wallpaper list from fourk_list.json when needed.
        List<FourKWallpaperItem.DataBeanX.DataBean> cachedWallpapers =
            LocalDataStore.getInstance().getWallpaperList();

        // The file is read when the cache is empty, or when its first item lacks a thumbnail or a
        // preview. A valid cache, with the items merged from the network, is kept.
        if (CollectionUtils.isEmpty(cachedWallpapers)
            || TextUtils.isEmpty(cachedWallpapers.get(0).getThumbnail())
            || TextUtils.isEmpty(cachedWallpapers.get(0).getPreview()))
        {
            final String wallpapersFileName = "fourk_list.json";

            String cachedJson = CommonUtils.readAsset(getContext(), wallpapersFileName);
            cachedWallpapers = new Gson().fromJson(cachedJson,
                new WallpaperListTypeToken().getType());

            // Only a non-empty parse result overwrites the store, so an unreadable or empty asset
            // leaves the stored list as it was.
            if (!CollectionUtils.isEmpty(cachedWallpapers))
            {
                LocalDataStore.getInstance().saveWallpaperList(cachedWallpapers);
            }
        }

        // Both ids start at the same fresh marker, so the first response counts as a first load
        // and replaces the list.
        lastItemId = startId = CommonUtils.newUnusedId();
        requestTime = CommonUtils.currentTimeMillis();

        if (AppUtils.isNetworkAvailable(getContext()))
        {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadState = 100001;
            requestWallpapers();
        }
        else
        {
            // Offline, the fail layout with its reload button is shown and no request is made; a
            // later tap on reload requests without checking connectivity.
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);

            loadState = 100002;
            EventLogger.getInstance().logEvent("reload_fail_page_show_net_no");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 101, whatever the request code, bumps the host activity's rating
        // count; the cast needs the host to be a FourDActivity.
        if (resultCode == 101) ((FourDActivity) getActivity()).incrementRatingCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // loadState is only written in onActivityCreated, so the retry event reflects the
            // connectivity seen at first load, not now.
            if(loadState == 100001){
                EventLogger.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
            }else if(loadState == 100002){
                EventLogger.getInstance().logEvent("reload_fail_page_show_net_no_retry");
            }
            EventLogger.getInstance().logEvent("homepage_reload_click");

            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            requestWallpapers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_4k, container, false);
        }
        return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this hook and setUserVisibleHint log the same page-show events, so a resume and a
        // visibility change can each log one.
        PageEventLogger.getInstance().logEvent("wallpaper4k_page_show");
        EventLogger.getInstance().logEvent("wallpaper4k_page_show");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PageEventLogger.getInstance().logEvent("wallpaper4k_page_show");
            //数据上报
            EventLogger.getInstance().logEvent("wallpaper4k_page_show");
        }
    }

    public final void onBackFromDetail()
    {
        // Called from the unlock dialog's dismiss and cancel callbacks. With the control flag on,
        // the counter stored under I_4K alternates: counts 1, 3, 5 show the ad and 2, 4, 6 return
        // early; with it off, the ad is attempted every time.
        if (GrayStatus.wallpaper_detail_back)
        {
            int count = LocalDataStore.getInstance().preferences.getInt("I_4K", 0);

            if (GrayStatus.wallpaper_detail_back_control)
            {
                count++;
                LocalDataStore.getInstance().preferences.edit()
                    .putInt("I_4K", count).apply();
                if (count % 2 == 0)
                {
                    return;
                }
            }

            showInsertAd(PageType.FOUR_K);
        }
    }

    private void requestWallpapers()
    {
        Map<String, String> params = new HashMap<>();

        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        // One-based page: pageIndex 0 requests page 1, and pageIndex only advances in
        // showWallpapers after a non-empty page.
        params.put("page", Integer.toString(pageIndex + 1));

        RetrofitNetwork.INSTANCE
            .getRequest().get4KWallpaper(params)
            .enqueue(new FourKListCallback(this));
    }

    public void onItemClick(int position, int viewHolderPosition, FourKWallpaperItem.DataBeanX.DataBean wallpaper)
    {
        if (wallpaper == null)
        {
            return;
        }

        clickedPosition = position;

        // Per-title click events are logged only for positions up to 100.
        if(position<=100) EventLogger.getInstance().logEvent("wallpaper_4k_thumbnail_click_"+wallpaper.getTitle());
        EventLogger.getInstance().logEvent("wallpaper4k_preview_click");
        PageEventLogger.getInstance().logEvent("wallpaper4k_preview_click");

        // Locked items open the reward dialog instead of the preview; if the dialog was never
        // created, the item opens directly.
        if (wallpaper.hasLock() && unlockDialog != null)
        {
            unlockDialog.showTip(getString(R.string.add_this_wallpaper_to_phone));
        }
        else//预览
        {
            // The preview receives the view-holder position, unlike clickedPosition, which holds
            // the item index.
            startPreviewActivity(viewHolderPosition, wallpaper);
        }
        PageEventLogger.getInstance().logFacebookEvent(getString(R.string.fb_content_event_decription));
    }

    /**
     * Entry point for FourKRewardListener to open the preview after an unlock.
     */
    void openPreview(int position, FourKWallpaperItem.DataBeanX.DataBean wallpaper)
    {
        startPreviewActivity(position, wallpaper);
    }

    private void startPreviewActivity(int position, FourKWallpaperItem.DataBeanX.DataBean wallpaper)
    {
        FourKPreViewActivity.open(this, 8, position, wallpaper);
    }

    @Override
    public void onLoadMore()
    {
        // Local paging reads the stored list at the current pageIndex, so it continues from where
        // the stored items shown so far end.
        if (localPaging)
        {
            showWallpapers(loadPageItems(pageIndex));
        }
        else
        {
            requestWallpapers();
        }
    }

    @Override
    public void onRefresh()
    {
        // Resetting lastItemId to startId makes the next response replace the list, and clearing
        // localPaging sends load-more back to the network.
        lastItemId = startId;
        pageIndex = 0;
        localPaging = false;
        recyclerView.setHasLoadAll(false);

        requestWallpapers();
    }

    void saveWallpapers(List<FourKWallpaperItem.DataBeanX.DataBean> wallpapers)
    {
        mergeIntoCache(wallpapers);
    }

    void showWallpapers(List<FourKWallpaperItem.DataBeanX.DataBean> wallpapers)
    {
        // A null list is treated as empty, which below marks everything as loaded.
        if (wallpapers == null)
        {
            wallpapers = Collections.emptyList();
        }

        for (FourKWallpaperItem.DataBeanX.DataBean wallpaper : wallpapers)
        {
            // Lock state is recomputed from the unlocked id set for every page, so an item
            // unlocked earlier arrives unlocked again.
            wallpaper.setLock(!unlockedIds.contains(wallpaper.getId()));
        }

        // First load: hide the loading and fail layouts, enable pull-to-refresh, stop its spinner
        // and replace the items; later pages are appended.
        if (lastItemId == startId)
        {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);

            recyclerView.setAutoLoadMoreEnable(true);
            adapter.replaceItems(wallpapers);
        }
        else
        {
            adapter.addItems(wallpapers);
        }

        // An empty page stops further automatic load-more until onRefresh clears the flag.
        if (wallpapers.size() == 0)
        {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.updateItemCount(wallpapers.size());

        // pageIndex only advances on a non-empty page, so a retry after an empty or failed page
        // asks for the same page again; after two full pages pageIndex is 2 and the next request
        // sends page 3.
        if (wallpapers.size() > 0)
        {
            lastItemId = wallpapers.get(wallpapers.size() - 1).getId();
            pageIndex++;
        }
    }

    private List<FourKWallpaperItem.DataBeanX.DataBean> getPage(int pageIndex)
    {
        List<FourKWallpaperItem.DataBeanX.DataBean> items =
            LocalDataStore.getInstance().getWallpaperList();

        // Slices twenty items per page: with 45 stored items, pageIndex 2 gives indexes 40 to 44
        // and pageIndex 3 gives an empty list. subList returns a view of the list the store
        // returned, not a copy.
        int fromIndex = pageIndex * 20;
        if (fromIndex >= items.size())
        {
            return Collections.emptyList();
        }

        int toIndex = fromIndex + 20;
        if (toIndex > items.size())
        {
            toIndex = items.size();
        }

        return items.subList(fromIndex, toIndex);
    }

    private void mergeIntoCache(List<FourKWallpaperItem.DataBeanX.DataBean> wallpapers)
    {
        List<FourKWallpaperItem.DataBeanX.DataBean> cached =
            LocalDataStore.getInstance().getWallpaperList();

        // Nothing is merged or saved when either list is empty, so a network page is not stored
        // while the store holds nothing.
        if (!CollectionUtils.isEmpty(cached) && !CollectionUtils.isEmpty(wallpapers))
        {
            for (FourKWallpaperItem.DataBeanX.DataBean wallpaper : wallpapers)
            {
                // indexOf relies on the item class's equals; a match replaces the stored item in
                // place, otherwise the item is appended. For example, store [A, B] and page [B',
                // C] give [A, B', C] when B' equals B.
                int index = cached.indexOf(wallpaper);
                if (index > -1)
                {
                    cached.set(index, wallpaper);
                }
                else
                {
                    cached.add(wallpaper);
                }
            }

            LocalDataStore.getInstance().saveWallpaperList(cached);
        }
    }

    /**
     * The accessors below expose views and paging state to FourKListCallback and
     * FourKRewardListener.
     */
    public LoadMoreRecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    public LinearLayout getLoadingLayout()
    {
        return loadingLayout;
    }

    public LinearLayout getFailLayout()
    {
        return failLayout;
    }

    public SwipeRefreshLayout getRefreshLayout()
    {
        return refreshLayout;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public Set<Integer> getUnlockedIds()
    {
        return unlockedIds;
    }

    public WallpaperAdapter getAdapter()
    {
        return adapter;
    }

    public int getClickedPosition()
    {
        return clickedPosition;
    }

    public void setPendingUnlock(boolean pendingUnlock)
    {
        this.pendingUnlock = pendingUnlock;
    }

    public boolean isPendingUnlock()
    {
        return pendingUnlock;
    }

    public void setRequestTime(long requestTime)
    {
        this.requestTime = requestTime;
    }

    int getLastItemId()
    {
        return lastItemId;
    }

    int getStartId()
    {
        return startId;
    }

    public void setStartId(int startId)
    {
        this.startId = startId;
    }

    public void setLastItemId(int lastItemId)
    {
        this.lastItemId = lastItemId;
    }

    /**
     * Used by onLoadMore and by FourKListCallback for local paging.
     */
    List<FourKWallpaperItem.DataBeanX.DataBean> loadPageItems(int pageIndex)
    {
        return getPage(pageIndex);
    }

    public void setLocalPaging(boolean localPaging)
    {
        this.localPaging = localPaging;
    }
}
