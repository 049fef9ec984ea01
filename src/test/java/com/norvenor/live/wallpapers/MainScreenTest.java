/*
 * Drives FourDActivity through the AppTestBase helpers and checks tab navigation, the report of a
 * missing gyroscope, and when the rating dialog appears. The tests share the server's feedback
 * list and the LocalDataStore preferences, so the feedback check counts only entries added after
 * its own start. wallpaperSet imitates a wallpaper being set by feeding result 101 back to the
 * activity. The rating test relies on those results to drive the prompt counter.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.wallpaper.fragment.FourKFragment;
import app.wallpaper.util.LocalDataStore;
import wallpaper.fourd.app.core.fragment.MineFragment;

public class MainScreenTest extends AppTestBase {
    @Test
    public void tabsShowTheirPagesAndBackGoesHome() {
        FourDActivity activity = startMain();
        // For each of the three tabs, the icon must have a drawable, selecting the tab must move
        // the pager to the same index, and the page at that index must get a visible hint of true.
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) activity.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.iv_icon)).getDrawable());
            activity.tabLayout.getTabAt(i).select();
            assertEquals(i, activity.viewPager.getCurrentItem());
            assertTrue(activity.pagerAdapter.getItem(i).getUserVisibleHint());
        }
        // The Mine page must show exactly one text, "Rate us".
        assertEquals(Arrays.asList("Rate us"), texts(page(activity, MineFragment.class).getView()));
        activity.onBackPressed();
        // Back on the home screen must start the launcher's home intent; this is checked through
        // the next activity the shadow recorded.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void missingGyroscopeIsReportedOnce() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope is removed before startMain so the activity finds none when it starts.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        // The count is taken first so that feedback already in the list from earlier tests does
        // not matter.
        int reports = server.feedback.size();
        startMain();
        // The test waits until the error flag is stored, then expects exactly one new feedback
        // body containing "Phone Sensor Error".
        waitFor(() -> LocalDataStore.getInstance().preferences.getBoolean("has_push_sensor_error", false));
        assertEquals(reports + 1, server.feedback.size());
        assertTrue(server.feedback.get(reports).contains("Phone Sensor Error"));
        firstPage();
        // Opening the first page again must not send a second report, so the count stays at
        // reports + 1.
        assertEquals(reports + 1, server.feedback.size());
    }

    /** The preview, opened from the 4K page, comes back with result 101 (wallpaper set). */
    private static void wallpaperSet(FourDActivity activity, FourKFragment fourK) {
        FourKPreViewActivity.open(fourK, 8, 0, fourK.getAdapter().getItem(0));
        // The started preview intent is handed back to the activity with code 101 and no data, as
        // if the preview had returned.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 101, null);
    }

    @Test
    public void ratingPromptsAtTwoFiveAndEightUntilRated() throws Exception {
        FourKFragment fourK = firstPage();
        FourDActivity activity = (FourDActivity) fourK.requireActivity();
        List<Integer> shownAt = new ArrayList<>();
        // There are nine sets in a row; the dialog must appear after the 2nd, 5th and 8th, that is
        // every third set from two. It is dismissed each time so that the next check sees only a
        // new showing.
        for (int count = 1; count <= 9; count++) {
            wallpaperSet(activity, fourK);
            if (activity.ratingDialog.isShowing()) {
                shownAt.add(count);
                activity.ratingDialog.dismiss();
            }
        }
        assertEquals(Arrays.asList(2, 5, 8), shownAt);

        activity.tabLayout.getTabAt(2).select();
        // Tab 2 holds MineFragment, and clicking its view must open the rating dialog on request.
        page(activity, MineFragment.class).getView().performClick();
        assertTrue(activity.ratingDialog.isShowing());
        // Choosing 4 stars must close the dialog and store RATING_VALUE as true.
        find(activity.ratingDialog.getWindow().getDecorView(), RatingBar.class).setRating(4);
        assertFalse(activity.ratingDialog.isShowing());
        assertTrue(LocalDataStore.getInstance().preferences.getBoolean("RATING_VALUE", false));
        // With RATING_KEY also put to 1 directly in the preferences, one more set must show no
        // prompt.
        LocalDataStore.getInstance().preferences.edit().putInt("RATING_KEY", 1).apply();
        wallpaperSet(activity, fourK);
        assertFalse(activity.ratingDialog.isShowing());
    }
}
