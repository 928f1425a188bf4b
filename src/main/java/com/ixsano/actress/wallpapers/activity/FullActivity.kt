/*
 * Shows a swipeable, full-screen pager of wallpapers and runs the download, favourite, share,
 * set-wallpaper and category actions on the wallpaper on screen. initDefine reads the list type
 * and paging values from the launching intent, copies the matching shared list from Constant into
 * arrOfModelWallpaper, and hands it to ImageViewPagerAdapter. Constant.IMAGE_POSITION holds the
 * current page, and every action reads it. When the last loaded page is selected,
 * callNextRecordAPI asks ApiControl for more, and the WallByCategory callbacks (setSuccess,
 * setPageNo, ImagesArray) append the batch. Share and set-wallpaper first fetch the bitmap in
 * ShareImageBitmap; saveBitmap then routes on the isShare, isWhatsApp and isSetWallpaper flags.
 */
package com.ixsano.actress.wallpapers.activity

import android.app.Activity
import android.app.Dialog
import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.common.CustomProgressDialog
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.databases.DatabaseHelper
import com.ixsano.actress.wallpapers.interfaces.FireADS
import com.ixsano.actress.wallpapers.interfaces.WallByCategory
import com.ixsano.actress.wallpapers.model.ModelWallpaper
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import com.ixsano.actress.wallpapers.retrofit.ApiControl
import com.ixsano.actress.wallpapers.utils.Preference
import com.ixsano.actress.wallpapers.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Random

class FullActivity : BaseActivity(), WallByCategory {

    /**
     * Set to the page index each time ImageViewPagerAdapter builds a page; in this class it is
     * only logged.
     */
    var POS: Int = 0
    lateinit var context: Context
    internal var count: Int = 0
    lateinit var databaseHelper: DatabaseHelper
    internal var fileLength: Int = 0
    private lateinit var imageViewPagerAdapter: ImageViewPagerAdapter
    /**
     * isSetWallpaper, isShare and isWhatsApp are set together before ShareImageBitmap starts, so
     * that saveBitmap knows which action the fetched bitmap is for.
     */
    var isSetWallpaper: Boolean = false
    var isViewCategoryActive = false
    private var isShare = false
    private var isSuccessResult = false
    private var isWhatsApp = false
    var position = 0
    /**
     * Created on the first showProgress call and reused after that, so one dialog serves the
     * download paths and SetWallpaperTask.
     */
    internal var progressDialog: Dialog? = null
    /**
     * Written by ShareImageBitmap on its worker thread and read by saveBitmap once that is posted
     * to the UI thread.
     */
    private var saveShareImageBitmap: Bitmap? = null
    internal var total = 0L
    /**
     * Content URI of the last file written for sharing; saveBitmap sets it and onlyShare or
     * shareImage reads it. Page changes clear it.
     */
    internal var uri: Uri? = null
    lateinit var viewType: String
    internal var filePath = ""
    /**
     * Overwritten by every page the adapter builds. ViewPager also builds pages next to the
     * visible one, so this holds the category of the most recently built page. callNextRecordAPI
     * sends it for category-wise paging.
     */
    var cat_id: String? = ""
    /**
     * Each *Clickable flag is cleared when its action starts and set back when it finishes, so
     * repeated taps cannot start overlapping work.
     */
    var isDownloadClickable = true
    var isFavClickable = true
    var isSetWallpaperClickable = true
    var isSharerClickable = true
    /**
     * Items behind the pager. The adapter keeps its own list, so new batches must be added to
     * both; fillData does that.
     */
    var arrOfModelWallpaper = ArrayList<ImagesDataModel.Result>()

