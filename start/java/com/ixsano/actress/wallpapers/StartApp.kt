/*
 * Everything runs in the one test method. Each new activity is built from the intent the previous
 * one started, with its class loaded by the name in the intent's component. The loop stops at the
 * first activity that is a MainActivity. The pager's currentItem is then set to 0 through 3, and
 * each tab is captured only after its check passes and a further idle of 2000. Both show and
 * collectTexts walk the view tree from the window's decor view, depth first, and every capture
 * goes into the one screens folder.
 */
package com.ixsano.actress.wallpapers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's run (see README): launches SplashActivity under Robolectric, the Android
 * host here, follows each activity the app starts until the main screen has loaded its tabs,
 * then writes a PNG of each screen reached into start.screens and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    /**
     * The folder comes from the start.screens system property; without it, a relative screens
     * folder under the working directory is used.
     */
    private val screens = File(System.getProperty("start.screens") ?: "screens")

    @Test
    fun start() {
        screens.mkdirs()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity, "splash")
        while (activity !is MainActivity) {
            // An intent with no explicit component makes the !! below throw, so only activities
            // started by class can be followed.
            val intent = TestApp.waitFor("the next screen") { TestApp.nextStarted() }
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(next, intent).setup().get()
        }
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerTab)
        val titles = listOf("popular", "recent", "categories", "favorite")
        for (tab in titles.indices) {
            pager.currentItem = tab
            // The lambda yields null until its condition holds. A tab counts as ready once its
            // shown list has at least one item; the favorite tab, at index 3, passes at once even
            // with no list or no items.
            TestApp.waitFor("the ${titles[tab]} tab") {
                val list = visibleList(pager)
                (tab == 3 || (list?.adapter?.itemCount ?: 0) > 0).takeIf { it }
            }
            TestApp.idle(2000)
            show(activity, "main-" + titles[tab])
        }
    }

    /**
     * Returns the first RecyclerView found depth first that is shown, or null when no shown list
     * exists in the tree.
     */
    private fun visibleList(view: View): RecyclerView? {
        if (view is RecyclerView && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleList(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        // The decor view must already be laid out, because creating a bitmap with zero width or
        // height throws.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        println("== ${activity.javaClass.simpleName} ($name): ${file.path}")
        println("   " + texts.joinToString(" | "))
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // A view that is not shown, or has no part inside the visible window, is skipped along
        // with all its children.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
