/*
 * Builds one Retrofit client for LaunRequest on first use and returns that same client on every
 * later call.
 */
package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API client. Its base URL is LaunRequest.HOST unless the system property "api.host" names
 * another server.
 */
public enum RetrofitNetwork {
    INSTANCE;

    private LaunRequest request;

    /**
     * Synchronized, so two threads on first use cannot build two clients.
     */
    public synchronized LaunRequest getRequest() {
        if (request == null) {
            // Retrofit rejects a base URL without a trailing slash, so an api.host override must
            // end in "/".
            request = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.host", LaunRequest.HOST))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views: run them on the main thread on any host.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(LaunRequest.class);
        }
        return request;
    }
}
