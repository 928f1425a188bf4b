/*
 * Checks the Favorite tab against rows written straight into DatabaseHelper. With nothing stored
 * it shows the empty panel, and stored rows appear newest first in both the grid and
 * Constant.arrOfFavorite. A tapped favourite must open FullActivity with its position and the
 * favourite view type. TestApp.start clears the shared lists before each test, so the order checks
 * see only that test's rows.
 */
package com.ixsano.actress.wallpapers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.ixsano.actress.wallpapers.TestApp.context
import com.ixsano.actress.wallpapers.TestApp.launch
import com.ixsano.actress.wallpapers.TestApp.nextStarted
import com.ixsano.actress.wallpapers.TestApp.waitFor
import com.ixsano.actress.wallpapers.activity.FullActivity
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.adapter.WallPaperAdapter
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.databases.DatabaseHelper
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoriteTest {

    @Before
    fun setUp() = TestApp.start()

    /**
     * Parses the JSON through Gson so that the nested image_id object fills imageId, whose
     * categoryName is read back after storage.
     */
    private fun wallpaper(id: Int) = Gson().fromJson(
        """{"id":$id,"image":"http://127.0.0.1:9/images/$id.png","thumbnail":"http://127.0.0.1:9/thumbs/$id.png",
           "image_id":{"category_id":1,"category_name":"Classic"}}""", ImagesDataModel.Result::class.java
    )

    private fun ids(main: MainActivity) =
        (main.findViewById<RecyclerView>(R.id.rvFavoriteWall).adapter as WallPaperAdapter).data.map { it.id }

    @Test
    fun favoriteTabShowsAnEmptyPanelThenTheStoredNewestFirst() {
        val empty = launch(MainActivity::class.java)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.llNoFavorite).visibility)

        val database = DatabaseHelper(context)
        // The rows are stored as 11, 12 and 13, so newest first reads 13, 12, 11.
        listOf(11, 12, 13).forEach { database.addFavorite(wallpaper(it)) }
        val main = launch(MainActivity::class.java)
        assertEquals(listOf(13, 12, 11), ids(main))
        assertEquals(View.GONE, main.findViewById<View>(R.id.llNoFavorite).visibility)
        assertEquals("Classic", Constant.arrOfFavorite[0].imageId.categoryName)
    }

    @Test
    fun favouritesOpenOnTheFullScreenOnceEachAfterResumes() {
        val database = DatabaseHelper(context)
        listOf(21, 22).forEach { database.addFavorite(wallpaper(it)) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Two pause and resume rounds come before the checks, and the list must still hold each
        // favourite once, as 22 then 21, rather than adding them again on each resume.
        controller.pause().resume().pause().resume()
        val main = controller.get()
        // Index 3 is Favorite, the fourth tab in the Popular, Recent, Categories, Favorite order
        // that MainScreenTest checks.
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 3
        assertEquals(listOf(22, 21), Constant.arrOfFavorite.map { it.id })
        val grid = main.findViewById<RecyclerView>(R.id.rvFavoriteWall)
        waitFor("row 1") { grid.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        val full = waitFor("the full screen") { nextStarted() }
        assertEquals(FullActivity::class.java.name, full.component!!.className)
        // Row 1 is wallpaper 21, the second entry in the newest-first list.
        assertEquals(1, full.getIntExtra(Constant.ITEM_POSITION, -1))
        assertEquals(Constant.TYPE_FAVORITE, full.getStringExtra(Constant.TYPE_OF_VIEW))
    }
}
