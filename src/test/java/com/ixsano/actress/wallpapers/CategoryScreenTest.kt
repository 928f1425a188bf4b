/*
 * Robolectric tests of the wallpaper-by-category screen, with replies served through TestApp. They
 * check paging into the shared Constant.arrOfCategoryWallpaper list and opening the full-screen
 * viewer at a position. They also cover the empty-category panel and the two notification entry
 * paths, each of which reports one click. Rows are awaited with waitForRows, and started intents
 * are read back with nextStarted.
 */
package com.ixsano.actress.wallpapers

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsano.actress.wallpapers.TestApp.context
import com.ixsano.actress.wallpapers.TestApp.launch
import com.ixsano.actress.wallpapers.TestApp.nextStarted
import com.ixsano.actress.wallpapers.TestApp.waitFor
import com.ixsano.actress.wallpapers.TestApp.waitForRows
import com.ixsano.actress.wallpapers.TestApp.waitUntil
import com.ixsano.actress.wallpapers.activity.FullActivity
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixsano.actress.wallpapers.constant.Constant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryScreenTest {

    @Before
    fun setUp() = TestApp.start()

    /**
     * Starts the screen with the category id in cate_id, its name in cate_name and IsFrom set to
     * wallapaper.
     */
    private fun open(id: String, name: String) = launch(WallpaperByCategoryActivity::class.java,
        Intent(context, WallpaperByCategoryActivity::class.java).putExtra("cate_id", id).putExtra("cate_name", name)
            .putExtra("IsFrom", "wallapaper"))

    private fun WallpaperByCategoryActivity.grid() = findViewById<RecyclerView>(R.id.rvCategoryImage)

    @Test
    fun categoryScreenPagesThroughItsWallpapersAndOpensOne() {
        val screen = open("2", "Portrait")
        // The first page brings 12 rows.
        screen.grid().waitForRows(12)
        assertEquals("Portrait", screen.findViewById<TextView>(R.id.tvCateName).text.toString())
        // Scrolling far past the end triggers a load of the next page; a total of 15 means the
        // second page held 3 rows.
        screen.grid().scrollBy(0, 100_000)
        assertEquals(15, screen.grid().waitForRows(15))
        // After both pages, the shared list holds only category 2's wallpapers.
        assertTrue(Constant.arrOfCategoryWallpaper.all { it.imageId.categoryId == 2 })

        screen.grid().scrollToPosition(13)
        waitFor("row 13") { screen.grid().findViewHolderForAdapterPosition(13) }.itemView.performClick()
        val full = waitFor("the full screen") { nextStarted() }
        assertEquals(FullActivity::class.java.name, full.component!!.className)
        // The viewer is started with the clicked row's position, 13, and TYPE_CATE_WISE as the
        // view type.
        assertEquals(13, full.getIntExtra(Constant.ITEM_POSITION, -1))
        assertEquals(Constant.TYPE_CATE_WISE, full.getStringExtra(Constant.TYPE_OF_VIEW))

        screen.findViewById<ImageView>(R.id.ivBack).performClick()
        // The back button finishes a screen opened this way.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun secondCategoryStartsItsSharedListAfresh() {
        open("1", "Classic").grid().waitForRows(12)
        open("3", "Outdoor").grid().waitForRows(12)
        // Opening a second category replaces the shared list rather than adding to it: 12 rows,
        // all from category 3.
        assertEquals(12, Constant.arrOfCategoryWallpaper.size)
        assertTrue(Constant.arrOfCategoryWallpaper.all { it.imageId.categoryId == 3 })
    }

    @Test
    fun emptyCategoryShowsTheNoDataPanel() {
        val screen = open("99", "None")
        // Category 99 has no wallpapers, so tvNoFound shows while the grid and the retry view stay
        // hidden.
        waitUntil("the no-data panel") { screen.findViewById<View>(R.id.tvNoFound).isShown }
        assertEquals(View.GONE, screen.grid().visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.txtRetry).visibility)
    }

    @Test
    fun notificationPayloadReportsTheClickAndBackOpensMain() {
        // The notification payload arrives as a JSON string in notificationData, carrying the
        // click id, the type and the category to open.
        val data = JSONObject().put("NotificationId", "c1").put("type", "Category").put("id", "3").put("categoryname", "Outdoor")
        val screen = launch(WallpaperByCategoryActivity::class.java, Intent(context, WallpaperByCategoryActivity::class.java)
            .putExtra("IsFrom", "FromNotification").putExtra("data", "{}").putExtra("notificationData", data.toString()))
        screen.grid().waitForRows(12)
        // Exactly one click is reported, keyed by type and id as Category/c1.
        waitUntil("the click report") { TestApp.clicks("Category/c1") == 1 }
        assertTrue(Constant.arrOfCategoryWallpaper.all { it.imageId.categoryId == 3 })
        screen.onBackPressed()
        // For a screen opened from a notification, back starts MainActivity and then finishes the
        // screen.
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun plainNotificationExtrasReportAnAppClick() {
        // Without notificationData, the screen reads the click id, the type and the category from
        // separate extras and reports an App click.
        val screen = launch(WallpaperByCategoryActivity::class.java, Intent(context, WallpaperByCategoryActivity::class.java)
            .putExtra("IsFrom", "FromNotification").putExtra("NotificationId", "a9").putExtra("type", "App")
            .putExtra("CAT_ID_NOTIFICATION", "5").putExtra("CAT_NAME_NOTIFICATION", "Festival"))
        screen.grid().waitForRows(12)
        waitUntil("the click report") { TestApp.clicks("App/a9") == 1 }
        assertEquals("Festival", screen.findViewById<TextView>(R.id.tvCateName).text.toString())
    }
}
