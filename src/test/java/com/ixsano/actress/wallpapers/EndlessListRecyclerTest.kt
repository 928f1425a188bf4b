/*
 * Drives an EndlessListRecycler on a 60-item, three-column grid and counts how often it asks for
 * more as the list scrolls. Each later check scrolls up 400 pixels and back down, so a fresh
 * scroll reaches the listener near the end. The count must rise only while the lock is released
 * and loading is still enabled.
 */
package com.ixsano.actress.wallpapers

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsano.actress.wallpapers.utils.EndlessListRecycler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EndlessListRecyclerTest {

    @Test
    fun loadsMoreNearTheEndUnlessLockedOrDisabled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        val layoutManager = GridLayoutManager(activity, 3)
        list.layoutManager = layoutManager
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Each row is 200 pixels tall, so the 60 items in three columns make 20 rows, about
            // 4000 pixels, and a 400-pixel scroll stays far from the end.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(activity).apply { height = 200 }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 60
        }
        activity.setContentView(list)
        // Runs the main looper so the list is laid out before anything scrolls it.
        TestApp.idle(50)
        val endless = EndlessListRecycler(list, layoutManager)
        var loads = 0
        endless.setOnLoadMoreListener(object : EndlessListRecycler.OnLoadMoreListener {
            override fun onLoadMore() {
                loads++
            }

            override fun onToggleBackToTop(show: Boolean) {}
        })
        list.scrollBy(0, 400)
        assertEquals("far from the end", 0, loads)
        // A 100000-pixel scroll stops at the bottom and must trigger exactly one load.
        list.scrollBy(0, 100_000)
        assertEquals(1, loads)
        endless.lockMoreLoading()
        list.scrollBy(0, -400)
        list.scrollBy(0, 400)
        assertEquals("locked", 1, loads)
        endless.releaseLock()
        list.scrollBy(0, -400)
        list.scrollBy(0, 400)
        assertEquals(2, loads)
        endless.disableLoadMore()
        // Releasing the lock after disableLoadMore must not bring loading back, so disabling
        // outlasts the lock.
        endless.releaseLock()
        list.scrollBy(0, -400)
        list.scrollBy(0, 400)
        assertEquals("disabled for good", 2, loads)
    }
}
