/*
 * Lazily builds one Retrofit per ApiClient instance, using Gson conversion.
 */
package com.ixsano.actress.wallpapers.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.ixsano.actress.wallpapers.constant.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for the wallpaper API at Constant.BASE_URL; replies come on the main thread.
 */
public class ApiClient {
    private Retrofit retrofit;

    public Retrofit getClient() {
        // The base URL is read here on the first call, so Constant.BASE_URL must already be set.
        if (retrofit == null) {
            // The executor posts to the main looper, so enqueue callbacks run on the UI thread and
            // may touch views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.INSTANCE.getBASE_URL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
