/*
 * Shows a three-column grid of recent wallpapers that are loaded page by page through
 * ApiControl.getRecentWallpaper, which reports back through the WallByCategory callbacks this
 * class implements. In onCreateView, initDefine binds the views, builds the adapter and grid,
 * attaches the endless-scroll listener and requests page indexNo. The callbacks update shared
 * state (isSuccessResult, indexNo, isLastIndex, TOTAL_COUNT) and decide whether to append items,
 * stop paging or show the empty panel. Each appended page is also added to Constant.arrOfRecent,
 * which moveFullScreen uses to find the index it sends to FullActivity.
 */
package com.ixsano.actress.wallpapers.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.activity.FullActivity
import com.ixsano.actress.wallpapers.adapter.WallPaperAdapter
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.interfaces.FireADS
import com.ixsano.actress.wallpapers.interfaces.WallByCategory
import com.ixsano.actress.wallpapers.model.ModelWallpaper
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import com.ixsano.actress.wallpapers.retrofit.ApiControl
import com.ixsano.actress.wallpapers.utils.EndlessListRecycler
import com.ixsano.actress.wallpapers.utils.Preference
import com.ixsano.actress.wallpapers.utils.Utils

class RecentFragment : Fragment(), WallByCategory {

    override fun isSuccess(): Boolean {
        TODO("not implemented")
    }

    /**
     * Hides the loader and stores the flag that ImagesArray reads. The no-data panel appears only
     * when the request failed and the adapter is empty, so a failure after earlier pages keeps the
     * grid visible.
     */
    override fun setSuccess(value: Boolean) {
        Log.e("TAG", "RecentFragment Boolll $value")
        rltLoader.visibility = View.GONE
        isSuccessResult = value
        if (!value && wallpaperAdapter.getItemCount() <= 0) {
            noDataFound()
        } else {
            llNoInternet.visibility = View.GONE
            rvRecentWall.visibility = View.VISIBLE
        }
    }


    /**
     * Stored only so that moveFullScreen can forward it to FullActivity.
     */
    override fun setTotalCount(value: String) {
        TOTAL_COUNT = value
    }

    override fun getTotalCount(): String {
        return ""
    }

    /**
     * A non-empty value becomes the page requested by the next load-more or retry. An empty value
     * stops further paging.
     */
    override fun setPageNo(value: String) {
        Log.e("TAG", "RecentFragment pageNo $value")
        if (value.isNotEmpty()) {
            indexNo = value
        } else if (value == "") {
            endlessList!!.disableLoadMore()
        }
    }

    override fun getPageNo(): String {
        return ""
    }

    /**
     * Any value other than exactly "Yes" turns off load-more for good.
     */
    override fun setHashNext(value: String) {
        Log.e("TAG", "RecentFragment hashNext  $value")
        isLastIndex = value
        if (value != "Yes") {
            endlessList!!.disableLoadMore()
        }
    }

    /**
     * Reads isSuccessResult, so setSuccess must run before this for the same response. On success
     * it releases the lock taken in onLoadMore before appending.
     */
    override fun ImagesArray(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        if (isSuccessResult) {
            endlessList!!.releaseLock()
            fillData(arrOfWallpaper)
        } else {
            endlessList!!.disableLoadMore()
            if (wallpaperAdapter.getItemCount() <= 0) {
                noDataFound()
            }
        }
    }

    /**
     * Always returns "", so the "has_record" extra in moveFullScreen is always empty.
     */
    override fun getHashNext(): String {
        return ""
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper?>) {

    }
    /**
     * Kept for initDefine and the retry handler, which cast it to Activity for API calls.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewContext = context
    }

    override fun onResume() {
        super.onResume()
        Log.e("TAG", "onResume:::::Recent:::: ")
    }

    var isLastIndex = ""

    private var isSuccessResult = false
    /**
     * Page number held as a string, and fillData parses it with toInt, so it must stay numeric.
     */
    var indexNo = "1"
    /**
     * Created in initEndlessList. The callbacks dereference it with !!, so responses must not
     * arrive before onCreateView has run.
     */
    private var endlessList: EndlessListRecycler? = null
    lateinit var wallpaperAdapter: WallPaperAdapter
    lateinit var txtRetry: TextView
    private lateinit var viewRecent: View
    var layoutManager: GridLayoutManager? = null
    lateinit var rvRecentWall: RecyclerView
    lateinit var rltLoader: RelativeLayout
    lateinit var tvInternet: TextView
    lateinit var tvNoFound: TextView
    lateinit var llNoInternet: LinearLayout
    private lateinit var viewContext:Context

    var TOTAL_COUNT = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        viewRecent = inflater.inflate(R.layout.fragment_recent, container, false)
        initDefine()

