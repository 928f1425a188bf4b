/*
 * Shows a three-column grid of wallpapers for one category, loaded a page at a time through
 * ApiControl. ApiControl reports back through the WallByCategory callbacks that this activity
 * implements. The category comes from in-app navigation ("IsFrom" = "wallapaper" with
 * cate_id/cate_name) or from a notification payload, and the notification path also fires a
 * click-tracking request. initDefine binds the views, adapter and endless-scroll helper, so it
 * must run before initAction and before any callback arrives. ImagesArray relies on setSuccess
 * having been called first for the same response, and a tapped tile goes through
 * CommonConstantAd.countMainSubAdFunction before FullActivity is opened with the grid's paging
 * state.
 */
package com.ixsano.actress.wallpapers.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.adapter.WallPaperAdapter
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.interfaces.FireADS
import com.ixsano.actress.wallpapers.interfaces.WallByCategory
import com.ixsano.actress.wallpapers.model.ModelWallpaper
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import com.ixsano.actress.wallpapers.new_model.NotificationClick
import com.ixsano.actress.wallpapers.retrofit.ApiClient
import com.ixsano.actress.wallpapers.retrofit.ApiControl
import com.ixsano.actress.wallpapers.retrofit.ApiInterface
import com.ixsano.actress.wallpapers.utils.EndlessListRecycler
import com.ixsano.actress.wallpapers.utils.Preference
import com.ixsano.actress.wallpapers.utils.Utils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WallpaperByCategoryActivity : BaseActivity(), WallByCategory {

    /**
     * Page number sent with every wallpaper request. It starts at "1" and is replaced by the
     * non-empty value passed to setPageNo, so the next load-more asks for that page; fillData
     * parses it with toInt, so it must stay numeric.
     */
    private var indexNo = "1"
    /**
     * Total reported through setTotalCount; it is only forwarded to FullActivity.
     */
    private var TOTAL_COUNT = ""
    private lateinit var wallpaperAdapter: WallPaperAdapter
    private lateinit var context: Context
    private lateinit var rvCategoryImage: RecyclerView
    private lateinit var llNoInternet: LinearLayout
    private lateinit var tvInternet: TextView
    private lateinit var tvNoFound: TextView
    private lateinit var txtRetry: TextView
    /**
     * Last value passed to setSuccess; ImagesArray reads it to choose between appending the page
     * and stopping paging.
     */
    private var isSuccessResult = false
    private var isApiRunning = false
    private var endlessList: EndlessListRecycler? = null
    private var cateId = ""
    private lateinit var apiInterface: ApiInterface
    private var layoutManager: GridLayoutManager? = null
    /**
     * Holds the most recent notification-click request; both click-tracking methods overwrite it.
     */
    private lateinit var call: Call<NotificationClick>
    private var cateName = ""
    /**
     * Raw flag from setHashNext, where "Yes" means more pages exist.
     */
    private var isLastIndex = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_by_category)
        context = this
        supportActionBar!!.hide()

        // The banner loads only when the stored status is "Enable" and the ad type is Google; in
        // every other case both ad containers are hidden.
        if (Preference.getPref(context, Constant.STATUS_ENABLE_DISABLE, "") == "Enable") {
            if (Preference.getPref(context, Constant.AD_TYPE_FB_GOOGLE, "") == Constant.AD_GOOGLE) {
                CommonConstantAd.loadBannerGoogleAd(context, findViewById(R.id.llAdView));
            } else {
                findViewById<RelativeLayout>(R.id.llAdView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAdViewFacebook).visibility = View.GONE
            }

        } else {
            findViewById<RelativeLayout>(R.id.llAdView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAdViewFacebook).visibility = View.GONE
        }

        // All view setup happens inside the intent branches, so an intent matching none of them
        // leaves the screen unbound and nothing is requested.
        initIntentParam()
        Log.e("TAG", "onCreate::::WALL::: ")
    }

    private fun loadBannerAd() {
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = Constant.BANNER
        val mAdContainer = findViewById<RelativeLayout>(R.id.llAdView)
        mAdContainer.addView(adView)
        val extras = Bundle()
        extras.putBoolean("tag_for_under_age_of_consent", true)
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()


        adView.loadAd(adRequest)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                findViewById<RelativeLayout>(R.id.llAdView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Accepts three intent shapes: a notification carrying JSON in "data"/"notificationData", a
     * notification with flat extras, or in-app navigation. The !! operators make the extras each
     * branch reads mandatory, and a missing one throws.
     */
    private fun initIntentParam() {
        if (intent.extras != null && intent.extras!!.containsKey("IsFrom") && intent.getStringExtra("IsFrom")
                .equals("FromNotification")
        ) {
            if (!intent.getStringExtra("data").isNullOrEmpty()) {
                val data = intent.getStringExtra("data")!!
                val notificationData = intent.getStringExtra("notificationData")!!
                // optString returns "" for absent keys, so a payload without "id" leads to a
                // request for an empty category id.
                val jsonNotificationData = JSONObject(notificationData)
                val NotificationId = jsonNotificationData.optString("NotificationId")
                val type = jsonNotificationData.optString("type")
                val catID = jsonNotificationData.optString("id")
                val catName = jsonNotificationData.optString("categoryname")

                Log.e(
                    "TAG",
                    "Notification Data:::   $NotificationId  $type  $catID  $catName"
                )

                // The type selects the tracking endpoint; any other type sends no tracking request
                // but still loads the category.
                if (type == "App") {
                    callNotificationClickApp(NotificationId)
                } else if (type == "Category") {
                    callNotificationClickCategory(NotificationId)
                }

                initDefine(catID, catName)
                initAction()

            } else {
                val NotificationId = intent.getStringExtra("NotificationId")
                val type = intent.getStringExtra("type")

                // The flat-extras form needs both NotificationId and type to be non-empty,
                // otherwise no setup happens at all.
                if (!NotificationId.isNullOrEmpty()) {
                    if (!type.isNullOrEmpty()) {
                        val NotificationId = intent.getStringExtra("NotificationId")!!
                        val type = intent.getStringExtra("type")!!
                        val CAT_ID = intent.getStringExtra("CAT_ID_NOTIFICATION")!!
                        val CAT_NAME = intent.getStringExtra("CAT_NAME_NOTIFICATION")!!
                        Log.e(
                            "TAG",
                            "initIntentParam:::::::NOTIFICATIONIS:::: " + NotificationId + " " + type + "  " + CAT_ID + "  " + CAT_NAME
                        )

                        if (type == "App") {
                            callNotificationClickApp(NotificationId)
                        } else if (type == "Category") {
                            callNotificationClickCategory(NotificationId)
                        }
                        initDefine(CAT_ID, CAT_NAME)
                        initAction()
                    }
                }
            }
        } else if (intent.extras != null && intent.extras!!.containsKey("IsFrom") && intent.getStringExtra("IsFrom")
                .equals("wallapaper")
        ) {
            cateId = intent.getStringExtra("cate_id")!!
            cateName = intent.getStringExtra("cate_name")!!
            initDefine(cateId, cateName)
            initAction()
        }
    }

    /**
     * The request is fire-and-forget: both the response and the failure are ignored, and the grid
     * loads independently of it.
     */
    private fun callNotificationClickCategory(NotificationId: String) {
        apiInterface =
            ApiClient().getClient()!!.create(ApiInterface::class.java)

        call = apiInterface.notificationClickCategory(NotificationId)
        call.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {
            }

            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {
            }
        })
    }

    private fun callNotificationClickApp(NotificationId: String) {
        apiInterface =
            ApiClient().getClient()!!.create(ApiInterface::class.java)
        call = apiInterface.notificationClickApp(NotificationId)
        call.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {
            }

            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {
            }
        })
    }

    /**
     * Binds views, builds the grid and adapter, installs endless scrolling and requests the first
     * page, or shows the offline panel.
     */
    private fun initDefine(catID: String, catName: String) {
        rvCategoryImage = findViewById(R.id.rvCategoryImage)
        llNoInternet = findViewById(R.id.llNoInternet)
        txtRetry = findViewById(R.id.txtRetry)
        tvInternet = findViewById(R.id.tvInternet)
        tvNoFound = findViewById(R.id.tvNoFound)
        cateId = catID
        cateName = catName
        // The shared list must hold only this category's wallpapers, because moveFullScreen looks
        // positions up in it.
        Constant.arrOfCategoryWallpaper.clear()
        findViewById<ImageView>(R.id.ivInfo).visibility = View.INVISIBLE


        layoutManager = GridLayoutManager(context, 3)
        rvCategoryImage.layoutManager = layoutManager

        // Item taps go through countMainSubAdFunction, and moveFullScreen runs only when that
        // calls startNextScreen.
        wallpaperAdapter = WallPaperAdapter(context, object : WallPaperAdapter.EventListener {
            override fun onItemClickListener(pos: Int) {

                CommonConstantAd.countMainSubAdFunction(
                    this@WallpaperByCategoryActivity,
                    true,
                    object : FireADS {
                        override fun startNextScreen() {
                            moveFullScreen(pos)
                        }
                    }
                )
            }
        })

        rvCategoryImage.adapter = wallpaperAdapter
        // Native ad rows span the whole grid, wallpapers take a single cell
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With 3 spans, an ad placeholder takes all 3 cells and gets a row of its own,
                // while each wallpaper takes 1 cell.
                return when (wallpaperAdapter.getItemViewType(position)) {
                    wallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE -> {
                        3
                    }
                    wallpaperAdapter.MENU_ITEM_VIEW_TYPE -> {
                        1
                    }
                    else -> 1
                }
            }
        }

        initEndlessList()

        if (Utils.isOnline(context)) {
            // Locking before the first request stops scrolling from firing a duplicate load;
            // ImagesArray releases the lock after a successful page.
            endlessList!!.lockMoreLoading()
            ApiControl.getNewWallpaperByCat(
                this@WallpaperByCategoryActivity,
                indexNo,
                this@WallpaperByCategoryActivity,
                true,
                cateId
            )
        } else {
            // When offline at start, the no-internet panel with Retry is shown, and initAction's
            // retry handler reissues the request.
            noInternet()
        }
    }

    /**
     * pos is an adapter position that can count ad placeholders, so ITEM_POSITION is the index of
     * the same object in arrOfCategoryWallpaper, which holds wallpapers only. For example, with
     * one ad after every 3 items, adapter position 4 is the fourth wallpaper and is sent as index
     * 3.
     */
    fun moveFullScreen(pos: Int) {

        val wallpaper = wallpaperAdapter.data[pos]

        val intent = Intent(context, FullActivity::class.java)
        intent.putExtra(
            Constant.ITEM_POSITION,
            Constant.arrOfCategoryWallpaper.indexOf(wallpaper)
        )
        intent.putExtra(Constant.NESTED_POSITION, 0)

        intent.putExtra(
            Constant.TYPE_OF_VIEW,
            Constant.TYPE_CATE_WISE
        )
        intent.putExtra(
            "cate_id",
            cateId
        )
        intent.putExtra(
            "cate_name",
            cateName
        )
        // These three extras pass the grid's paging state along with the category, so FullActivity
        // receives the page and total this screen last received.
        intent.putExtra(
            "has_record",
            hashNext
        )
        intent.putExtra(
            "pagi_return",
            indexNo
        )
        intent.putExtra(
            "TOTAL_COUNT",
            TOTAL_COUNT
        )
        startActivity(intent)
    }

    /**
     * Same panel as noDataFound, but shows the internet message and the Retry button.
     */
    private fun noInternet() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvCategoryImage.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE
    }

    /**
     * Shows the "not found" message without Retry, because retrying would return the same empty
     * result.
     */
    private fun noDataFound() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        txtRetry.visibility = View.GONE
        rvCategoryImage.visibility = View.GONE
    }

    private fun initAction() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Retry uses the current indexNo, so after a failed first load it asks for page 1 again.
        txtRetry.setOnClickListener { v: View? ->
            if (Utils.isOnline(context)) {
                ApiControl.getNewWallpaperByCat(this, indexNo,this,true, cateId)
            } else {
                noInternet()
                Toast.makeText(
                    context,
                    resources.getString(R.string.str_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        findViewById<ImageView>(R.id.ivInfo).setOnClickListener {
            try {
                startActivity(Intent(this@WallpaperByCategoryActivity, PDFReaderActivity::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>) {

    }

    override fun isSuccess(): Boolean = TODO("not implemented")
    /**
     * Hides the load-more spinner. On failure the empty state appears only if the grid has no
     * items, so a failed later page keeps what is already shown.
     */
    override fun setSuccess(value: Boolean) {
            findViewById<RelativeLayout>(R.id.rltLoader).visibility = View.GONE
            this.isApiRunning = false
            this.isSuccessResult = value

            if (!value) {
                if (wallpaperAdapter.itemCount <= 0)
                    noDataFound()
            } else {
                llNoInternet.visibility = View.GONE
                rvCategoryImage.visibility = View.VISIBLE
            }
        }

    override fun getHashNext(): String = ""
    /**
     * Any flag other than "Yes", including "", turns paging off for the rest of this screen.
     */
    override fun setHashNext(value: String) {
            this.isLastIndex = value
            if (value != "Yes") {
                endlessList!!.disableLoadMore()
            }
        }

    override fun getTotalCount(): String = ""
    /**
     * The title is set here as well, so the category name appears once the first response arrives.
     */
    override fun setTotalCount(value: String) {
            TOTAL_COUNT = value
            findViewById<TextView>(R.id.tvCateName).text = cateName
        }

    override fun getPageNo(): String = ""
    /**
     * A non-empty value becomes the next page to request, and an empty one stops paging; the
     * else-if condition is equivalent to a plain else.
     */
    override fun setPageNo(value: String) {
            if (value.isNotEmpty()) {
                this.indexNo = value
            } else if (value == "") {
                endlessList!!.disableLoadMore()
            }
        }

    /**
     * On success it releases the scroll lock and appends the page; otherwise it stops paging and
     * shows the empty state only if nothing is loaded.
     */
    override fun ImagesArray(arrOfWallpaper: java.util.ArrayList<ImagesDataModel.Result>) {
        if (isSuccessResult) {
            endlessList!!.releaseLock()
            fillData(arrOfWallpaper)
        } else {
            endlessList!!.disableLoadMore()
            if (wallpaperAdapter.itemCount <= 0)
                noDataFound()
        }
    }

    private fun fillData(list: java.util.ArrayList<ImagesDataModel.Result>) {
        // An empty page switches to the no-data panel, which hides the grid even when earlier
        // pages are in it.
        if (list.size > 0) {
            // The shared list receives only real wallpapers, before any ad placeholders are mixed
            // in.
            Constant.arrOfCategoryWallpaper.addAll(list)
            if (Constant.IS_LOAD_NATIVE_AD) {

                // One Result flagged as an ad is reused as every placeholder in this page.
                var result = ImagesDataModel.Result()
                result.ad = true

                val arrOfWallpapers = ArrayList<ImagesDataModel.Result>()
                val nativeAdRATIO = Preference.getPref(this, Constant.NUMBER_OF_ADS_DISPLAY, "")

                // An ad placeholder follows every chunk of wallpapers
                list.chunked(nativeAdRATIO!!.toInt()).forEach {
                    arrOfWallpapers.addAll(it)
                    arrOfWallpapers.add(result)
                }
                wallpaperAdapter.addAll(arrOfWallpapers, indexNo.toInt())
            } else {

                wallpaperAdapter.addAll(list, indexNo.toInt())
            }

        } else {
            noDataFound()
        }
    }

    private fun initEndlessList() {
        // Each load-more shows the loader, locks further loads and requests indexNo. It passes
        // false where the first load and Retry pass true.
        endlessList = EndlessListRecycler(rvCategoryImage, layoutManager!!)
        endlessList!!.setOnLoadMoreListener(object : EndlessListRecycler.OnLoadMoreListener {
            override fun onLoadMore() {
                findViewById<RelativeLayout>(R.id.rltLoader).visibility = View.VISIBLE
                endlessList!!.lockMoreLoading()
                ApiControl.getNewWallpaperByCat(
                    this@WallpaperByCategoryActivity,
                    indexNo,
                    this@WallpaperByCategoryActivity,
                    false, cateId
                )
            }

            override fun onToggleBackToTop(toggleBackToTop: Boolean) {}
        })
    }

    /**
     * When opened from a notification, Back starts MainActivity and finishes this screen instead
     * of returning to the previous one.
     */
    override fun onBackPressed() {
        if (intent.extras != null && intent.extras!!.containsKey("IsFrom") && intent.getStringExtra("IsFrom")
                .equals("FromNotification")
        ) {
            Log.e("TAG", "onBackPressed::::::: ")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
