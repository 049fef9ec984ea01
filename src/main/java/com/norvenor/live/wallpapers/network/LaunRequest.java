/*
 * Declares the Retrofit endpoints for wallpaper lists, remote config, gray-status switches, game
 * recommendations and feedback. Each method returns a Call that does nothing until the caller
 * enqueues or executes it. GET methods turn their map into query parameters, while postFeedBack
 * sends its map as the request body through the configured converter.
 */
package com.norvenor.live.wallpapers.network;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LaunRequest {

    /**
     * Base URL that the relative paths below resolve against.
     */
    String HOST = "http://api.wallpaper-service.example/";

    @GET("client/v2/wallpaper_4k/wallpaperList.json")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_video/wallpaperList.json")
    Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_4d/wallpaperList.json")
    Call<ThreeDWallpaperItem> get4DWallpaper(@QueryMap Map<String, String> params);

    /**
     * The leading slash makes this path resolve from the host root rather than from any base path.
     */
    @GET("/client/v2/resource/config.json?")
    Call<ConfigItem> getConfigRequest(@QueryMap Map<String, String> params);

    /**
     * An absolute URL here replaces the base URL, so this call goes to a different host.
     */
    @GET("http://push.config-service.example/ipo/api/gray/status")
    Call<GrayItem> getSwitchConfig(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<GameListBean>> listGameCategory(@QueryMap Map<String, String> params);

    @GET("client/v3/game_reco/games_today.json")
    Call<ListResponse<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_reco/category_summary.json")
    Call<ListResponse<GameBean>> listGameWallpaper(@QueryMap Map<String, String> params);

    @POST("client/v3/user/feedback.json")
    Call<JsonElement> postFeedBack(@Body Map<String, String> params);
}