    /**
     * Page token sent with the next-page request. It starts at "2", is replaced from the
     * "pagi_return" extra, and then by setPageNo after each response.
     */
    var indexNo = "2"
    var isLastIndex = ""
    /**
     * Server total kept as a string. onPageSelected converts it to an Int and compares it with the
     * loaded count to decide whether more pages exist.
     */
    var TOTALCOUNT = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full)
        supportActionBar!!.hide()
        context = this
        // A failure inside initDefine is only logged, so the screen and its click handlers are
        // still set up.
        try {
            initDefine()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The Google banner loads only when the status preference is "Enable" and the ad type is
        // Google. In every other case both ad containers are hidden.
        if (Preference.getPref(
                context,
                Constant.STATUS_ENABLE_DISABLE,
                ""
            ) == "Enable" && Preference.getPref(
                context,
                Constant.AD_TYPE_FB_GOOGLE,
                ""
            ) == Constant.AD_GOOGLE
        ) {
            CommonConstantAd.loadBannerGoogleAd(context, findViewById<RelativeLayout>(R.id.llAdView))
        } else {
            findViewById<RelativeLayout>(R.id.llAdView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAdViewFacebook).visibility = View.GONE
        }
        findViewById<View>(R.id.llDownload).setOnClickListener {
            if (Utils.isOnline(context)) {
                // Nothing runs until the ad helper calls fireScreen. The download runs only if no
                // earlier download is still in progress.
                CommonConstantAd.countMainSubAdFunction(context!!, false, object : FireADS {
                    override fun fireScreen() {
                        if (isDownloadClickable) {
                            // From Q on, the image is fetched and saved through
                            // Utils.saveBitmapToStorage on a background thread, then
                            // DownloadCards copies it into MediaStore. Below Q, it is downloaded
                            // straight into the external folder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Taps are ignored until the copy ends or the fetch fails.
                                isDownloadClickable = false
                                // The URL fetch and decode block, so they run on a plain thread.
                                // onDownloadNew is posted back to the UI thread because it shows a
                                // dialog and starts an AsyncTask.
                                Thread {
                                    try {
                                        val url =
                                            URL(arrOfModelWallpaper[Constant.IMAGE_POSITION]!!.image)
                                        val image: Bitmap =
                                            BitmapFactory.decodeStream(url.openConnection().getInputStream())
                                        val filePath =
                                            Utils.saveBitmapToStorage(context, image)
                                        runOnUiThread { onDownloadNew(it, filePath) }
                                        Log.e(
                                            "TAG",
                                            "onCreate:FILE PATH:::::::::  $url   $filePath"
                                        )
                                    } catch (e: Exception) {
                                        // Re-enabling the flag lets the user tap again to retry.
                                        // No message is shown for this failure.
                                        isDownloadClickable = true
                                        Log.e(
                                            "TAG",
                                            "onCreate:Exception:::::::::  $e"
                                        )
                                        e.printStackTrace()

                                    }
                                }.start()
                            } else {
                                onClickDownload(it)
                            }
                        }
                    }
                })
            } else {
                noInternet()
            }
        }


        // Retry runs initDefine again. That rebuilds the list and the pager, and shows the main
        // panel if the device is now online.
        findViewById<View>(R.id.txtRetry).setOnClickListener {
            initDefine()

        }

    }

    /**
     * Gets the path written by Utils.saveBitmapToStorage and passes it to DownloadCards, with the
     * wallpaper id used as the file name. The copy starts only when Utils.checkPermission returns
     * true.
     */
    fun onDownloadNew(view: View?, filePath: String?) {
        if (Utils.checkPermission(context!!)) {
            this.isDownloadClickable = false
            showProgress()
            DownloadCards(
                this.context!!,
                filePath,
                arrOfModelWallpaper!![Constant.IMAGE_POSITION]!!.id.toString()
            ).execute()

        }
    }

    /**
     * Copies an already saved image into shared storage on a background thread. A non-null
     * uriFrontImg is the success signal that onPostExecute turns into a toast.
     */
    inner class DownloadCards(
        var context: Context?,
        var frontImgFilePath: String?,
        var id: String?
    ) :
        AsyncTask<Void, Void, Void>() {
        var uriFrontImg: Uri? = null

        override fun onPreExecute() {
            super.onPreExecute()
            showProgress()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // newFile is named after the wallpaper id inside a folder under the external storage
            // root. If it already exists, the copy is skipped and the download counts as
            // successful.
            val externalPath = Environment.getExternalStorageDirectory()
            val imgRoot = File(externalPath, "Bollywood Actress")
            if (!imgRoot.exists()) {
                if (imgRoot.mkdir())
                    Log.e("Create File Root:::: ", "Dir Created")
            }
            try {
                val newFile = File(imgRoot, "$id.jpg")
                if (!newFile.exists()) {
                    val frontImgRenamePath = frontImgFilePath!!.replace("file:///", "")
                    val frontImgFile = File(frontImgRenamePath)
                    if (copyFileFromFileSrcToDest(frontImgFile, newFile, context!!)) {
                        uriFrontImg = Uri.fromFile(newFile)
                        // The scan is run on the source path, and its completion callback does
                        // nothing.
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf(frontImgFilePath),
                            null
                        ) { _, _ -> }
                    }
                } else {
                    uriFrontImg = Uri.fromFile(newFile)
                }

            } catch (e: Exception) {
                // Any exception leaves uriFrontImg null, so onPostExecute shows the error toast.
                e.printStackTrace()
            }
            return null
        }

        /**
         * On Android Q and later, decodes the source file, inserts a pending MediaStore image row,
         * writes the bitmap into it as JPEG at quality 100, and then clears the pending flag.
         * Below Q it returns false without copying.
         */
        @Throws(IOException::class)
        private fun copyFileFromFileSrcToDest(
            fromFile: File,
            toFile: File,
            context: Context
        ): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                val collection =
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val destinationFolderName = File(
                    Environment.DIRECTORY_PICTURES,
                    "Bollywood Actress"
                )

                // One millisecond timestamp serves as the display name and as both date columns.
                // For example, 1700000000000 gives the name "1700000000000.jpeg".
                val timeStamp = System.currentTimeMillis()

                val bmpFactoryOptions = BitmapFactory.Options()
                val bitmap = BitmapFactory.decodeFile(fromFile.path, bmpFactoryOptions)

                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp.toString() + ".jpeg")
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.DATE_ADDED, timeStamp)
                    put(MediaStore.MediaColumns.DATE_MODIFIED, timeStamp)
                    // byteCount is the decoded bitmap's in-memory size, not the JPEG size. A
                    // 1080x1920 ARGB_8888 bitmap gives 1080*1920*4 = 8,294,400.
                    put(MediaStore.MediaColumns.SIZE, bitmap!!.byteCount)
                    put(MediaStore.MediaColumns.WIDTH, bitmap.width)
                    put(MediaStore.MediaColumns.HEIGHT, bitmap.height)
                    // Produces a relative path of the form Pictures/<folder>/. MediaStore places
                    // the file there within the primary external volume.
                    put(MediaStore.Images.Media.RELATIVE_PATH, "$destinationFolderName${File.separator}")
                    // IS_PENDING 1 keeps the row hidden from other apps until the write below
                    // completes.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
                // If insert returns null, the !! below throws. doInBackground catches it and
                // reports the download as failed.
                val uri = context.contentResolver.insert(collection, values)

                context.contentResolver.openOutputStream(uri!!, "w").use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }

                // The values are cleared so the update changes only IS_PENDING and does not
                // rewrite the other columns.
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                context.contentResolver.update(uri, values, null, null)

                return true

            } else {
                return false
            }
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // Shows the success toast when uriFrontImg was set and the error toast when it is
            // null. In both cases the download button is re-enabled and the dialog is dismissed.
            if (uriFrontImg != null) {
                try {
                    Toast.makeText(
                        context,
                        context!!.getString(R.string.download_success),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        context,
                        context!!.getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } else if (uriFrontImg == null) {
                Toast.makeText(
                    context,
                    context!!.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if (uriFrontImg != null) {
                try {
                    Toast.makeText(
                        context,
                        context!!.getString(R.string.download_success),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        context,
                        context!!.getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            isDownloadClickable = true
            dismissProgress()
        }

    }


    private fun initDefine() {
        // Falls back to page 0 when the position extra is absent.
        position = intent.getIntExtra(Constant.ITEM_POSITION, 0)

        // The string extras are read in a fixed order. If one is missing, its !! throws, the rest
        // are not read, and they keep their current values.
        try {
            isLastIndex = intent!!.getStringExtra("has_record")!!
            indexNo = intent!!.getStringExtra("pagi_return")!!
            TOTALCOUNT = intent!!.getStringExtra("TOTAL_COUNT")!!
            Log.e("TAG", "initDefine:::::PAge   $indexNo")
            viewType = intent!!.getStringExtra(Constant.TYPE_OF_VIEW)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Clearing first lets a retry call this again without duplicating items.
        arrOfModelWallpaper.clear()
        if (viewType == Constant.TYPE_POPULAR) {
            arrOfModelWallpaper!!.addAll(Constant.arrOfPopular)
        } else if (viewType == Constant.TYPE_RECENT) {
            arrOfModelWallpaper!!.addAll(Constant.arrOfRecent)
        } else if (viewType == Constant.TYPE_FAVORITE) {
            arrOfModelWallpaper!!.addAll(Constant.arrOfFavorite)
        } else if (viewType == Constant.TYPE_CATE_WISE) {
            arrOfModelWallpaper!!.addAll(Constant.arrOfCategoryWallpaper)
            // In the category-wise list, the view-category button is hidden.
            findViewById<TextView>(R.id.tvViewCategory).visibility = View.GONE
        }

        // When offline, the no-internet panel and a toast are shown and the pager is not built.
        // txtRetry can call this method again later.
        if (Utils.isOnline(context)) {
            dataFound()
            setViewPagerAdapter(position)
        } else {
            noInternet()
            Toast.makeText(
                context,
                context.resources.getString(R.string.str_no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    private fun noInternet() {
        findViewById<LinearLayout>(R.id.llNoInternet).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llMainFull).visibility = View.GONE
    }

    private fun dataFound() {
        findViewById<LinearLayout>(R.id.llNoInternet).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llMainFull).visibility = View.VISIBLE
    }

    /**
     * Builds a new adapter and a new page listener each time it is called, and starts on
     * realPosition. It also stores realPosition in Constant.IMAGE_POSITION so the actions work
     * before any swipe.
     */
    private fun setViewPagerAdapter(realPosition: Int) {

        // The helper is created here, so setLikeDislike and onClickFavourite depend on this method
        // having run.
        databaseHelper = DatabaseHelper(context)
        Constant.IMAGE_POSITION = realPosition

        imageViewPagerAdapter = ImageViewPagerAdapter()
        findViewById<ViewPager>(R.id.viewPager).adapter = imageViewPagerAdapter
        // A retry builds the pager again, so the earlier listener goes first.
        findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            // Runs many times during a drag. The heart icon follows Constant.IMAGE_POSITION, while
            // the category label uses the position passed in. Any exception is swallowed.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                try {
                    uri = null
                    setLikeDislike()
                    findViewById<TextView>(R.id.tvBottomCateName).text =
                        arrOfModelWallpaper[position].imageId!!.categoryName
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageSelected(position: Int) {
                try {
                    uri = null
                    // Taken from the pager's currentItem so that every action uses the selected
                    // page.
                    Constant.IMAGE_POSITION = findViewById<ViewPager>(R.id.viewPager).currentItem
                    Log.e(
                        "TAG",
                        "onPageSelected::::: ${Constant.IMAGE_POSITION}  ${findViewById<ViewPager>(
                            R.id.viewPager
                        ).currentItem}  ${arrOfModelWallpaper.size}  $indexNo"
                    )
                    setLikeDislike()
                    findViewById<TextView>(R.id.tvBottomCateName).text =
                        arrOfModelWallpaper[position].imageId!!.categoryName

                    // Paging triggers only on the last loaded page. For example, with TOTALCOUNT
                    // "45" and 20 items, selecting index 19 gives 45 != 20, so the next page is
                    // requested. If TOTALCOUNT is not numeric, toInt throws, the generic catch
                    // logs it, and no request is made.
                    if (Constant.IMAGE_POSITION == (arrOfModelWallpaper.size - 1)) {
                        Log.e(
                            "TAG",
                            "onPageSelected:::::indexNo $TOTALCOUNT   ${arrOfModelWallpaper.size - 1}"
                        )
                        if (TOTALCOUNT.toInt() != arrOfModelWallpaper.size)
                            callNextRecordAPI()
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                    Log.e("TAG", "onPageSelected:EEEEE   $e")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.e("TAG", "onPageSelected:EEEEEETTTTT   $e")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The adapter copies the items into its own list, which is cleared first because the
        // adapter is new.
        imageViewPagerAdapter.addAll(arrOfModelWallpaper, true)
        findViewById<ViewPager>(R.id.viewPager).currentItem = Constant.IMAGE_POSITION
    }

    /**
     * The batch is appended only if the last setSuccess call passed true; otherwise it is dropped.
     */
    override fun ImagesArray(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        if (isSuccessResult) {
            fillData(arrOfWallpaper)
        }
    }


    override fun getPageNo(): String = ""
    /**
     * A non-empty value becomes the next page token, and an empty value clears it.
     */
    override fun setPageNo(value: String) {
            if (value.length != 0) {
                indexNo = value
                Log.e("TAG", "Page Number:::::::::::::: $value")
            } else if (value == "") {
                indexNo = ""
            }
        }

    override fun getHashNext(): String = ""
    /**
     * Stored in isLastIndex; the paging decision in onPageSelected does not read it.
     */
    override fun setHashNext(value: String) {
            isLastIndex = value
        }

    override fun isSuccess(): Boolean = TODO("not implemented")
    override fun setSuccess(value: Boolean) {
            isSuccessResult = value
        }

    /**
     * An empty batch changes nothing. Otherwise the batch is appended to both the activity list
     * and the adapter list, which keeps indexes aligned with Constant.IMAGE_POSITION.
     */
    private fun fillData(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        if (arrOfWallpaper!!.size > 0) {
            arrOfModelWallpaper!!.addAll(arrOfWallpaper)
            imageViewPagerAdapter.addAll(arrOfWallpaper, false)
        }
    }

    override fun getTotalCount(): String = ""
    override fun setTotalCount(value: String) {
        }

    /**
     * Picks the request from viewType and passes this activity as both the context and the
     * callback. The favourite type has no case here, so no further pages are requested for it.
     */
    private fun callNextRecordAPI() {
        when (viewType) {
            Constant.TYPE_CATE_WISE -> {
                ApiControl.getNewWallpaperByCat(
                    this,
                    indexNo,
                    this,
                    true,
                    cat_id!!
                )
            }
            Constant.TYPE_RECENT -> {
                ApiControl.getRecentWallpaper(this, indexNo, this, true)
            }
            Constant.TYPE_POPULAR -> {
                Log.e("TAG", "callNextRecordAPI:::::::::: $viewType  $indexNo")
                ApiControl.getPopularWallpaper(this, indexNo, this, true)
            }
        }
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>) {}

    /**
     * Reuses the dialog after the first call. Exceptions, such as showing it when the window is
     * gone, are logged and swallowed.
     */
    fun showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.showProgress(this)
            } else
                progressDialog!!.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun dismissProgress() {
        try {
            if (progressDialog != null)
                progressDialog!!.dismiss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    override fun onBackPressed() {
        // Deletes filePath when a download was counted as under 100 percent complete. For example,
        // total 500 and fileLength 2000 give 500*100/2000 = 25, so the file is removed.
        if (total > 0) {
            if ((total * 100 / fileLength).toInt() < 100) {
                if (filePath != "") {
                    val file = File(filePath)
                    if (file.exists())
                        file.delete()
                }
            }
        }
        super.onBackPressed()
    }

    fun onClickClose(view: View) {
        if (findViewById<View>(R.id.rltViewCategory).visibility == View.VISIBLE) {
            findViewById<View>(R.id.rltViewCategory).visibility = View.GONE
            isViewCategoryActive = false
        }
    }

    /**
     * After the ad gate, each tap toggles the category panel, and isViewCategoryActive follows its
     * visibility.
     */
    fun onClickCategoryView(view: View) {
        if (Utils.isOnline(context)) {
            CommonConstantAd.countMainSubAdFunction(context!!, false, object : FireADS {
                override fun fireScreen() {
                    if (findViewById<View>(R.id.rltViewCategory).visibility == View.GONE) {
                        findViewById<View>(R.id.rltViewCategory).visibility = View.VISIBLE
                        isViewCategoryActive = true
                    } else {
                        findViewById<View>(R.id.rltViewCategory).visibility = View.GONE
                        isViewCategoryActive = false
                    }
                }
            })
        } else {
            noInternet()
        }
    }

    fun onClickFavourite(view: View) {
        if (Utils.isOnline(context)) {
            CommonConstantAd.countMainSubAdFunction(context!!, false, object : FireADS {
                override fun fireScreen() {
                    try {
                        // The flag blocks further taps, and a main-looper post re-enables it 200
                        // ms later. The icon is changed before the database write.
                        if (isFavClickable) {
                            isFavClickable = false
                            if (arrOfModelWallpaper.size > Constant.IMAGE_POSITION) {
                                val wallpaper =
                                    arrOfModelWallpaper[Constant.IMAGE_POSITION]
                                // The favourite check is keyed by the image URL, while removal is
                                // keyed by the numeric id.
                                if (!databaseHelper.isFavouriteOrNot(wallpaper.image!!)) {

                                    findViewById<AppCompatImageView>(R.id.imgFavourite).setImageResource(
                                        R.drawable.ic_fav_sel
                                    )
                                    databaseHelper.addFavorite(wallpaper)
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            isFavClickable = true
                                        },
                                        200.toLong()
                                    )
                                } else {
                                    findViewById<AppCompatImageView>(R.id.imgFavourite).setImageResource(
                                        R.drawable.ic_fav
                                    )
                                    databaseHelper.removeToFavourite(wallpaper.id!!.toString())
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            isFavClickable = true
                                        },
                                        200.toLong()
                                    )
                                }
                            }
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        // Re-enables the button when the index goes out of range between the size
                        // check and the read.
                        isFavClickable = true
                        e.printStackTrace()
                    }
                }
            })
        } else {
            noInternet()
        }
    }

    fun onClickSetWallpaper(view: View) {
        if (Utils.isOnline(context)) {
            CommonConstantAd.countMainSubAdFunction(context!!, false, object : FireADS {
                override fun fireScreen() {
                    if (isSetWallpaperClickable) {
                        if (Utils.checkPermission(context!!)) {
                            // The flags are set before the task starts so that saveBitmap takes
                            // the set-wallpaper branch. ShareImageBitmap's onPostExecute
                            // re-enables the button.
                            isSetWallpaperClickable = false
                            isSetWallpaper = true
                            isShare = false
                            isWhatsApp = false
                            ShareImageBitmap().execute()
                        }
                    }
                }
            })
        } else {
            noInternet()
        }
    }

    fun onClickShare(view: View) {
        if (Utils.isOnline(context)) {
            CommonConstantAd.countMainSubAdFunction(context!!, false, object : FireADS {
                override fun fireScreen() {
                    if (isSharerClickable) {
                        if (Utils.checkPermission(context!!)) {
                            // Same flow as set-wallpaper, except isShare routes saveBitmap to
                            // onlyShare.
                            isSharerClickable = false
                            isShare = true
                            isWhatsApp = false
                            isSetWallpaper = false
                            ShareImageBitmap().execute()
                        }
                    }
                }
            })
        } else {
            noInternet()
        }
    }

    fun onClickDownload(view: View) {
        if (Utils.checkPermission(context!!)) {
            this.isDownloadClickable = false
            downLoadImg()
        }

    }

    /**
     * Download path used below Android Q: the image URL goes straight to a folder under the
     * external storage root through the networking library. Both listener outcomes re-enable the
     * button and dismiss the dialog.
     */
    fun downLoadImg() {
        showProgress()
        val FolderPath = File(
            Environment.getExternalStorageDirectory(),
            "Bollywood Actress"
        ).absolutePath
        val path = Environment.getExternalStorageDirectory().absolutePath
        val imagepath = arrOfModelWallpaper[Constant.IMAGE_POSITION]!!.image!!
        // The file name is everything after the last slash. For example, ".../images/abc.jpg"
        // gives "abc.jpg". A URL with no slash gives index -1 + 1 = 0, so the whole string is
        // used.
        val position = imagepath.lastIndexOf("/") + 1
        val filename = imagepath.substring(position)
        Log.e("TAG", "onClickDownload:::::FILE::  $FolderPath  $path   $imagepath  $filename")
        AndroidNetworking.initialize(context)
        AndroidNetworking.download(
            arrOfModelWallpaper[Constant.IMAGE_POSITION]!!.image,
            FolderPath,
            filename
        ).build()
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    Toast.makeText(
                        context, "DownLoad Complete " + FolderPath + " " + filename,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    isDownloadClickable = true
                    dismissProgress()
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(context, "Something Went Wrong $anError", Toast.LENGTH_SHORT)
                        .show()
                    isDownloadClickable = true
                    dismissProgress()
                }
            })

    }

    /**
     * Not gated by the ad helper. It opens the category screen for the current wallpaper's
     * category. CLEAR_TOP with REORDER_TO_FRONT reuses an existing instance of that screen rather
     * than stacking a new one.
     */
    fun onClickCategory(view: View) {
        if (Utils.isOnline(this)) {
            if (arrOfModelWallpaper.size > Constant.IMAGE_POSITION) {
                try {
                    val data = arrOfModelWallpaper[Constant.IMAGE_POSITION]
                    val intent = Intent(context, WallpaperByCategoryActivity::class.java)
                    intent.putExtra("cate_id", data!!.imageId!!.categoryId.toString())
                    intent.putExtra("cate_name", data.imageId!!.categoryName)
                    intent.putExtra("IsFrom", "wallapaper")
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                    context!!.startActivity(intent)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            noInternet()
        }

    }

    /**
     * Runs on the UI thread after ShareImageBitmap has fetched saveShareImageBitmap. The flags
     * decide between writing a shareable file and setting the wallpaper.
     */
    fun saveBitmap(wallName: String) {
        if (isWhatsApp || isShare) {
            try {
                val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath)
                // The file is named after the category, with the current time as fallback. For
                // example, "Nature" gives "Nature.jpg", so shares from the same category overwrite
                // one file.
                val name = if (wallName != "") "$wallName.jpg" else System.currentTimeMillis().toString() + ".jpg"
                val filePath = file.absolutePath + File.separator + name
                val fileName = File(filePath)
                Log.e("TAG", "saveBitmap:FileName:  $fileName")
                // The authority is the package name plus ".provider"; getUriForFile accepts only a
                // FileProvider registered under that authority whose configured paths cover this
                // file.
                uri = FileProvider.getUriForFile(context, packageName + ".provider", fileName)
                val outputStream = FileOutputStream(fileName)
                saveShareImageBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.close()
                if (isShare) shareImage()
                else if (isWhatsApp) Toast.makeText(context, R.string.download_success, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (isSetWallpaper) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        // ShareImageBitmap has already fetched the picture off the UI thread.
                        val image: Bitmap = saveShareImageBitmap!!
                        val filePath = Utils.saveBitmapToStorage(context, image)
                        Log.e("TAG", "saveBitmap:::::FILEPATH:::  $filePath")
                        setWallpaperHere(File(filePath))
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                } else {
                    // Below Q, SetWallpaperTask downloads the image again with Picasso and applies
                    // it through WallpaperManager.
                    val setWallpaperTask = SetWallpaperTask()
                    setWallpaperTask.execute()
                }
            }

        }
    }

    /**
     * First offers the system "Set As" chooser with read access granted on a FileProvider URI;
     * onActivityResult recognises request code 86. If building the URI or starting the chooser
     * throws, it falls back to streaming the file into WallpaperManager directly.
     */
    private fun setWallpaperHere(file: File) {
        try {
            val uri: Uri =
                FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    file
                )
            Log.e("TAG", "setWallpaperHere::::Uri    $uri  $file")
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("mimeType", "image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(Intent.createChooser(intent, "Set As"), 86)
            Log.e("TAG", "setWallpaperHere:TRY:::  ")
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val wallpaperManager = WallpaperManager.getInstance(context)
                var path = file.absolutePath
                // Removes any "/file:" fragment before the path is opened as a file.
                path = path.replace("/file:", "")
                val fl = File(path)
                wallpaperManager.setStream(FileInputStream(fl))
                Toast.makeText(
                    context,
                    "Wallpaper successfully changed.",
                    Toast.LENGTH_SHORT
                ).show()
                Log.e("TAG", "setWallpaperHere:WALL E:::  ")

            } catch (e1: IOException) {
                Log.e("TAG", "setWallpaperHere:::ERoo $e1  ${file.absolutePath}")
                e1.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The toast appears only for the chooser started with code 86 and only when that activity
        // reports RESULT_OK.
        if (requestCode == 86 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(context, "Wallpaper Successfully Changed", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Fetches the current wallpaper's bitmap off the UI thread for share and set-wallpaper. It has
     * its own dialog field, separate from the activity's, and the dialog is shown when the task is
     * constructed.
     */
    inner class ShareImageBitmap : AsyncTask<String, Void, Void>() {
        var progressDialog: Dialog? = null

        init {
            if (progressDialog == null)
                progressDialog = CustomProgressDialog.showProgress(context as Activity)
            else
                progressDialog!!.show()
        }


        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // Both buttons are re-enabled whether or not the fetch succeeded.
            isSharerClickable = true
            isSetWallpaperClickable = true
        }

        override fun doInBackground(vararg strings: String?): Void? {
            try {
                val wallpaper = arrOfModelWallpaper[Constant.IMAGE_POSITION]
                val url =
                    URL(wallpaper.image!!.replace(" ", "%20"))
                // Cleared first so that a failed fetch does not leave the previous page's bitmap
                // for saveBitmap.
                saveShareImageBitmap = null
                saveShareImageBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream())
                // saveBitmap is posted to the UI thread because it may start activities or another
                // AsyncTask. The category name becomes the shared file's name.
                runOnUiThread { saveBitmap(wallpaper.imageId!!.categoryName!!) }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }

            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            return null
        }
    }

    /**
     * Used below Android Q. It loads the image synchronously with Picasso on the worker thread and
     * applies it, and onPostExecute applies the returned bitmap again.
     */
    inner class SetWallpaperTask :
        AsyncTask<String, Void, Bitmap?>() {

        override fun doInBackground(vararg params: String?): Bitmap? {
            var temp: Bitmap? = null
            try {
                temp = Picasso.with(context)
                    .load(arrOfModelWallpaper[Constant.IMAGE_POSITION]!!.image).get()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val wp = WallpaperManager.getInstance(context)
            // A failed load leaves temp null, and setBitmap then throws, here and in onPostExecute.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android N and later, FLAG_SYSTEM targets the home screen wallpaper only,
                    // with a null crop hint and allowBackup set to true.
                    wp.setBitmap(temp, null, true, WallpaperManager.FLAG_SYSTEM)
                } else {
                    wp.setBitmap(temp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return temp
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showProgress()
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            val wallManager = WallpaperManager.getInstance(baseContext)
            try {
                wallManager.setBitmap(result)
                dismissProgress()
                Toast.makeText(context, "Set wallpaper successfully", Toast.LENGTH_SHORT)
                    .show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun shareImage() {
        // With isShare set, it goes to the generic share sheet. Otherwise it targets one fixed
        // messaging package and shows a toast if that app cannot be started.
        if (isShare) onlyShare()
        else if (isWhatsApp) {
            val whatsappIntent = Intent()
            whatsappIntent.action = Intent.ACTION_SEND
            whatsappIntent.setPackage("com.whatsapp")
            whatsappIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.packageName
            )
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
            whatsappIntent.type = "image/jpeg"
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(whatsappIntent)
            } catch (e: Exception) {
                Toast.makeText(context, "WhatsApp Not Installed", Toast.LENGTH_SHORT)
                    .show()
            }

        }
    }

    private fun getUriFromFilePath(context: Context, filePath: String): Uri? {
        val file = File(filePath)
        if (file.exists()) {
            try {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".provider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            try {
                val image: Bitmap =
                    BitmapFactory.decodeStream(URL(filePath).openConnection().getInputStream())
                return convertBitmapToUri(context, image)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Writes the bitmap as JPEG into an "app_name/Share Server" folder inside the app's internal
     * files directory. The URI is computed before the write, and a failed write is only logged, so
     * the URI is returned either way.
     */
    private fun convertBitmapToUri(context: Context, finalBitmap: Bitmap): Uri {
        val myDir = File(
            context.getFilesDir(),
            context.resources.getString(R.string.app_name) + File.separator + "Share Server"
        )
        if (myDir.mkdirs()) {
            Log.e("<><>", "Dir Created")
        }
        // The name uses a random number from 0 to 9999, so two saves can pick the same name and
        // the later one overwrites the earlier.
        val fname = "/Image-" + Random().nextInt(10000) + ".jpg"
        val file = File(myDir, fname)
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider", file
            )
        } else {
            uri = Uri.fromFile(file)
        }
        try {
            val out = FileOutputStream(file)
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return uri
    }

    /**
     * Saves the bitmap as PNG in the app-specific Pictures directory, named with a fixed prefix
     * plus the current milliseconds. It returns the FileProvider URI, or null if writing fails
     * with an IOException.
     */
    fun getLocalBitmapUri(bmp: Bitmap, context: Context): Uri? {
        var bmpUri: Uri? = null
        try {
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "BollyWood Actress" + System.currentTimeMillis() + ".png"
            )
            val out = FileOutputStream(file)
            // PNG is lossless, so Android ignores the quality value 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            bmpUri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName.toString() + ".provider",
                file
            )
        } catch (e: IOException) {
            Log.e("TAG", "getLocalBitmapUri:NULLL  $e")
            e.printStackTrace()
        }

        return bmpUri
    }

    /**
     * Sends the file in uri with a store-listing address built from the package name, set as both
     * the text and the title.
     */
    private fun onlyShare() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        val shareMessage =
            "https://play.google.com/store/apps/details?id=" + context.packageName
        share.putExtra(Intent.EXTRA_TEXT, shareMessage)
        share.putExtra(Intent.EXTRA_TITLE, shareMessage)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        context!!.startActivity(share)
    }

    private fun setLikeDislike() {
        // Reads Constant.IMAGE_POSITION rather than a passed index. An out-of-range index throws,
        // and every caller catches that.
        if (databaseHelper.isFavouriteOrNot(arrOfModelWallpaper[Constant.IMAGE_POSITION].image!!)) {
            findViewById<AppCompatImageView>(R.id.imgFavourite).setImageResource(R.drawable.ic_fav_sel)
        } else {
            findViewById<AppCompatImageView>(R.id.imgFavourite).setImageResource(R.drawable.ic_fav)
        }
    }

    /**
     * Holds its own copy of the items, and addAll decides whether to replace or append them. Each
     * page is an inflated row that Glide fills from the item's image URL.
     */
    inner class ImageViewPagerAdapter :
        PagerAdapter() {
        var data: ArrayList<ImagesDataModel.Result> = ArrayList<ImagesDataModel.Result>()
        override fun getCount(): Int {
            return data.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context).inflate(R.layout.row_of_viewpager, container, false)
            val imageView = view.findViewById<ImageView>(R.id.cellOfViewPagerImage)
            val infoName = view.findViewById<TextView>(R.id.tvImageName)
            if (Utils.isOnline(context)) {
                POS = position
                try {
                    val currentItem: ImagesDataModel.Result? = data[position]
                    // When the Ui_Mode preference is true, the black loading drawable is used as
                    // placeholder and error image; otherwise the light one is used.
                    if (Preference.getPref(context, "Ui_Mode", Constant.DEFAULT_NIGHT_MODE)) {
                        Glide
                            .with(context)
                            .load(currentItem!!.image)
                            .apply(
                                RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.ic_loading_large_black)
                                    .error(R.drawable.ic_loading_large_black)
                            )
                            .into(imageView)
                    } else {
                        Glide
                            .with(context)
                            .load(currentItem!!.image)
                            .apply(
                                RequestOptions().diskCacheStrategy(
                                    DiskCacheStrategy.ALL
                                )
                                    .placeholder(R.drawable.ic_loading_large_light)
                                    .error(R.drawable.ic_loading_large_light)
                            )
                            .into(imageView)
                    }

                    cat_id = currentItem.imageId!!.categoryId.toString()
                    infoName.text = currentItem.imageId!!.categoryName
                } catch (e: java.lang.IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // The page is attached to the container only when online. Offline, the no-internet
                // panel is shown and the unattached view is still returned.
                container.addView(view)
            } else {
                noInternet()
            }

            Log.e("TAG", "instantiateItem::::Real:::  $position $POS")

            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are matched by identity because instantiateItem returns the view itself as the
            // key.
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        fun addAll(items: ArrayList<ImagesDataModel.Result>, needToClear: Boolean) {
            // True replaces the list, as when the pager is first built. False appends, as fillData
            // does for later pages. notifyDataSetChanged then updates the page count.
            if (needToClear) data.clear()
            data.addAll(items)
            notifyDataSetChanged()
        }
    }

}
