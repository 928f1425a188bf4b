/*
 * Shared base for screens whose layout has a drawer with the id drawerLayout and that offer the
 * exit bottom sheet.
 */
package com.ixsano.actress.wallpapers.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixsano.actress.wallpapers.R

open class BaseActivity : AppCompatActivity() {

    /**
     * Looked up on every read, so it works only after setContentView has inflated a layout holding
     * R.id.drawerLayout; the !! calls in showBottomSheetDialog throw if dialog_exit lacks either
     * button.
     */
    val drawerLayout: DrawerLayout
        get() = findViewById(R.id.drawerLayout)

    /**
     * Asks whether to leave the app: Exit finishes it, Cancel keeps the screen.
     */
    fun showBottomSheetDialog() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_exit)
        dialog.findViewById<View>(R.id.btnExit)!!.setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }
        dialog.findViewById<View>(R.id.btnCancel)!!.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
