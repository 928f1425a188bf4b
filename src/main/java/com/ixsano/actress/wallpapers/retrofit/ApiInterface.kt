/*
 * Retrofit declarations for the wallpaper API: three paged image lists, the category list and two
 * form posts that report a notification click.
 */
package com.ixsano.actress.wallpapers.retrofit

import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.new_model.CategoryResponseNew
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import com.ixsano.actress.wallpapers.new_model.NotificationClick
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface {
    @GET("category")
    fun getCategory(): Call<ArrayList<CategoryResponseNew>>

    /**
     * The page's query name comes from Constant.INDEX_NO and is shared by all three paged
     * endpoints.
     */
    @GET("popular")
    fun getPopularWallpaper(@Query(Constant.INDEX_NO) page: String): Call<ImagesDataModel>

    @GET("recent")
    fun getRecentWallpaper(@Query(Constant.INDEX_NO) page: String): Call<ImagesDataModel>

    @GET("wallpaper_by_category")
    fun getWallpaperByCategory(
        @Query("category_id") catId: String,
        @Query(Constant.INDEX_NO) page: String
    ): Call<ImagesDataModel>

    /**
     * The path is joined at compile time, so Constant.CATEGORY and Constant.APP must be
     * compile-time constants; the id goes as a form field named NotificationId.
     */
    @FormUrlEncoded
    @POST("notification_click/" + Constant.CATEGORY)
    fun notificationClickCategory(@Field("NotificationId") notificationId: String): Call<NotificationClick>

    @FormUrlEncoded
    @POST("notification_click/" + Constant.APP)
    fun notificationClickApp(@Field("NotificationId") notificationId: String): Call<NotificationClick>
}
