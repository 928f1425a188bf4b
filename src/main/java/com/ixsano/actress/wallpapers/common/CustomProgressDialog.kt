/*
 * Shows and hides a full-screen, untitled, transparent progress dialog inflated from
 * R.layout.custom_progress. showProgress keeps one Dialog in pd and reuses it only for the
 * MainActivity recorded in activity. It returns that dialog for the caller to pass to
 * hideProgress.
 */
package com.ixsano.actress.wallpapers.common

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.utils.Utils

object CustomProgressDialog {
    var pd: Dialog? = null
    var activity: MainActivity? = null
    fun showProgress(context: Activity): Dialog {
        try {
            // The MainActivity that built the cached dialog reuses it. Any other activity, a
            // recreated MainActivity included, gets a new dialog built on itself.
            if (pd == null || activity != context || context is MainActivity == false) {
                if (context is MainActivity) {
                    activity = context
                }
                pd = Dialog(context)
                pd!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Removing the dim and using a fully transparent background leaves only the
                // inflated layout visible over the activity.
                pd!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                pd!!.window!!.setBackgroundDrawable(ColorDrawable(0x00000000))
                val view = context.layoutInflater.inflate(R.layout.custom_progress, null)
                pd!!.setContentView(view, ViewGroup.LayoutParams(Utils.getDeviceWidth(context), Utils.getDeviceHeight(context)))
            }
            try {
                // Skipping show on a dialog that is already visible lets repeated calls return the
                // same dialog without showing it again.
                if (!pd!!.isShowing) {
                    pd!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            // On any failure the cache is cleared and the call retries, building a fresh dialog on
            // context.
            pd = null
            activity = null
            showProgress(context)
            e.printStackTrace()
        }
        return pd!!
    }

    fun hideProgress(pDialog: Dialog) {
        try {
            // Only a visible dialog is dismissed, and any exception from the check or the dismiss
            // is printed, not rethrown.
            if (pDialog.isShowing) {
                pDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
