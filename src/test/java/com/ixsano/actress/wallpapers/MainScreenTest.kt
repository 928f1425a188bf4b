/*
 * Checks MainActivity's four tabs against the local server, comparing each list's ids with the
 * server's JSON for the same page through serverIds. Tests cover paging on scroll up to the last
 * page, offline and error panels with retry, native ad rows in the Popular grid, category search,
 * the drawer and back presses, a recreated activity's progress dialog, notification extras and the
 * messaging topic. Shared state lives in Constant and Preference, so TestApp.start resets it
 * before each test. Some tests set fields such as BASE_URL or FRAGMENT_POSITION before launch to
 * steer the activity.
 */
package com.ixsano.actress.wallpapers

import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.ixsano.actress.wallpapers.TestApp.context
import com.ixsano.actress.wallpapers.TestApp.idle
import com.ixsano.actress.wallpapers.TestApp.launch
import com.ixsano.actress.wallpapers.TestApp.nextStarted
import com.ixsano.actress.wallpapers.TestApp.waitFor
import com.ixsano.actress.wallpapers.TestApp.waitForRows
import com.ixsano.actress.wallpapers.TestApp.waitUntil
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixsano.actress.wallpapers.adapter.CategoryAdapter
import com.ixsano.actress.wallpapers.adapter.WallPaperAdapter
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.utils.Preference
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() = TestApp.start()

    private fun MainActivity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Maps each adapter row to its wallpaper id, using -1 for an ad row, so ad positions can be
     * found by value.
     */
    private fun ids(list: RecyclerView) = (list.adapter as WallPaperAdapter).data.map { if (it.isAd) -1 else it.id }

    /**
     * Reads the ids in the server's result array for one request path, in server order, for
     * comparison with a list's rows.
     */
    private fun serverIds(path: String): List<Int> {
        val result = TestApp.serverJson(path).getJSONArray("result")
        return (0 until result.length()).map { result.getJSONObject(it).getInt("id") }
    }

    @Test
    fun mainScreenFillsItsFourTabsAndRemembersTheTab() {
        val main = launch(MainActivity::class.java)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Popular", "Recent", "Categories", "Favorite"),
            (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() })
        val popular = main.list(R.id.rvPopularWallPaper)
        // Popular and Recent both start with a first page of 12 rows.
        popular.waitForRows(12)
        assertEquals(3, (popular.layoutManager as GridLayoutManager).spanCount)
        assertEquals(serverIds("api/popular?pagi_perameter=1"), ids(popular))
        val recent = main.list(R.id.rvRecentWall)
        recent.waitForRows(12)
        assertEquals(serverIds("api/recent?pagi_perameter=1"), ids(recent))
        // waitForRows returns the count it saw, so this assertion also fails if more than five
        // categories arrived.
        assertEquals(5, main.list(R.id.rvCategory).waitForRows(5))
        assertEquals(2, (main.list(R.id.rvCategory).layoutManager as GridLayoutManager).spanCount)

        // Tab 2 is Categories, the only tab where the search box is VISIBLE; moving back to tab 0
        // makes it INVISIBLE.
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 2
        assertEquals(View.VISIBLE, main.findViewById<SearchView>(R.id.searchView).visibility)
        // The second launch opens on tab 2 without being told to, so the chosen tab outlives the
        // activity.
        val again = launch(MainActivity::class.java)
        assertEquals(2, again.findViewById<ViewPager>(R.id.viewPagerTab).currentItem)
        again.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 0
        assertEquals(View.INVISIBLE, again.findViewById<SearchView>(R.id.searchView).visibility)
    }

    @Test
    fun menuOpensTheDrawerAndBackClosesSearchThenOffersToLeave() {
        val main = launch(MainActivity::class.java)
        main.findViewById<ImageView>(R.id.ivMenu).performClick()
        // Robolectric draws no frames here: the drawer's slide is stepped by hand.
        waitUntil("the open drawer") { main.drawerLayout.computeScroll(); main.drawerLayout.isDrawerOpen(GravityCompat.START) }

        val search = main.findViewById<SearchView>(R.id.searchView)
        // Opens the search field so that the next back press has something to close.
        search.isIconified = false
        main.onBackPressed()
        assertTrue("back closes the open search first", search.isIconified)
        assertFalse(ShadowDialog.getLatestDialog() is BottomSheetDialog)

        main.onBackPressed()
        // The second back press shows the exit sheet; Cancel keeps the activity running and Exit
        // finishes it.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<View>(R.id.btnCancel)!!.performClick()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.btnExit)!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun popularLoadsMorePagesOnScrollUntilTheLast() {
        val main = launch(MainActivity::class.java)
        val popular = main.list(R.id.rvPopularWallPaper)
        popular.waitForRows(12)
        var rows = 12
        // There are 75 rows in all: six full pages of 12 plus 3 on page 7. Each pass scrolls to
        // the bottom, waits for at least one more row and takes the new count.
        while (rows < 75) {
            popular.scrollBy(0, 100_000)
            rows = popular.waitForRows(rows + 1)
        }
        // The last three rows must be page 7's ids, so the pages arrived in order up to the last
        // one.
        assertEquals(serverIds("api/popular?pagi_perameter=7"), ids(popular).takeLast(3))
        // Scrolling away and back gives the listener a fresh trigger at the end, and the
        // one-second wait lets any extra request land.
        popular.scrollBy(0, -100_000)
        popular.scrollBy(0, 100_000)
        idle(1000)
        assertEquals("no page past the last", 75, popular.adapter!!.itemCount)
        assertEquals(75, Constant.arrOfPopular.size)
    }

    @Test
    fun recentShowsNoInternetPanelAndRetryLoads() {
        TestApp.setOnline(false)
        val main = launch(MainActivity::class.java)
        // The panels are looked up from the list's parent because other tabs have their own panels
        // with the same ids, such as txtRetry.
        val panels = main.findViewById<View>(R.id.rvRecentWall).parent as View
        val retry = panels.findViewById<TextView>(R.id.txtRetry)
        assertTrue(panels.findViewById<View>(R.id.llNoInternet).isShown)
        assertTrue(panels.findViewById<View>(R.id.tvInternet).isShown)
        TestApp.setOnline(true)
        retry.performClick()
        main.list(R.id.rvRecentWall).waitForRows(12)
        assertEquals(View.GONE, panels.findViewById<View>(R.id.llNoInternet).visibility)
        assertEquals(View.VISIBLE, main.list(R.id.rvRecentWall).visibility)
    }

    @Test
    fun failedPageKeepsWhatIsLoadedAndStopsPaging() {
        val main = launch(MainActivity::class.java)
        val popular = main.list(R.id.rvPopularWallPaper)
        popular.waitForRows(12)
        // Points the app at an address where the next page request fails; the loader going GONE
        // marks the end of that attempt.
        Constant.BASE_URL = "http://127.0.0.1:9/api/"
        popular.scrollBy(0, 100_000)
        val loader = (popular.parent as View).findViewById<View>(R.id.rltLoader)
        waitUntil("the failed page") { loader.visibility == View.GONE }
        // Restores the working BASE_URL along with the rest of the shared state, so the count of
        // 12 below shows that paging stopped after the failure even though the server answers
        // again.
        TestApp.start()
        popular.scrollBy(0, -100_000)
        popular.scrollBy(0, 100_000)
        idle(1000)
        assertEquals(12, popular.adapter!!.itemCount)
        assertEquals(View.VISIBLE, popular.visibility)
    }

    @Test
    fun nativeAdRowFollowsEveryGroupOfWallpapers() {
        TestApp.enableGoogleAds()
        // With ads on and a group size of 5, the 15 rows are wallpapers 0 to 4, an ad at 5,
        // wallpapers 6 to 10, an ad at 11, wallpapers 12 and 13, and a last ad at 14 after the
        // short group.
        Preference.setPref(context, Constant.NUMBER_OF_ADS_DISPLAY, "5")
        Constant.IS_LOAD_NATIVE_AD = true
        val main = launch(MainActivity::class.java)
        val popular = main.list(R.id.rvPopularWallPaper)
        popular.waitForRows(15)
        val rows = ids(popular)
        assertEquals(listOf(5, 11, 14), rows.indices.filter { rows[it] == -1 })
        val spans = (popular.layoutManager as GridLayoutManager).spanSizeLookup
        // An ad row spans all three columns, while a wallpaper takes one.
        assertEquals(3, spans.getSpanSize(5))
        assertEquals(1, spans.getSpanSize(4))
        // arrOfPopular holds only the 12 wallpapers; the ad rows exist only in the adapter.
        assertEquals(12, Constant.arrOfPopular.size)
    }

    @Test
    fun searchFiltersCategoriesAndATapOpensOne() {
        // Opening on the stored Favorite tab attaches the pages in another order.
        Constant.FRAGMENT_POSITION = 3
        val main = launch(MainActivity::class.java)
        val categories = main.list(R.id.rvCategory)
        categories.waitForRows(5)
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 2
        idle(500)
        // The query STU in capitals must match Studio, so the filter ignores case; clearing the
        // query brings all five back.
        main.findViewById<SearchView>(R.id.searchView).setQuery("STU", false)
        waitUntil("the filtered list") { categories.adapter!!.itemCount == 1 }
        assertEquals("Studio", (categories.adapter as CategoryAdapter).arrOfCategory[0].name)
        main.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        categories.waitForRows(5)

        waitFor("tile 1") { categories.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        val intent = waitFor("the category screen") { nextStarted() }
        assertEquals(WallpaperByCategoryActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getStringExtra("cate_id"))
        assertEquals("Portrait", intent.getStringExtra("cate_name"))
    }

    @Test
    fun categoriesRetryAnsweredWithAnErrorShowsTheNoDataPanel() {
        TestApp.setOnline(false)
        val main = launch(MainActivity::class.java)
        val panels = main.findViewById<View>(R.id.rvCategory).parent as View
        TestApp.setOnline(true)
        // Adds a path segment so the categories request gets an error answer, which must show the
        // no-data panel rather than the offline one.
        Constant.BASE_URL += "missing/"
        panels.findViewById<View>(R.id.txtRetry).performClick()
        waitUntil("the no-data panel") { panels.findViewById<View>(R.id.tvNoFound).isShown }
    }

    @Test
    fun recreatedMainShowsItsOwnProgressDialog() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().list(R.id.rvCategory).waitForRows(5)
        controller.recreate()
        // The newest dialog must belong to the recreated activity, not to the destroyed instance.
        assertSame(controller.get(), (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
    }

    @Test
    fun notificationOpeningMainReportsTheClickAndPicksRecent() {
        // The server keeps click counts by type and notification id across tests, so the check
        // compares against a baseline instead of zero.
        val before = TestApp.clicks("App/n7")
        launch(MainActivity::class.java, Intent(context, MainActivity::class.java)
            .putExtra("IsFrom", "FromNotification").putExtra("NotificationId", "n7").putExtra("type", "App"))
        waitUntil("the App click report") { TestApp.clicks("App/n7") == before + 1 }

        val payload = Intent(context, MainActivity::class.java).putExtra("IsFrom", "FromNotification")
            .putExtra("data", "{}").putExtra("notificationData", JSONObject().put("NotificationId", "n8").put("type", "Category").toString())
        val main = launch(MainActivity::class.java, payload)
        waitUntil("the Category click report") { TestApp.clicks("Category/n8") == 1 }
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem)

        // With cat_id1 and cat_name1 added to data, the same intent sends the launch on to the
        // category screen.
        payload.putExtra("data", JSONObject().put("cat_id1", "4").put("cat_name1", "Studio").toString())
        launch(MainActivity::class.java, payload)
        val category = waitFor("the category screen") { nextStarted() }
        assertEquals("4", category.getStringExtra("cate_id"))
        assertEquals("Studio", category.getStringExtra("cate_name"))
    }

    @Test
    fun mainStartSubscribesToTheTopic() {
        launch(MainActivity::class.java)
        assertTrue(FirebaseMessaging.getInstance().topics.contains("bollywood_actress_wallpaper_test"))
    }
}
