/*
 * Exercises FullActivity opened from a Popular-tab row the way a tap opens it: the row's click is
 * captured as the next started intent, which is then launched. The pager pages through
 * Constant.arrOfPopular, so current() reads the wallpaper on screen from that shared list. The
 * tests check the favourite heart against DatabaseHelper, the download into MediaStore or the
 * external folder, the set-wallpaper and share intents through the FileProvider, and the category
 * panel. Request counters read through TestApp.serverJson show how often a picture was fetched.
 */
package com.ixsano.actress.wallpapers

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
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
import com.ixsano.actress.wallpapers.databases.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FullScreenTest {
    private val provider = "com.ixsano.actress.wallpapers.provider"

    @Before
    fun setUp() = TestApp.start()

    /** Opens the full screen from the Popular tab's row, as a tap does. */
    private fun openFromPopular(row: Int): FullActivity {
        val main = launch(MainActivity::class.java)
        val popular = main.findViewById<RecyclerView>(R.id.rvPopularWallPaper)
        // The first page holds 12 rows, so rows 0 to 11 exist without loading more.
        popular.waitForRows(12)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls to the row first.
        popular.scrollToPosition(row)
        waitFor("row $row") { popular.findViewHolderForAdapterPosition(row) }.itemView.performClick()
        val intent = waitFor("the full screen") { nextStarted() }
        // Robolectric records the intent but does not start it, so the intent is launched here
        // with the extras the tap put in.
        return launch(FullActivity::class.java, intent)
    }

    private fun FullActivity.pager() = findViewById<ViewPager>(R.id.viewPager)

    private fun FullActivity.current() = Constant.arrOfPopular[pager().currentItem]

    private fun FullActivity.control(text: String): View = find(window.decorView, text)!!

    /**
     * Searches depth first, visiting children in index order, and returns the first TextView whose
     * text equals the given string, or null if none does.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun pagerShowsTheListAndFetchesTheNextPageAtItsLastItem() {
        // Row 11 is the last row of the first page, so showing it should make the pager fetch page
        // 2, which grows its count from 12 to 24.
        val full = openFromPopular(11)
        assertEquals(11, full.pager().currentItem)
        assertEquals(full.current().imageId.categoryName, full.findViewById<TextView>(R.id.tvBottomCateName).text.toString())
        waitUntil("page 2 in the pager") { full.pager().adapter!!.count == 24 }
        full.pager().currentItem = 12
        // Constant.IMAGE_POSITION follows the pager, so it reads 12 once the first item of page 2
        // is shown.
        assertEquals(12, Constant.IMAGE_POSITION)
    }

    @Test
    fun retryAfterTheOfflinePanelFetchesTheNextPageOnce() {
        val full = openFromPopular(10)
        TestApp.setOnline(false)
        full.findViewById<View>(R.id.llDownload).performClick()
        assertTrue(full.findViewById<View>(R.id.llNoInternet).isShown)
        TestApp.setOnline(true)
        full.findViewById<View>(R.id.txtRetry).performClick()
        full.pager().currentItem = 11
        waitUntil("page 2 in the pager") { full.pager().adapter!!.count == 24 }
        // Waits another second so that a second page-2 request would have landed before the count
        // is checked again.
        TestApp.idle(1000)
        assertEquals(24, full.pager().adapter!!.count)
    }

    @Test
    fun heartAddsThenRemovesTheFavourite() {
        val full = openFromPopular(2)
        val heart = full.findViewById<AppCompatImageView>(R.id.imgFavourite)
        heart.performClick()
        val stored = DatabaseHelper(context).getAllFavourite()
        assertEquals(listOf(full.current().id), stored.map { it.id })
        assertEquals(full.current().imageId.categoryName, stored[0].imageId.categoryName)
        // createdFromResId tells which drawable the heart shows: the selected heart after adding,
        // the plain one after removing.
        assertEquals(R.drawable.ic_fav_sel, shadowOf(heart.drawable).createdFromResId)
        TestApp.idle(300)
        heart.performClick()
        assertEquals(0, DatabaseHelper(context).getAllFavourite().size)
        assertEquals(R.drawable.ic_fav, shadowOf(heart.drawable).createdFromResId)
    }

    @Test
    fun downloadSavesThePictureIntoMediaStore() {
        val full = openFromPopular(0)
        // The dialog count is taken before the tap, so the assertion can tell whether the tap
        // itself showed a new dialog.
        val shown = ShadowDialog.getShownDialogs().size
        full.findViewById<View>(R.id.llDownload).performClick()
        assertEquals("the picture is fetched off the main thread", shown, ShadowDialog.getShownDialogs().size)
        waitUntil("the saved toast") { ShadowToast.getTextOfLatestToast() == full.getString(R.string.download_success) }
        val insert = shadowOf(full.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), insert.uri)
        assertEquals("Pictures/Bollywood Actress/", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }

    @Test
    fun downloadBelowQGoesIntoTheExternalFolder() {
        val full = openFromPopular(0)
        // Grants the storage permission and forces SDK_INT to 28 so the pre-Q path runs. The
        // finally block puts the real value back because the field is static and later tests read
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            full.findViewById<View>(R.id.llDownload).performClick()
            waitUntil("the download") { ShadowToast.getTextOfLatestToast()?.startsWith("DownLoad Complete") == true }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        val file = File(Environment.getExternalStorageDirectory(), "Bollywood Actress/${full.current().id}.png")
        // Compares the first four bytes with the PNG signature, masking each signed byte with 0xff
        // so that 0x89 compares as 137.
        assertEquals(listOf(0x89, 'P'.code, 'N'.code, 'G'.code), file.readBytes().take(4).map { it.toInt() and 0xff })
    }

    @Test
    fun setWallpaperOffersTheSavedFileToAttachData() {
        // Row 7 is shown by no other test here, so the count below starts from the pager's own fetch.
        val full = openFromPopular(7)
        val picture = URL(full.current().image).path
        // The server counts requests per image path, so comparing the count before and after the
        // tap shows how many more downloads it made.
        fun fetches() = TestApp.serverJson("api/fetches").optInt(picture)
        // Waits for the pager's own fetch so the baseline is not zero; takeIf turns a count of
        // zero into null, which keeps waitFor polling.
        val shown = waitFor("the pager's fetch") { fetches().takeIf { it > 0 } }
        full.control(full.getString(R.string.set_wallpaper)).performClick()
        val chooser = waitFor("the chooser") { nextStarted() }
        assertEquals("fetched once, off the main thread", shown + 1, fetches())
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val attach = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        assertEquals(provider, attach.data!!.authority)
        // A non-empty DCIM folder shows the picture was written to disk before it was offered.
        assertTrue(full.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.listFiles()!!.isNotEmpty())
    }

    @Test
    fun shareSendsTheSavedPictureThroughTheFileProvider() {
        val full = openFromPopular(0)
        full.control(full.getString(R.string.share)).performClick()
        val share = waitFor("the share") { nextStarted() }
        assertEquals(Intent.ACTION_SEND, share.action)
        @Suppress("DEPRECATION")
        val stream = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(provider, stream.authority)
        // The shared copy is named after the wallpaper's category with a .jpg extension, in the
        // app's external DCIM folder.
        val saved = File(full.getExternalFilesDir(Environment.DIRECTORY_DCIM), full.current().imageId.categoryName + ".jpg")
        assertTrue(saved.length() > 0)
    }

    @Test
    fun categoryPanelTogglesAndOpensTheWallpapersCategory() {
        val full = openFromPopular(4)
        val panel = full.findViewById<View>(R.id.rltViewCategory)
        val toggle = full.findViewById<View>(R.id.tvViewCategory)
        toggle.performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        toggle.performClick()
        assertEquals(View.GONE, panel.visibility)
        // The third tap opens the panel again so that its View Category control is shown.
        toggle.performClick()
        full.control(full.getString(R.string.view_category)).performClick()
        val category = nextStarted()!!
        assertEquals(WallpaperByCategoryActivity::class.java.name, category.component!!.className)
        assertEquals(full.current().imageId.categoryId.toString(), category.getStringExtra("cate_id"))
        assertEquals(full.current().imageId.categoryName, category.getStringExtra("cate_name"))
    }
}
