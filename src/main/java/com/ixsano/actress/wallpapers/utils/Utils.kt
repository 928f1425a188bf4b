/*
 * Stateless helpers for network state, the no-internet dialog, screen metrics, saving and loading
 * images, and storage permission. Each works only from its arguments, system services and
 * Preference, so any screen holding a Context can call it.
 */
package com.ixsano.actress.wallpapers.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.interfaces.CallbackListener
import java.io.File
import java.io.FileOutputStream

object Utils {

    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which is not equal to true, so the result is
        // false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * The no-internet dialog: Retry calls onRetry, a cancel (when allowed) calls onCancel.
     */
    fun openInternetDialog(activity: Activity, callbackListener: CallbackListener, isCancelable: Boolean) {
        // The cancel listener fires only on a cancel, such as back or an outside touch when
        // cancelable; the dismiss in Retry does not trigger it.
        AlertDialog.Builder(activity)
            .setMessage(R.string.str_no_internet)
            .setCancelable(isCancelable)
            .setOnCancelListener { callbackListener.onCancel() }
            .setPositiveButton(R.string.str_retry) { dialog, _ ->
                dialog.dismiss()
                callbackListener.onRetry()
            }
            .show()
    }

    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Writes the bitmap as a JPEG into the app's external DCIM folder and returns its path.
     */
    fun saveBitmapToStorage(context: Context, bitmap: Bitmap): String {
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws.
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!
        folder.mkdirs()
        val file = File(folder, System.currentTimeMillis().toString() + ".jpg")
        // Quality 100 is the top JPEG quality; use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /**
     * From Q on, MediaStore and the app's own folders need no storage permission; below Q the
     * write permission is asked for when it is missing.
     */
    fun checkPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true
        // The request is made only from an Activity. The false return means the caller must try
        // again after the user answers, which comes back with request code 1.
        if (context is Activity) ActivityCompat.requestPermissions(context, arrayOf(permission), 1)
        return false
    }

    fun loadImage(imageView: ImageView, url: String, context: Context) {
        // A stored Ui_Mode of true picks the black loading drawable; when the key is unset,
        // Constant.DEFAULT_NIGHT_MODE decides. The same drawable also shows on error.
        val placeholder = if (Preference.getPref(context, "Ui_Mode", Constant.DEFAULT_NIGHT_MODE))
            R.drawable.ic_loading_new_black else R.drawable.ic_loading_new_light
        // DiskCacheStrategy.ALL caches both the original image and the resized one.
        Glide.with(context).load(url)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholder).error(placeholder))
            .into(imageView)
    }

    /**
     * The masked size bits are compared, so both large and xlarge screens count as tablets.
     */
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
}
