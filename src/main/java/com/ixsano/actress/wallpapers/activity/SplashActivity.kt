/*
 * Runs the launch screen: it loads ad and update settings from Firebase Remote Config into
 * Preference, then sends the user on to the next screen. onCreate sets up Remote Config and calls
 * checkInternet(). When offline, the internet dialog reports back through the CallbackListener
 * methods, and onRetry() starts the check again. When online, fetchRemoteTitle() stores the remote
 * values, or the built-in defaults if the fetch fails, and both paths end in
 * setDataFromFirebase(). That method either shows the update dialog or calls startNextActivity(),
 * which routes to the category screen for a complete notification payload and to MainActivity
 * otherwise.
 */
package com.ixsano.actress.wallpapers.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.customclass.AppControl
import com.ixsano.actress.wallpapers.interfaces.CallbackListener
import com.ixsano.actress.wallpapers.utils.Preference
import com.ixsano.actress.wallpapers.utils.Utils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Also acts as the CallbackListener that it passes to Utils.openInternetDialog, so the dialog's
 * retry comes back to this activity.
 */
class SplashActivity : AppCompatActivity(), CallbackListener {
    /**
     * These four are filled from the launch intent's extras in startNextActivity just before
     * routing. They stay empty strings until then.
     */
    private var notificationId: String? = ""
    private var type: String? = ""
    private var catId: String? = ""
    private var catName: String? = ""

    private var firebaseRemoteConfig: FirebaseRemoteConfig? = null
    var countDownTimer: CountDownTimer? = null
    var isTimeComplete: Boolean = false
    var countTime: Int = 0

    /**
     * Remote Config parameter names read in fetchRemoteTitle and setDataFromFirebase. Each must
     * match a key in the Remote Config project or in R.xml.remote_config_defaults, or reads return
     * the library's default value.
     */
    private val remoteGoogleBannerKey = "BollywoodActressBannerAds"
    private val remoteGoogleInterstitialKey = "BollywoodActressInterstitial"
    private val remoteGoogleOpenKey = "BollywoodActressAppOpen"
    private val remoteGoogleNativeKey = "BollywoodActressNativeAds"
    private val remoteGoogleAddIdKey = "BollywoodActressMainAppId"
    private val remoteMainCountKey = "BollywoodActressMainClick"
    private val remoteSubCountKey = "BollywoodActressSubClick"
    private val remoteAdStatusKey = "BollywoodActressAdStatus"
    private val remoteAdTypeKey = "BollywoodActressAdType"
    private val remoteIsForceUpdate = "BollywoodActressForceUpdate"
    private val remoteForceUpdateCode = "BollywoodActressForceUpdateCode"

