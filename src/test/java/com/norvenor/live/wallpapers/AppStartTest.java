/*
 * Starts the main activity and checks the three tab labels, read from each tab's custom view. It
 * then checks that the 4K page loads its first page from the stub server.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.Test;

import app.wallpaper.fragment.FourKFragment;

public class AppStartTest extends AppTestBase {
    @Test
    public void startsWithTabsAndFirstWallpaperPage() throws Exception {
        FourDActivity activity = startMain();
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("Home", texts(activity.tabLayout.getTabAt(0).getCustomView()).get(0));
        assertEquals("Game", texts(activity.tabLayout.getTabAt(1).getCustomView()).get(0));
        assertEquals("Setting", texts(activity.tabLayout.getTabAt(2).getCustomView()).get(0));
        FourKFragment fourK = page(activity, FourKFragment.class);
        // The list fills on network threads, so it is polled; 20 items is one page.
        waitFor(() -> fourK.getAdapter().getItemCount() == 20);
        assertEquals("Wallpaper 1", fourK.getAdapter().getItem(0).getTitle());
        // 1 is the page just loaded.
        assertEquals(1, fourK.getPageIndex());
    }
}
