/*
 * Each public call picks an ApiInterface endpoint and passes it to getPage. getPage shows an
 * optional progress dialog, enqueues the call and turns the reply into listener calls. Callbacks
 * arrive on the main thread through ApiClient, so the dialog and the listener can update the UI
 * directly.
 */
package com.ixsano.actress.wallpapers.retrofit

import android.app.Activity
import com.ixsano.actress.wallpapers.common.CustomProgressDialog
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.interfaces.WallByCategory
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches one page of wallpapers and hands it to the listener: success first, then hashNext,
 * totalCount and pageNo, then the list. A failed call hands on success false and an empty list.
 */
object ApiControl {

    /**
     * page goes into the query parameter named by Constant.INDEX_NO.
     */
    fun getPopularWallpaper(activity: Activity, page: String, listener: WallByCategory, showProgress: Boolean) {
        getPage(activity, listener, showProgress) { it.getPopularWallpaper(page) }
    }

    fun getRecentWallpaper(activity: Activity, page: String, listener: WallByCategory, showProgress: Boolean) {
        getPage(activity, listener, showProgress) { it.getRecentWallpaper(page) }
    }

    fun getNewWallpaperByCat(
        activity: Activity, page: String, listener: WallByCategory, showProgress: Boolean, catId: String
    ) {
        getPage(activity, listener, showProgress) { it.getWallpaperByCategory(catId, page) }
    }

    private fun getPage(
        activity: Activity,
        listener: WallByCategory,
        showProgress: Boolean,
        request: (ApiInterface) -> Call<ImagesDataModel>
    ) {
        val progressDialog = if (showProgress) CustomProgressDialog.showProgress(activity) else null
        val apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
        request(apiInterface).enqueue(object : Callback<ImagesDataModel> {
            override fun onResponse(call: Call<ImagesDataModel>, response: Response<ImagesDataModel>) {
                // The dialog is hidden before the listener runs, so it is gone whatever the
                // listener does next.
                progressDialog?.let { CustomProgressDialog.hideProgress(it) }
                val page = response.body()
                // A non-2xx reply has no body, so both a missing body and a reported failure
                // status take the failure path.
                if (page == null || page.status == Constant.RESPONSE_FAILURE_CODE) {
                    // Reusing onFailure gives the listener the same success false and empty list
                    // that a network error gives.
                    onFailure(call, IllegalStateException("No page in the reply"))
                    return
                }
                listener.setSuccess(true)
                // Nulls become empty strings, so the listener never receives null paging fields.
                listener.setHashNext(page.hasRecord ?: "")
                listener.setTotalCount(page.totalCount ?: "")
                listener.setPageNo(page.pagiReturn ?: "")
                listener.ImagesArray(page.result ?: ArrayList())
            }

            override fun onFailure(call: Call<ImagesDataModel>, t: Throwable) {
                progressDialog?.let { CustomProgressDialog.hideProgress(it) }
                // On failure only success and the list are set; hashNext, totalCount and pageNo
                // keep their earlier values.
                listener.setSuccess(false)
                listener.ImagesArray(ArrayList())
            }
        })
    }
}