    private val remoteTotalAdsCount = "BollywoodActressTotalAdsCount"
    private val remoteTotalPaginationCount = "BollywoodActressTotalPaginationCount"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` requires the activity theme to provide an action bar; with a NoActionBar theme
        // this line throws before any layout is set.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_splash)

        getCurrentMode()

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // With a 60-second minimum interval, a fetchAndActivate within a minute of the last fetch
        // is served from cached values rather than the network.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60)
            .build()
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        // The XML defaults give getString/getDouble/getBoolean a value on every path, including
        // after a failed fetch when setDataFromFirebase still reads the config.
        firebaseRemoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)

        checkInternet()
    }

    /**
     * Waits `time` ms on a worker thread and then routes on the UI thread. Both callers in this
     * class pass 0, so routing happens on the next UI-thread turn. Synchronizing on the activity
     * makes overlapping calls wait in turn, but each call still starts an activity.
     */
    private fun startNextActivity(time: Long) {
        try {
            val mSplashThread = Thread(Runnable {
                synchronized(this@SplashActivity) {
                    Thread.sleep(time)
                    runOnUiThread {
                        // finish() is called before the next screen starts, so pressing back from
                        // it does not return to the splash screen.
                        this@SplashActivity.finish()
                        if (intent.extras != null) {
                            notificationId = getIntent().extras!!.getString("NotificationId")
                            type = getIntent().extras!!.getString("type")
                            catId = getIntent().extras!!.getString("id")
                            catName = getIntent().extras!!.getString("categoryname")
                            // The category screen opens only when NotificationId, id and
                            // categoryname are all non-null and non-empty. For example, a payload
                            // with NotificationId "7" but no categoryname falls through to
                            // MainActivity. The "type" extra is passed on but never checked.
                            if (!notificationId.isNullOrEmpty()) {
                                if (!catId.isNullOrEmpty()) {
                                    if (!catId.isNullOrEmpty()) {
                                        if (!catName.isNullOrEmpty()) {
                                            this@SplashActivity.startActivity(
                                                Intent(
                                                    this@SplashActivity,
                                                    WallpaperByCategoryActivity::class.java
                                                )
                                                    .putExtra("IsFrom", "FromNotification")
                                                    .putExtra("NotificationId", notificationId)
                                                    .putExtra(
                                                        "type",
                                                        type
                                                    )
                                                    .putExtra(
                                                        "CAT_NAME_NOTIFICATION",
                                                        catName
                                                    )
                                                    .putExtra(
                                                        "CAT_ID_NOTIFICATION",
                                                        catId
                                                    )
                                            )
                                            // Leaves the UI-thread block so the MainActivity
                                            // launch below is skipped.
                                            return@runOnUiThread
                                        }
                                    }
                                }
                            }

                            Log.e("TAG", "startNextActivity::::splaaaa ")
                            this@SplashActivity.startActivity(
                                Intent(
                                    this@SplashActivity,
                                    MainActivity::class.java
                                )
                            )
                        } else {
                            Log.e("TAG", "startNextActivity:ELSE:::::  ")
                            this@SplashActivity.startActivity(
                                Intent(
                                    this@SplashActivity,
                                    MainActivity::class.java
                                )
                            )
                        }
                    }
                }
            })
            mSplashThread.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs its body only on the very first launch. The FIRST_TIME flag is cleared, and Ui_Mode is
     * set to false. Later launches leave both preferences as the user or other code left them.
     */
    private fun getCurrentMode() {
        val isFirstTime = Preference.getPref(baseContext, "FIRST_TIME", true)
        if (isFirstTime) {
            Preference.setPref(baseContext, "FIRST_TIME", false)
            Preference.setPref(
                baseContext,
                "Ui_Mode", false
            )
        }
    }

    /**
     * Utils.isOnline decides the branch. Offline, the dialog gets this activity as the listener,
     * so its retry path reruns this check through onRetry(). Any exception is only printed, which
     * leaves the splash screen waiting with no next step.
     */
    private fun checkInternet() {
        try {
            if (Utils.isOnline(this)) {
                fetchRemoteTitle()
            } else {
                Utils.openInternetDialog(this, this, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The internet dialog's success and cancel callbacks do nothing here. Only a retry moves the
     * launch forward.
     */
    override fun onSuccess() {
    }

    override fun onCancel() {
    }

    override fun onRetry() {
        checkInternet()
    }


    /**
     * `updateRequired` comes from the force-update flag. When it is true, the dialog has no cancel
     * button and cannot be dismissed, so opening the store is the only way out.
     */
    private fun showUpdateDialog(updateRequired: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.update)
        if (updateRequired) {
            builder.setMessage(R.string.critical_update_msg)
        } else {
            builder.setMessage(R.string.update_msg)
        }

        builder.setPositiveButton(
            R.string.btn_update
        ) { dialogInterface, i ->
            val appPackageName = this@SplashActivity.packageName
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
                )
            }
            dialogInterface.dismiss()
            // Finishes the splash screen in both cases, so the app does not continue to
            // MainActivity after the store opens.
            finish()
        }
        if (!updateRequired) {
            builder.setNegativeButton(
                R.string.btn_cancel
            ) { dialogInterface, i ->
                dialogInterface.cancel()

                // An optional update that is declined goes on to the normal routing with no delay.
                startNextActivity(0)
            }
        }
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Used only after a failed fetch. It writes fixed click counts (5 main, 10 sub), the built-in
     * Google ad unit IDs, an "Enable" status and the Google ad type, then continues with the same
     * next step as a successful fetch. The ads count and pagination count are not written here.
     */
    private fun dummyDataForAd() {
        //Set Default data
        Preference.setPref(this, Constant.MAIN_CLICK_COUNT, 5)
        Preference.setPref(this, Constant.SUB_CLICK_COUNT, 10)
        Preference.setPref(this, Constant.GOOGLE_BANNER, Constant.GOOGLE_BANNER_ID)
        Preference.setPref(this, Constant.GOOGLE_INTERSTITIAL, Constant.GOOGLE_INTERSTITIAL_ID)
        Preference.setPref(this, Constant.GOOGLE_OPEN_APP, Constant.GOOGLE_OPEN_APP_ID)
        Preference.setPref(this, Constant.GOOGLE_NATIVE, Constant.GOOGLE_NATIVE_ID)
        Preference.setPref(this, Constant.STATUS_ENABLE_DISABLE, "Enable")
        Preference.setPref(this, Constant.AD_TYPE_FB_GOOGLE, Constant.AD_GOOGLE)
        setDataFromFirebase()

    }

    private fun fetchRemoteTitle() {
        // A failed fetch shows a toast, then goes on with the default ad settings of
        // dummyDataForAd().
        firebaseRemoteConfig!!.fetchAndActivate()
            .addOnCompleteListener(
                this
            ) { task ->
                if (task.isSuccessful) {
                    // True when the fetched values were newly activated. It is used only in the
                    // log below.
                    val updated = task.result!!
                    // Remote values are read as doubles and truncated to Int, so a value of 5.9 is
                    // stored as 5.
                    Preference.setPref(
                        this,
                        Constant.MAIN_CLICK_COUNT,
                        firebaseRemoteConfig!!.getDouble(
                            remoteMainCountKey
                        ).toInt()
                    )
                    Preference.setPref(
                        this,
                        Constant.SUB_CLICK_COUNT,
                        firebaseRemoteConfig!!.getDouble(remoteSubCountKey).toInt()
                    )


                    val googleBannerID = firebaseRemoteConfig!!.getString(remoteGoogleBannerKey)
                    Preference.setPref(this, Constant.GOOGLE_BANNER, googleBannerID)


                    val googleInterstitialID =
                        firebaseRemoteConfig!!.getString(remoteGoogleInterstitialKey)
                    Preference.setPref(this, Constant.GOOGLE_INTERSTITIAL, googleInterstitialID)

                    val googleOpenID =
                        firebaseRemoteConfig!!.getString(remoteGoogleOpenKey)
                    Preference.setPref(this, Constant.GOOGLE_OPEN_APP, googleOpenID)

                    val googleNativeID = firebaseRemoteConfig!!.getString(remoteGoogleNativeKey)
                    Preference.setPref(this, Constant.GOOGLE_NATIVE, googleNativeID)

                    val adStatus = firebaseRemoteConfig!!.getString(remoteAdStatusKey)
                    Preference.setPref(this, Constant.STATUS_ENABLE_DISABLE, adStatus)

                    val adType = firebaseRemoteConfig!!.getString(remoteAdTypeKey)
                    Preference.setPref(this, Constant.AD_TYPE_FB_GOOGLE, adType)

                    val totalAds = firebaseRemoteConfig!!.getString(remoteTotalAdsCount)
                    Preference.setPref(this, Constant.NUMBER_OF_ADS_DISPLAY, totalAds)

                    val totalCount = firebaseRemoteConfig!!.getString(remoteTotalPaginationCount)
                    Preference.setPref(this, Constant.NUMBER_OF_PAGINATION_COUNT, totalCount)

                    // The app ad ID is read here and passed to setAppAdId; it is not stored in
                    // Preference.
                    val googleAppId = firebaseRemoteConfig!!.getString(remoteGoogleAddIdKey)
                    setAppAdId(googleAppId)

                    setDataFromFirebase()

                    // Native ad preloading is started only on the successful-fetch path, after the
                    // ad unit IDs above have been saved.
                    CommonConstantAd.beforeLoadNativeAd(this)

                    Log.e(
                        "TAG",
                        "Config params updated::: $updated ${
                            firebaseRemoteConfig!!.getString(
                                remoteTotalAdsCount
                            )
                        }  ${firebaseRemoteConfig!!.getString(remoteGoogleNativeKey)}"
                    )
                } else {
                    Toast.makeText(this, "Fetch failed", Toast.LENGTH_SHORT).show()
                    dummyDataForAd()
                }
            }
    }

    /**
     * Shared final step of both fetch outcomes. It runs after the Preference values are written,
     * because the open-app ad check reads GOOGLE_OPEN_APP from Preference.
     */
    private fun setDataFromFirebase() {
        try {
            // The open-app ad is requested only when a non-empty ID is stored and the Application
            // is an AppControl; otherwise the safe cast makes this a no-op.
            if (Preference.getPref(
                    this,
                    Constant.GOOGLE_OPEN_APP, ""
                ) != ""
            ) (application as? AppControl)?.loadOpenAppAd(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("OPEN APP", "onResponse:::::Fail to load:::::  " + Unit)
            e.printStackTrace()
        }

        val main_click_count = firebaseRemoteConfig!!.getString(remoteMainCountKey)
        val ad_status = firebaseRemoteConfig!!.getString(remoteAdStatusKey)
        Log.e(
            "TAG",
            "fetchRemoteTitle:::Arm==>>  $main_click_count  $ad_status  ${
                firebaseRemoteConfig!!.getString(
                    remoteGoogleOpenKey
                )
            }"
        )
        val version_no_string = firebaseRemoteConfig!!.getString(remoteForceUpdateCode)
        // The force-update code must parse as an integer. toInt() throws NumberFormatException
        // otherwise, and nothing in this method catches it.
        val version_no_int = version_no_string.toInt()
        // Compared against the fixed value 10. For example, a code of "12" shows the update
        // dialog, while "10" or "9" goes on to routing after a one-second delay.
        if (version_no_int > 10) {

            val updateType = firebaseRemoteConfig!!.getBoolean(remoteIsForceUpdate)
            showUpdateDialog(updateType)
        } else {

            // Both callers run on the main thread, because the completion listener is bound to
            // this activity and the fallback path is reached from it. So myLooper() is the main
            // looper here.
            val handler = Handler(Looper.myLooper()!!)
            handler.postDelayed({ startNextActivity(0) }, 1000)
        }
    }


    /**
     * Reads this app's manifest metadata bundle and writes `id` under the Mobile Ads application
     * ID key, logging the value before and after. A missing package or a null metaData bundle is
     * caught and printed, leaving the method with no effect.
     */
    private fun setAppAdId(id: String?) {
        val ai: ApplicationInfo
        try {
            ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            Log.e("TAG", "setAppAdId:BeforeChange:::::  ${ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID")}")
            ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", id)
            Log.e("TAG", "setAppAdId:AfterChange::::  ${ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID")}")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

}
