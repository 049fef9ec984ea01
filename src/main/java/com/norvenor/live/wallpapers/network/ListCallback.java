/*
 * Unwraps the data list of a successful ListResponse for onResponse; HTTP errors, empty bodies and
 * transport failures all reach the one-argument onFailure.
 */
package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ListCallback<T> implements Callback<ListResponse<T>> {
    public abstract void onResponse(List<T> t);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<ListResponse<T>> call, Response<ListResponse<T>> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Only the data field is passed on; the rest of the body is dropped.
            onResponse(response.body().data);
        } else {
            // A 500 response, for example, is reported as "HTTP 500".
            onFailure(new Throwable("HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<ListResponse<T>> call, Throwable t) {
        onFailure(t);
    }
}
