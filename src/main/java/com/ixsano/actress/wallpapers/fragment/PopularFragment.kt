/*
 * Shows a three-column grid of popular wallpapers that loads page by page through
 * ApiControl.getPopularWallpaper and receives each result through the WallByCategory callbacks
 * this fragment implements. onCreateView inflates the layout, and initDefine then wires the views,
 * the grid, the adapter and the endless-scroll helper before requesting the first page when
 * online. The page flow keeps indexNo, the endless-list lock and the shared Constant.arrOfPopular
 * in step. ImagesArray reads the flag stored by setSuccess, so a page is only added when
 * setSuccess(true) arrived before it.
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
import com.ixsano.actress.wallpapers.activity.MainActivity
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

class PopularFragment : Fragment(), WallByCategory {
    lateinit var rvPopularWallPaper: RecyclerView
    private var viewPopular: View? = null
    lateinit var wallpaperAdapter: WallPaperAdapter

    private var viewContext: Context? = null
    /**
     * Page sent with every request; setPageNo replaces it, and fillData converts it with toInt, so
     * it must always hold an integer string.
     */
    var indexNo = "1"
    var TOTAL_COUNT = ""
    /**
     * Raw has-next value from the loader; only the exact string "Yes" keeps paging enabled.
     */
    var isLastIndex = ""
    /**
     * Set by setSuccess and read by ImagesArray to decide whether the incoming list is added or
     * paging stops.
     */
    private var isSuccessResult: Boolean = false
    lateinit var llNoInternet: LinearLayout
    lateinit var txtRetry: TextView
    lateinit var rltLoader: RelativeLayout
    lateinit var tvNoFound: TextView
    lateinit var tvInternet: TextView
    private var endlessList: EndlessListRecycler? = null
    var layoutManager: GridLayoutManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewContext = context
    }

    override fun onResume() {
        Log.e("TAG", "onResume:Popular:::  ")
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewPopular = inflater.inflate(R.layout.fragment_popular, container, false)
        initDefine()
        return viewPopular
    }

    private fun noInternet() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvPopularWallPaper.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE
    }

    private fun noDataFound() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        txtRetry.visibility = View.GONE
        rvPopularWallPaper.visibility = View.GONE
    }

    private fun initDefine() {
        rvPopularWallPaper = viewPopular!!.findViewById(R.id.rvPopularWallPaper)
        llNoInternet = viewPopular!!.findViewById(R.id.llNoInternet)
        txtRetry = viewPopular!!.findViewById(R.id.txtRetry)
        rltLoader = viewPopular!!.findViewById(R.id.rltLoader)
        tvInternet = viewPopular!!.findViewById(R.id.tvInternet)
        tvNoFound = viewPopular!!.findViewById(R.id.tvNoFound)
        txtRetry.setOnClickListener {
            // Retry repeats the request for the current indexNo; the error panel is hidden later
            // by setSuccess, not here.
            if (Utils.isOnline(viewContext!!)) {
                ApiControl.getPopularWallpaper(
                    viewContext as Activity, indexNo, this, true
                )
            } else {
                noInternet()
                Toast.makeText(
                    viewContext,
                    viewContext!!.resources.getString(R.string.str_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        layoutManager = GridLayoutManager(activity, 3)
        rvPopularWallPaper.layoutManager = layoutManager

        val listener: WallPaperAdapter.EventListener = object : WallPaperAdapter.EventListener {
            override fun onItemClickListener(pos: Int) {
                // The click is routed through the ad counter, and moveFullScreen runs only when
                // that counter calls fireScreen.
                CommonConstantAd.countMainSubAdFunction(requireContext(), true, object : FireADS {
                    override fun fireScreen() {
                        moveFullScreen(pos)
                    }
                })
            }
        }

        wallpaperAdapter = WallPaperAdapter(viewContext!!, listener)
        rvPopularWallPaper.adapter = wallpaperAdapter

        // Native ad rows fill all three columns; wallpapers and any other view type take one cell.
        layoutManager?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (wallpaperAdapter.getItemViewType(position)) {
                    wallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE -> 3// Note that unified native ads take up a full row.
                    wallpaperAdapter.MENU_ITEM_VIEW_TYPE -> 1
                    else -> 1
                }
            }
        })

        initEndlessList()

        if (Utils.isOnline(viewContext!!)) {
            // Locking before the first request stops a scroll from starting a second request for
            // the same page; ImagesArray releases the lock after a successful page.
            endlessList!!.lockMoreLoading()
            ApiControl.getPopularWallpaper(
                viewContext as MainActivity, indexNo, this, true
            )
        } else {
            noInternet()
        }
    }

    fun moveFullScreen(pos: Int) {
        // Adapter positions count the inserted ad markers, but Constant.arrOfPopular holds only
        // wallpapers, so the item is looked up again there. For example, with groups of 4, adapter
        // position 5 is the fifth wallpaper (position 4 is an ad), which is index 4 in the shared
        // list.
        var image = wallpaperAdapter.data[pos]
        var position = Constant.arrOfPopular.indexOf(image)

        val intent = Intent(context, FullActivity::class.java)
        intent.putExtra(Constant.ITEM_POSITION, position)
        intent.putExtra(Constant.NESTED_POSITION, 0)
        intent.putExtra(Constant.TYPE_OF_VIEW, Constant.TYPE_POPULAR)
        // getHashNext in this class returns an empty string, so has_record is sent empty.
        intent.putExtra("has_record", getHashNext())
        intent.putExtra("pagi_return", indexNo)
        intent.putExtra("TOTAL_COUNT", TOTAL_COUNT)
        startActivity(intent)
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>) {
    }

    override fun isSuccess(): Boolean {
        TODO("not implemented")
    }

    /**
     * After a failure the empty state is shown only when nothing is listed yet, so a failed later
     * page leaves the existing grid visible.
     */
    override fun setSuccess(value: Boolean) {
        Log.e("TAG", "MESSAGE::valuevalue  : " + value)
        rltLoader.visibility = View.GONE
        isSuccessResult = value
        if (!value && wallpaperAdapter.itemCount <= 0) {
            noDataFound()
        } else {
            llNoInternet.visibility = View.GONE
            rvPopularWallPaper.visibility = View.VISIBLE
        }
    }

    override fun setTotalCount(value: String) {
        TOTAL_COUNT = value
    }

    /**
     * A non-empty value becomes the next page to request; an empty value means no next page, so
     * load-more is switched off.
     */
    override fun setPageNo(value: String) {
        Log.e("TAG", "PAGENO:::::: : " + value)
        if (value.isNotEmpty()) {
            indexNo = value
        } else if (value == "") {
            endlessList!!.disableLoadMore()
        }
    }

    override fun setHashNext(value: String) {
        isLastIndex = value
        if (value != "Yes") {
            endlessList!!.disableLoadMore()
        }
    }

    override fun getHashNext(): String {
        return ""
    }

    override fun getPageNo(): String {
        return ""
    }

    override fun getTotalCount(): String {
        return ""
    }

    /**
     * On success the load lock is released and the page is added; on failure paging stops for
     * good, and the empty state appears only if the adapter has no items.
     */
    override fun ImagesArray(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        if (isSuccessResult) {
            endlessList!!.releaseLock()
            fillData(arrOfWallpaper)
        } else {
            endlessList!!.disableLoadMore()
            if (wallpaperAdapter.itemCount <= 0) {
                noDataFound()
            }
        }
    }

    private fun fillData(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        if (arrOfWallpaper.size > 0) {
            // Only real wallpapers go into the shared list, never the ad markers added below.
            Constant.arrOfPopular.addAll(arrOfWallpaper)

            Log.e("TAG", "fillData:==>>>Is Load==>>  " + Constant.IS_LOAD_NATIVE_AD)
            if (Constant.IS_LOAD_NATIVE_AD) {
                val modelSub = ImagesDataModel.Result()
                modelSub.ad = true
                var arrFinal: ArrayList<ImagesDataModel.Result> = ArrayList()
                var noOfAdsDisplay = Preference.getPref(
                    requireContext(), Constant.NUMBER_OF_ADS_DISPLAY, ""
                )
                // The stored count must parse as a positive integer: toInt throws on an empty or
                // non-numeric value, and chunked rejects zero. With 10 wallpapers and a count of
                // 4, the groups are 4, 4 and 2, giving 13 items, because a marker follows every
                // group, including the last.
                var groups = arrOfWallpaper.chunked(noOfAdsDisplay!!.toInt())
                for (i in 0..groups.size - 1) {
                    arrFinal.addAll(groups[i])
                    // The same marker instance is appended after each group.
                    arrFinal.add(modelSub)
                }
                wallpaperAdapter.addAll(arrFinal, indexNo.toInt())

            } else {
                wallpaperAdapter.addAll(arrOfWallpaper, indexNo.toInt())
            }
        } else if (wallpaperAdapter.itemCount <= 0) {
            noDataFound()
        }
    }

    private fun initEndlessList() {
        // Needs layoutManager to be set first, so initDefine calls this only after the grid is
        // configured.
        endlessList = EndlessListRecycler(rvPopularWallPaper, layoutManager!!)
        endlessList!!.setOnLoadMoreListener(object : EndlessListRecycler.OnLoadMoreListener {
            override fun onLoadMore() {
                Log.e("tag", "page ==> $indexNo")
                // Shows the loader and locks further load-more calls until ImagesArray releases
                // the lock or paging is disabled, then requests the page in indexNo.
                rltLoader.visibility = View.VISIBLE
                endlessList!!.lockMoreLoading()
                ApiControl.getPopularWallpaper(
                    viewContext as Activity, indexNo, this@PopularFragment, false
                )
            }

            override fun onToggleBackToTop(show: Boolean) {}
        })
    }
}