        return viewRecent
    }

    /**
     * Shares the llNoInternet panel with noDataFound, but only this state shows the retry button.
     */
    fun noInternet() {

        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvRecentWall.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE

    }

    fun noDataFound() {

        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        rvRecentWall.visibility = View.GONE
        txtRetry.visibility = View.GONE

    }


    private fun initDefine() {

        rvRecentWall = viewRecent.findViewById(R.id.rvRecentWall)
        llNoInternet = viewRecent.findViewById(R.id.llNoInternet)
        txtRetry = viewRecent.findViewById(R.id.txtRetry)
        tvInternet = viewRecent.findViewById(R.id.tvInternet)
        tvNoFound = viewRecent.findViewById(R.id.tvNoFound)
        rltLoader = viewRecent.findViewById(R.id.rltLoader)

        // Retries the current indexNo with the same arguments as the initial load.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(viewContext)) {
                ApiControl.getRecentWallpaper(viewContext as Activity, indexNo, this, true)
            } else {
                noInternet()
                Toast.makeText(context, viewContext.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        }

        layoutManager = GridLayoutManager(activity, 3)
        rvRecentWall.layoutManager = layoutManager
        val listener = object : WallPaperAdapter.EventListener {
            override fun onItemClickListener(pos: Int) {
                // The tap goes through the ad counter first, and the screen opens only when
                // fireScreen is called back.
                CommonConstantAd.countMainSubAdFunction(
                    requireContext(),
                    true,
                    object : FireADS {
                        override fun fireScreen() {
                            moveFullScreen(pos)
                        }
                    }
                )
            }
        }
        wallpaperAdapter = WallPaperAdapter(viewContext, listener)
        rvRecentWall.adapter = wallpaperAdapter

        // native ad rows span the full grid width
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (wallpaperAdapter.getItemViewType(position)) {
                    // 3 equals the grid's span count, so an ad row takes a whole line.
                    wallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE -> 3
                    wallpaperAdapter.MENU_ITEM_VIEW_TYPE -> 1
                    else -> 1
                }
            }
        }

        // Must run before the first request, because the response callbacks use endlessList.
        initEndlessList()

        if (Utils.isOnline(viewContext)) {
            ApiControl.getRecentWallpaper(viewContext as Activity, indexNo, this, true)
        } else {
            noInternet()
        }

    }

    /**
     * Adapter positions include ad placeholders, so the wallpaper is found again in arrOfRecent.
     * For example, with NUMBER_OF_ADS_DISPLAY at 2 and arrOfRecent empty before this page, adapter
     * position 3 holds the third wallpaper, so 2 is sent. indexOf gives -1 for an item that is not
     * in the list.
     */
    fun moveFullScreen(pos: Int) {

        val result = wallpaperAdapter.data[pos]
        val position = Constant.arrOfRecent.indexOf(result)

        val go = Intent(context, FullActivity::class.java)
        go.putExtra(Constant.ITEM_POSITION, position)
        go.putExtra(Constant.NESTED_POSITION, 0)
        go.putExtra(Constant.TYPE_OF_VIEW, Constant.TYPE_RECENT)
        go.putExtra("has_record", getHashNext())
        go.putExtra("pagi_return", indexNo)
        go.putExtra("TOTAL_COUNT", TOTAL_COUNT)
        startActivity(go)
    }

    /**
     * An empty page shows the no-data panel and hides the grid, even when earlier pages are
     * already shown.
     */
    private fun fillData(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        if (arrOfWallpaper.size>0){
            Constant.arrOfRecent.addAll(arrOfWallpaper)
            Log.e("TAG", "fillData:==>>>Is Load==>>  ${Constant.IS_LOAD_NATIVE_AD}")
            if (Constant.IS_LOAD_NATIVE_AD) {
                //add banner ads
                val banner =ImagesDataModel.Result()
                banner.setAd(true)
                var newList=ArrayList<ImagesDataModel.Result>()
                // The chunk size comes from the saved preference. For example, 10 items with chunk
                // size 4 split as 4, 4, 2, which gives 4, ad, 4, ad, 2, ad: 13 entries, with an ad
                // after the last chunk too.
                val dataList=arrOfWallpaper.chunked(Preference.getPref(requireContext(),Constant.NUMBER_OF_ADS_DISPLAY,"")!!.toInt())
                for (i in 0..dataList.size-1){
                    newList.addAll(dataList[i])
                    newList.add(banner)
                }
                wallpaperAdapter.addAll(newList,indexNo.toInt())
            }else{
                wallpaperAdapter.addAll(arrOfWallpaper,indexNo.toInt())
            }

        }else{
            noDataFound()
        }
    }

    private fun initEndlessList() {

        endlessList = EndlessListRecycler(rvRecentWall, layoutManager!!)
        endlessList!!.setOnLoadMoreListener(object : EndlessListRecycler.OnLoadMoreListener {
            override fun onLoadMore() {

                Log.e("tag", "page ==> $indexNo")

                // The lock blocks repeated triggers until ImagesArray either releases it or turns
                // paging off. Unlike the initial load and retry, this call passes false as the
                // last argument.
                rltLoader.visibility = View.VISIBLE
                endlessList!!.lockMoreLoading()
                ApiControl.getRecentWallpaper(context!! as Activity, indexNo, this@RecentFragment, false)
            }

            override fun onToggleBackToTop(value: Boolean) {
            }
        })

    }

}
