/*
 * Turns Retrofit's two callbacks into either a body or a failure flagged with whether a cache may
 * be used.
 */
package com.norvenor.live.wallpapers.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A body reaches onResponse. A call that got no response may fall back to a cache (hasCache true);
 * an unsuccessful response may not.
 */
public abstract class CommonCallback<T> implements Callback<T> {
    public abstract void onResponse(T t);

    public abstract void onFailure(Throwable t, boolean hasCache);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response.body());
        } else {
            // An error status or an empty body reaches onFailure as "HTTP " plus the code, such as
            // "HTTP 404", with hasCache false.
            onFailure(new Throwable("HTTP " + response.code()), false);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, true);
    }
}
