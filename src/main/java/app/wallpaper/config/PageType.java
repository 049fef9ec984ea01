/*
 * String keys that name the app's pages, plus a process-wide back-press counter that any caller
 * may read and reset.
 */
package app.wallpaper.config;

public class PageType
{
    public static final String THREE_D = "3d";
    public static final String FOUR_K = "4k";
    public static final String LIVE = "live";
    public static final String CAMERA = "camera";

    // Back presses from the 4K detail page, counted while its back-ad switch is on.
    public static int detailBackCount = 0;
    public static String detailBack = "detail_back";
}
