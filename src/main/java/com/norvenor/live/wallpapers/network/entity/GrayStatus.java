/*
 * Holds process-wide feature and ad switches as mutable static booleans, each starting from the
 * default written here until some code assigns it. No field belongs to an instance, so a change
 * made anywhere is seen by every later reader.
 */
package com.norvenor.live.wallpapers.network.entity;

public class GrayStatus {
    /**
     * Read by CameraFragment when its view is created to show or hide its recommend block; false
     * by default, so the block starts hidden.
     */
    public static boolean camera_page_app_recommend_control = false;
    public static boolean game_tab = true;
    public static boolean facebook_list_3d_action = true;
    public static boolean facebook_list_3d_content = false;
    public static boolean facebook_list_3d_icon = true;
    public static boolean facebook_list_3d_media = false;
    public static boolean facebook_list_3d_title = true;


    /**
     * The list and return ad switches default to true, while the banner click controls below
     * default to false.
     */
    public static boolean setting_page_middle_ads = true;
    public static boolean wallpaper_3d_list_ads = true;
    public static boolean wallpaper_3d_list_return_ads = true;
    public static boolean wallpaper_4k_list_ads = true;
    public static boolean wallpaper_4k_list_return_ads = true;
    public static boolean wallpaper_lighting_list_ads = true;
    public static boolean wallpaper_lighting_list_return_ads = true;

    public static boolean rate_us_page_show_control = true;

    public static boolean banner_setting_click_control = false;
    public static boolean banner_camera_click_control = false;
    public static boolean banner_4k_click_control =false;
    public static boolean banner_3d_click_control = false;
    public static boolean banner_live_click_control = false;

    public static boolean wallpaper_detail_back_control = true;
    public static boolean wallpaper_detail_back = false;

    public static boolean wallpaper_setting_ads_control = true;

    public static boolean wallpaper_3d_list_ads_control = false;
    public static boolean wallpaper_4k_list_ads_control = false;

    public static boolean wallpaper_4k_return_list_ads_control = true;
    public static boolean wallpaper_3d_return_list_ads_control = true;

    public static boolean camera_return_homepage_control = true;
    public static boolean camera_ads_page_close_control = true;

    public static boolean tip_banner_show_control = true;

    public static boolean wallpaper_4k_detail_back = true;

    public static boolean game_detail_return_ads_control = true;

    /**
     * The two quit flags start false while their control flag starts true.
     */
    public static boolean incentive_ad_show_quit = false;
    public static boolean incentive_ad_watching_quit = false;
    public static boolean incentive_ad_watching_quit_control = true;
}
