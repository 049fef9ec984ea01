/*
 * Drives the 4K wallpaper list and its preview against the stub server. It covers paging to the
 * end, refresh, being offline and a failing server, and the reward-ad unlock. It also covers the
 * preview download, setting the wallpaper, the back interstitial and scroll logging. GrayStatus
 * flags and the server's failPath are static and outlive a test, so restore() resets them after
 * each one. Most counts on the shared server are compared with a value read before the action.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.Gson;
import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem.DataBeanX.DataBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Collections;

import app.ads.display.InsertAdDisplay;
import app.wallpaper.config.PageType;
import app.wallpaper.fragment.FourKFragment;
import app.wallpaper.util.LocalDataStore;
import stubserver.StubServer;

public class FourKTest extends AppTestBase {
    /**
     * An Outline log line for one interstitial show, counted before and after an action to see
     * whether one more was shown.
     */
    private static final String INSERT_AD_SHOWN = "wallpaper4k_insert_ads_show=wallpaper4k_insert_ads_show";

    @After
    public void restore() {
        // Static state lasts for the whole JVM; failStatus is reset by the one test that sets it.
        GrayStatus.incentive_ad_watching_quit = false;
        GrayStatus.wallpaper_detail_back = false;
        server.failPath = "none";
    }

    private static long pageRequests(int page) {
        // The regex ends the number at & or at the end, so page=2 matches "?page=2" and
        // "&page=2&..." but not "page=20".
        return server.requests.stream().filter(r -> r.contains("wallpaperList") && r.matches(".*[?&]page=" + page + "(&.*|$)")).count();
    }

    /** Lets the network answer what is under way, for checks that nothing more happens. */
    private static void settle() throws InterruptedException {
        // About half a second with no condition, for checks that something did not happen, which
        // waitFor cannot express.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static FourKPreViewActivity preview(int id) {
        // Built from JSON, so only id, title and preview are set; the preview URL is the stub
        // server's img/preview/<id>.png, which requests() can count.
        DataBean item = new Gson().fromJson("{\"id\":" + id + ",\"title\":\"Wallpaper " + id + "\",\"preview\":\""
                + server.host + "img/preview/" + id + ".png\"}", DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FourKPreViewActivity.class).putExtra("wallpaper", item);
        // setup() runs the lifecycle, which starts the preview's download.
        return Robolectric.buildActivity(FourKPreViewActivity.class, intent).setup().get();
    }

    @Test
    public void firstPageHasLocksAndPagesUntilPastTheEnd() throws Exception {
        FourKFragment fourK = firstPage();
        LoadMoreRecyclerView list = fourK.getRecyclerView();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_lock).getVisibility());
        // Read first because earlier tests may already have asked the shared server for page 2.
        long secondPages = pageRequests(2);
        // A large scroll reaches the bottom, so onScrolled calls onLoadMore.
        list.scrollBy(0, 100000);
        waitFor(() -> fourK.getAdapter().getItemCount() == 40);
        assertEquals(secondPages + 1, pageRequests(2));
        list.scrollBy(0, 100000);
        // The next load brings the list to StubServer.TOTAL items.
        waitFor(() -> fourK.getAdapter().getItemCount() == StubServer.TOTAL);
        long pastTheEnd = pageRequests(4);
        list.scrollBy(0, 100000);
        // One more scroll still asks for page 4, past the end; the lines below check that no more
        // pages are requested after it.
        waitFor(() -> pageRequests(4) == pastTheEnd + 1);
        settle();
        // Scrolling up and then down again arrives at the bottom afresh, so onScrolled fires there
        // once more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        settle();
        // Still a single page 4 request, and no page 5 request.
        assertEquals(pastTheEnd + 1, pageRequests(4));
        assertEquals(0, pageRequests(5));
    }

    @Test
    public void pullToRefreshShowsTheFirstPageAgain() throws Exception {
        FourKFragment fourK = firstPage();
        fourK.getRecyclerView().scrollBy(0, 100000);
        waitFor(() -> fourK.getAdapter().getItemCount() == 40);
        // onRefresh is called directly rather than through a pull gesture.
        fourK.getRecyclerView().scrollToPosition(0);
        fourK.onRefresh();
        // The list drops back to a single page and the index to 1.
        waitFor(() -> fourK.getAdapter().getItemCount() == 20);
        assertEquals("Wallpaper 1", fourK.getAdapter().getItem(0).getTitle());
        assertEquals(1, fourK.getPageIndex());
    }

    @Test
    public void withoutNetworkTheFailLayoutReloads() throws Exception {
        // With no active network the first load fails at once, so the fail layout shows without
        // waiting.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        FourKFragment fourK = page(startMain(), FourKFragment.class);
        assertEquals(View.VISIBLE, fourK.getFailLayout().getVisibility());
        // Reload brings the first page and hides the fail layout.
        fourK.getView().findViewById(R.id.tv_reload).performClick();
        waitFor(() -> fourK.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, fourK.getFailLayout().getVisibility());
    }

    @Test
    public void unreachableServerFallsBackToTheCachedList() throws Exception {
        // With failPath set and failStatus 0, requests for the 4K list fail and the page falls
        // back to cached items.
        server.failPath = "wallpaper_4k";
        FourKFragment fourK = page(startMain(), FourKFragment.class);
        waitFor(() -> fourK.getAdapter().getItemCount() == 20);
        // The thumbnails point at a host other than the stub server, which shows the items came
        // from the cache.
        assertTrue(fourK.getAdapter().getItem(0).getThumbnail().startsWith("http://api.wallpaper-service.example/"));
        long calls = requests("wallpaper_4k");
        fourK.getRecyclerView().scrollBy(0, 100000);
        // Scrolling adds 2 more cached items, 22 in all; scrolling again adds none and sends no 4K
        // request.
        waitFor(() -> fourK.getAdapter().getItemCount() == 22);
        fourK.getRecyclerView().scrollBy(0, 100000);
        assertEquals(22, fourK.getAdapter().getItemCount());
        assertEquals(calls, requests("wallpaper_4k"));
    }

    @Test
    public void failedResponseWithoutCacheShowsTheFailLayout() throws Exception {
        server.failPath = "wallpaper_4k";
        // With a 500 status there is no cached fallback: the page shows the fail layout with an
        // empty list.
        server.failStatus = 500;
        try {
            FourKFragment fourK = page(startMain(), FourKFragment.class);
            waitFor(() -> fourK.getFailLayout().getVisibility() == View.VISIBLE);
            assertEquals(0, fourK.getAdapter().getItemCount());
            // Refresh stays enabled so the user can pull to try again.
            assertTrue(fourK.getRefreshLayout().isEnabled());
        } finally {
            // restore() does not reset failStatus, so this finally does.
            server.failStatus = 0;
        }
    }

    @Test
    public void watchingTheRewardedAdUnlocksAndOpensThePreview() throws Exception {
        FourKFragment fourK = firstPage();
        // Clicking the first row opens a tip dialog instead of the preview.
        fourK.getRecyclerView().getChildAt(0).performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fourK.getString(R.string.add_this_wallpaper_to_phone), shadowOf(tip).getMessage());
        // The positive button shows the rewarded ad as a dialog.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        // Advancing the clock by WATCH_MS counts the ad as watched before it is dismissed.
        ShadowLooper.idleMainLooper(InsertAdDisplay.WATCH_MS, TimeUnit.MILLISECONDS);
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissing the ad opens the preview for item 1 and stores id 1 in "4k_unlock_ids".
        Intent started = shadowOf(fourK.requireActivity()).getNextStartedActivity();
        assertEquals(1, ((DataBean) started.getParcelableExtra("wallpaper")).getId());
        assertEquals(Collections.singleton(1), LocalDataStore.getInstance().loadStringSet("4k_unlock_ids"));

        // Closing the ad before its end opens nothing, and goes through the interstitial gate.
        GrayStatus.incentive_ad_watching_quit = true;
        // Counted first, since the log holds every earlier show as well.
        int shown = Collections.frequency(logged("Outline"), INSERT_AD_SHOWN);
        fourK.getRecyclerView().getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Dismissed without advancing the clock, so the ad is quit early.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(fourK.requireActivity()).getNextStartedActivity());
        assertEquals(shown + 1, Collections.frequency(logged("Outline"), INSERT_AD_SHOWN));

        // A new main screen reads the stored ids: item 0 is unlocked, and item 1 stays locked
        // because its ad was quit.
        FourKFragment restarted = firstPage();
        assertFalse(restarted.getAdapter().getItem(0).hasLock());
        assertTrue(restarted.getAdapter().getItem(1).hasLock());
    }

    @Test
    public void previewDownloadsOnceAndRetriesWithoutNetwork() throws Exception {
        FourKPreViewActivity preview = preview(7);
        // The set-wallpaper layout appears once the download has finished.
        waitFor(() -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(100, preview.progressBar.getProgress());
        assertTrue(new File(preview.filePaths.get(0)).exists());
        // A second preview of the same id shows the layout at once, and the server saw only one
        // download, so the saved file is reused.
        assertEquals(View.VISIBLE, preview(7).setWallpaperLayout.getVisibility());
        assertEquals(1, requests("img/preview/7.png"));

        // Kept so the network can be put back after going offline.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        FourKPreViewActivity offline = preview(8);
        // Offline, the preview toasts a network error and shows the fail layout.
        assertEquals(offline.getString(R.string.fourd_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, offline.failLayout.getVisibility());
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // With the network back, reload downloads the image and shows the set layout.
        offline.findViewById(R.id.tv_reload).performClick();
        waitFor(() -> offline.setWallpaperLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setWallpaperReturns101OrReportsTheFailureOnce() throws Exception {
        FourKPreViewActivity preview = preview(9);
        waitFor(() -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        preview.setWallpaperLayout.performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(preview);
        // The system wallpaper received a bitmap, and the activity finished with result code 101.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(preview.isFinishing());
        assertEquals(101, shadowOf(preview).getResultCode());

        // A directory where the file should be cannot be read, so setting it fails.
        new File(preview.getExternalFilesDir("wallpaper_4k"), "10.jpg").mkdirs();
        FourKPreViewActivity broken = preview(10);
        // The feedback count is read before the failing click.
        long reports = server.feedback.size();
        broken.setWallpaperLayout.performClick();
        // The error callback stores this flag once the report is sent.
        waitFor(() -> LocalDataStore.getInstance().preferences.getBoolean("has_push_wallpaper_error", false));
        assertTrue(server.feedback.get(server.feedback.size() - 1).contains("Open Wallpaper Service Error"));
        broken.setWallpaperLayout.performClick();
        settle();
        // A second failure sends no new report, because the stored flag stops it.
        assertEquals(reports + 1, server.feedback.size());
    }

    @Test
    public void backShowsTheInterstitialOnOddCountsOnly() throws Exception {
        // detailBackCount is static; starting at zero makes the next back press number 1.
        PageType.detailBackCount = 0;
        FourKPreViewActivity first = preview(11);
        // Press 1 is odd, so the interstitial shows and the activity waits for it to close.
        first.onBackPressed();
        assertFalse(first.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // Closing the ad finishes the activity.
        assertTrue(first.isFinishing());
        // The last dialog shown, kept to check that press 2 shows none.
        Dialog ad = ShadowDialog.getLatestDialog();
        FourKPreViewActivity second = preview(11);
        second.onBackPressed();
        // Press 2 is even, so the activity finishes at once and no new dialog appears.
        assertTrue(second.isFinishing());
        assertEquals(ad, ShadowDialog.getLatestDialog());

        // Backing out of the reward dialog goes through the same odd-count gate.
        GrayStatus.wallpaper_detail_back = true;
        FourKFragment fourK = firstPage();
        int shown = Collections.frequency(logged("Outline"), INSERT_AD_SHOWN);
        // Cancelling the tip dialog twice counts as two backs; one of them falls on an odd count,
        // so exactly one more show is logged.
        for (int i = 0; i < 2; i++) {
            fourK.getRecyclerView().getChildAt(0).performClick();
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(shown + 1, Collections.frequency(logged("Outline"), INSERT_AD_SHOWN));
    }

    @Test
    public void scrollingReportsSlidesAndStops() throws Exception {
        FourKFragment fourK = firstPage();
        // Scrolling down and then up logs one slide event per direction under Outline.
        fourK.getRecyclerView().scrollBy(0, 150);
        fourK.getRecyclerView().scrollBy(0, -150);
        assertTrue(logged("Outline").contains("wallpaper4k_page_down_slide=wallpaper4k_page_down_slide"));
        assertTrue(logged("Outline").contains("wallpaper4k_page_up_slide=wallpaper4k_page_up_slide"));
        fourK.getRecyclerView().smoothScrollBy(0, 50);
        // Two seconds on the clock let the smooth scroll settle, after which feed_page_slide is
        // logged under PageEventLogger.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(logged("PageEventLogger").contains("feed_page_slide"));
    }
}
