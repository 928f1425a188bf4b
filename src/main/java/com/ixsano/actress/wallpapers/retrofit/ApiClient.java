package com.ixsano.actress.wallpapers.retrofit;

import com.ixsano.actress.wallpapers.constant.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for the wallpaper API at Constant.BASE_URL.
 */
public class ApiClient {
    private Retrofit retrofit;

    public Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.INSTANCE.getBASE_URL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
