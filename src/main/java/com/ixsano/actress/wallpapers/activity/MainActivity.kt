/*
 * Runs the app's main screen: a four-page ViewPager with tabs, a drawer menu button, and a search
 * box that is only used on the Categories page. onCreate reads the launch extras through
 * initIntentParam first. That step may report a notification click to the server, open a category
 * screen, or set the shared Constant.FRAGMENT_POSITION, which initDefine then reads to pick the
 * starting tab. Banner and open-app ads load only when stored preferences say ads are enabled and
 * of the Google type. onPageSelected keeps Constant.FRAGMENT_POSITION matched to the visible page,
 * and onQueryTextChange sends search text to the CategoryFragment on page 2. onResume clears the
 * app's external DCIM folder every time the screen comes back.
 */
package com.ixsano.actress.wallpapers.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.adapter.ViewPagerAdapter
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.common.CustomProgressDialog
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.customclass.AppControl
import com.ixsano.actress.wallpapers.fragment.CategoryFragment
import com.ixsano.actress.wallpapers.fragment.FavoriteFragment
import com.ixsano.actress.wallpapers.fragment.PopularFragment
import com.ixsano.actress.wallpapers.fragment.RecentFragment
import com.ixsano.actress.wallpapers.new_model.NotificationClick
import com.ixsano.actress.wallpapers.retrofit.ApiClient
import com.ixsano.actress.wallpapers.retrofit.ApiInterface
import com.ixsano.actress.wallpapers.utils.Preference
import com.bumptech.glide.Glide
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import java.io.File

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {


    /**
     * Built in initDefine, with pages added in a fixed order; onPageSelected and onQueryTextChange
     * both depend on index 2 holding the CategoryFragment.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    /**
     * Created on the first showProgress call and reused afterwards, so later calls only show it
     * again.
     */
    private var progressDialog: Dialog? = null

    private var doubleBackToExitPressedOnce = false

    /**
     * Both fields are overwritten by every notification-click request, so they hold only the most
     * recent call.
     */
    private lateinit var call: Call<NotificationClick>
    private lateinit var apiInterface: ApiInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Must be assigned before initIntentParam and initDefine, which use it to start
        // activities, build the adapter and inflate the tab labels.
        context = this
        // Runs before initDefine because it may set Constant.FRAGMENT_POSITION, and initDefine
        // reads that value to choose the first page.
        initIntentParam(context)
        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        initDefine()

        MobileAds.initialize(this) {}

        // Firebase setup errors are printed and onCreate carries on; the instance-id result is
        // received but not used.
        try {
            subScribeToFirebaseTopic()
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {

                    }

                }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag is written once, on the first launch; within this class it is read only by this
        // check.
        if (!preferences.getBoolean("firstTime", false)) {
            val editor = preferences.edit()
            editor.putBoolean("firstTime", true)
            editor.apply()
        }

        // Resets the shared wallpaper-id list to empty each time this activity is created.
        Constant.arrOfWallId = ArrayList()

        // Both stored values must match exactly; a missing preference returns "", which counts as
        // ads off.
        if (Preference.getPref(
                context,
                Constant.STATUS_ENABLE_DISABLE,
                ""
            ) == "Enable" && Preference.getPref(context, Constant.AD_TYPE_FB_GOOGLE, "") == Constant.AD_GOOGLE

        ) {

            val llAdView = findViewById<RelativeLayout>(R.id.llAdView)

            CommonConstantAd.loadBannerGoogleAd(context, llAdView)

            loadOpenAppAd()

        } else {
            // On the no-ads path both ad containers are hidden; on the Google path the Facebook
            // container keeps whatever visibility its layout gives it.
            findViewById<RelativeLayout>(R.id.llAdView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAdViewFacebook).visibility = View.GONE
        }

        // Reaches the SearchView's inner text field and icons by their appcompat ids, so the text,
        // hint, close icon and search icon can all be tinted black.
        val searchEditText =
            findViewById<SearchView>(R.id.searchView).findViewById<EditText>(R.id.search_src_text)
        searchEditText.setTextColor(resources.getColor(R.color.colorBlack))
        searchEditText.setHintTextColor(resources.getColor(R.color.colorBlack))
        val closeButton =
            findViewById<SearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_close_btn)
        closeButton.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP)
        val searchButton =
            findViewById<SearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_button)
        searchButton.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * The open-app ad is requested only while Constant.IS_LOAD_OPEN_APP is false; the completion
     * callback is empty, so nothing here waits for the ad to finish.
     */
    fun loadOpenAppAd() {
        if (!Constant.IS_LOAD_OPEN_APP) {

            (application as AppControl).showAdIfAvailable(
                this,
                object : AppControl.OnShowAdCompleteListener {
                    override fun onShowAdComplete() {
                    }
                }
            )

        }
    }

    /**
     * Deletes children before their parent, because File.delete fails on a non-empty directory.
     * For example, dir/a/b.jpg removes b.jpg, then a, then dir. The method returns false at the
     * first failure and leaves the remaining entries in place.
     */
    private fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            for (child in children.indices) {
                val success = deleteDir(File(dir, children[child]))
                if (!success) {
                    return false
                }
            }
        }
        return dir.delete()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    /**
     * The subscription result is only logged; a failure does not affect the screen.
     */
    private fun subScribeToFirebaseTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("bollywood_actress_wallpaper_test")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.e("subScribeFirebaseTopic", ": Fail")
                } else {
                    Log.e("subScribeFirebaseTopic", ": Success")
                }
            }
    }

    /**
     * Acts only when "IsFrom" equals "FromNotification". It accepts two shapes of extras: JSON
     * strings in "data" and "notificationData", or flat "NotificationId" and "type" extras.
     */
    private fun initIntentParam(mContext: Context?) {
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("IsFrom")) {
                val str: String? = intent.getStringExtra("IsFrom")
                if (str.equals("FromNotification")) {

                    if (!intent.getStringExtra("data").isNullOrEmpty()) {
                        val data: String = intent.getStringExtra("data")!!
                        // When "data" is present, "notificationData" must also be present and both
                        // must be valid JSON; otherwise the !! or the JSONObject constructor
                        // throws out of onCreate.
                        val notificationData: String = intent.getStringExtra("notificationData")!!
                        val jsonObject = JSONObject(data)
                        Log.e(
                            "TAG",
                            "initIntentParam::::::Data::  " + Gson().toJson(data) + " " + Gson().toJson(
                                notificationData
                            )
                        )
                        val notificationObject = JSONObject(notificationData)
                        val notificationId = notificationObject.optString("NotificationId")
                        val type = notificationObject.optString("type")
                        Log.e("TAG", "initIntentParam:::::: " + Gson().toJson(data))
                        Log.e("TAG", "Notification Data:::   " + notificationId + "  " + type)
                        // optString returns "" for a missing key, so any type other than "App" or
                        // "Category" sends no report.
                        if (type == "App") {
                            callNotificationClickApp(notificationId)
                        } else if (type == "Category") {
                            callNotificationClickCategory(notificationId)
                        }

                        // A non-empty cat_id1 opens that category screen straight away. For
                        // example, {"cat_id1":"7","cat_name1":"X"} passes cate_id "7" and
                        // cate_name "X". Otherwise the main screen starts on page 1.
                        if (!jsonObject.optString("cat_id1").isNullOrEmpty()) {
                            startActivity(
                                Intent(context, WallpaperByCategoryActivity::class.java).putExtra(
                                    "cate_id",
                                    jsonObject.optString("cat_id1")
                                ).putExtra("cate_name", jsonObject.optString("cat_name1"))
                                    .putExtra("IsFrom", "FromNotification")
                            )
                        } else {
                            Log.e("TAG", "initIntentParam: ::ELSE::::: ")
                            Constant.FRAGMENT_POSITION = 1
                        }


                    } else {

                        // A notification missing either NotificationId or type falls back to page
                        // 1 without reporting a click.
                        if (!intent.getStringExtra("NotificationId").isNullOrEmpty()) {
                            if (!intent.getStringExtra("type").isNullOrEmpty()) {

                                val notificationId: String = intent.getStringExtra("NotificationId")!!
                                val type: String = intent.getStringExtra("type")!!
                                Log.e(
                                    "TAG",
                                    "initIntentParam:::::::NOTIFICATIONIS:::: " + notificationId + " " + type
                                )
                                if (type == "App") {
                                    callNotificationClickApp(notificationId)
                                } else if (type == "Category") {
                                    callNotificationClickCategory(notificationId)
                                }
                            } else
                                Constant.FRAGMENT_POSITION = 1
                        } else
                            Constant.FRAGMENT_POSITION = 1
                    }
                }
            }
        } else {
            Log.e("TAG", "initIntentParam:NUL::::::::: ")
        }
    }

    /**
     * Fire-and-forget: a new client is built for each call, and both the response and any failure
     * are ignored.
     */
    private fun callNotificationClickCategory(notificationId: String) {

        apiInterface = ApiClient().client!!.create(ApiInterface::class.java)

        call = apiInterface.notificationClickCategory(notificationId)
        call.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {
            }

            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {
            }
        })


    }

    private fun callNotificationClickApp(notificationId: String) {

        apiInterface = ApiClient().client!!.create(ApiInterface::class.java)

        call = apiInterface.notificationClickApp(notificationId)
        call.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {
            }

            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {
            }
        })


    }

    /**
     * A context that is not an Activity makes the cast throw; the exception is printed and no
     * dialog is shown.
     */
    private fun showProgress(mContext: Context) {
        try {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.showProgress(mContext as Activity)
            } else {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initDefine() {

        // Collapses an open search before the drawer opens, so the drawer does not cover an
        // expanded search box.
        findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
            closeSearchBar()
            drawerLayout.openDrawer(GravityCompat.START)
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // The catch covers tabs with no custom view yet, for example when select() runs below
            // before the labels are attached.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                try {
                    tab!!.customView!!.findViewById<TextView>(R.id.tab)
                        .setTextColor(resources.getColor(R.color.colorTabText))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    tab!!.customView!!.findViewById<TextView>(R.id.tab)
                        .setTextColor(resources.getColor(R.color.colorBlack))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Integer.MAX_VALUE removes the SearchView's width cap, so the expanded box can fill the
        // available space.
        findViewById<SearchView>(R.id.searchView).maxWidth = Integer.MAX_VALUE
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(this)

        findViewById<ViewPager>(R.id.viewPagerTab).addOnPageChangeListener(this)
        viewPagerAdapter = ViewPagerAdapter(context,supportFragmentManager)

        // This order fixes the indices: 0 Popular, 1 Recent, 2 Category, 3 Favorite. The title
        // list below must follow the same order.
        viewPagerAdapter.addFrag(PopularFragment())
        viewPagerAdapter.addFrag(RecentFragment())
        viewPagerAdapter.addFrag(CategoryFragment())
        viewPagerAdapter.addFrag(FavoriteFragment())

        findViewById<ViewPager>(R.id.viewPagerTab).adapter = viewPagerAdapter
        // With four pages, a limit of 3 keeps every other page alive, so no page is torn down
        // while swiping.
        findViewById<ViewPager>(R.id.viewPagerTab).offscreenPageLimit =
            3
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPagerTab))
        // Starts on Constant.FRAGMENT_POSITION, which may have been set just above by
        // initIntentParam or kept from an earlier use of this screen.
        findViewById<ViewPager>(R.id.viewPagerTab).currentItem =
            Constant.FRAGMENT_POSITION

        // getTabAt returns null for an out-of-range position, so an invalid stored position simply
        // skips the manual selection.
        val tab: TabLayout.Tab? = findViewById<TabLayout>(R.id.tabLayout).getTabAt(
            Constant.FRAGMENT_POSITION
        )
        if (tab != null) {
            if (tab.customView != null) {
                tab.customView!!.isSelected = true
            }
            tab.select()
        }

        // The labels replace the tabs' custom views after setupWithViewPager; if there were more
        // labels than tabs, getTabAt(position)!! would throw.
        val title: MutableList<String> = ArrayList()
        title.add("Popular")
        title.add("Recent")
        title.add("Categories")
        title.add("Favorite")
        for (position: Int in 0..title.size - 1) {
            val tabLabel = LayoutInflater.from(context).inflate(R.layout.custom_tab, null) as TextView
            tabLabel.text = title[position]
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.customView = tabLabel
        }

    }

    /**
     * Collapsing is done by setting isIconified to true, and only when the view exists and is
     * currently expanded.
     */
    private fun closeSearchBar() {
        try {
            if (findViewById<SearchView>(R.id.searchView) != null && !findViewById<SearchView>(R.id.searchView).isIconified) {
                findViewById<SearchView>(R.id.searchView).isIconified = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Stores the new page in Constant.FRAGMENT_POSITION, collapses search, and shows the search
     * box only on page 2; INVISIBLE keeps its layout space so the toolbar does not shift.
     */
    override fun onPageSelected(position: Int) {
        Log.e("TAG", "onPageSelected:::::Position " + position)
        Constant.FRAGMENT_POSITION = position
        closeSearchBar()

        if (Constant.FRAGMENT_POSITION == 2) {
            findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE

        } else {
            findViewById<SearchView>(R.id.searchView).visibility = View.INVISIBLE

            // Clear any category search when leaving the categories tab
            (viewPagerAdapter.getItem(2) as CategoryFragment).searchCategory("")
        }

    }

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering already
     * happens on every text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        Log.e("TAG", "onQueryTextChange::::POSITION::: "+Constant.FRAGMENT_POSITION)
        // Takes the page instantiated at index 2, whatever order the pages were attached in; the
        // type and visibility check keeps text from reaching the Categories search when that page
        // is not attached or is off screen.
        viewPagerAdapter.getRegisteredFragment(2).let { fragment ->
            if (fragment is CategoryFragment && fragment.isVisible) {
                Log.e("TAG", "onQueryTextChange:::TEXT111  " + newText)
                fragment.searchCategory(newText)
            }
        }
        // true tells the SearchView the change has been handled.
        return true;
    }


    /**
     * Back first collapses an expanded search; otherwise it calls showBottomSheetDialog instead of
     * super, so back does not finish the activity from this code.
     */
    override fun onBackPressed() {

        if (!findViewById<SearchView>(R.id.searchView).isIconified) {
            closeSearchBar()
        } else {
            showBottomSheetDialog()

        }
    }


    /**
     * On API 19–20 it sets the translucent-status flag, and from API 19 on it lays content out
     * behind the status bar. From Lollipop on it clears the translucent flag again.
     */
    private fun transparentStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
            ) {
                setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets or clears only the given bits. For example, flags 0b0110 with bits 0b0100 stays 0b0110
     * when on and becomes 0b0010 when off. The attributes must be assigned back for the window to
     * apply them.
     */
    private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        try {
            val win = activity.window
            val layoutParams = win.attributes
            if (on) {
                layoutParams.flags = layoutParams.flags or bits
            } else {
                layoutParams.flags = layoutParams.flags and bits.inv()
            }
            win.attributes = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Glide's clearDiskCache must run off the main thread, so the caller has to supply a
     * background thread.
     */
    fun clearCache() {
        Glide.get(this).clearDiskCache()
    }

    override fun onResume() {

        // getExternalFilesDir creates the folder if it is missing, so each resume recreates the
        // DCIM directory just before deleting it.
        val androidData = File(
            getExternalFilesDir(
                Environment.DIRECTORY_DCIM
            )?.absolutePath + File.separator
        )
        Log.e("TAG", "onCreate:File Path::::::::  " + androidData)
        // Logs only when the whole tree, including the DCIM folder itself, was removed.
        if (deleteDir(androidData)) {
            Log.e("TAG", "onCreate:Delete :::  ")
        }

        super.onResume()
    }

    /**
     * Set to this activity in onCreate; reading it earlier throws.
     */
    lateinit var context: Context
}
