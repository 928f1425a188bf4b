/*
 * Adds a scroll listener to the given RecyclerView. On each scroll it reports whether a
 * back-to-top control should show, and near the end it asks for the next page. The lock lets a
 * caller block repeat requests while a page loads. Disabling is permanent, since nothing clears
 * isDisabled.
 */
package com.ixsano.actress.wallpapers.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore when the list is scrolled down near its end, unless locked or disabled.
 */
class EndlessListRecycler(recyclerView: RecyclerView, private val layoutManager: GridLayoutManager) {
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var isLocked = false
    private var isDisabled = false

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll, up or down: true once the first visible position is past
                // 6.
                onLoadMoreListener?.onToggleBackToTop(layoutManager.findFirstVisibleItemPosition() > VISIBLE_THRESHOLD)
                // Only downward scrolls count. With 30 items and a threshold of 6, every scroll
                // event after position 24 is visible calls onLoadMore until the lock is set.
                if (dy > 0 && !isLocked && !isDisabled &&
                    layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - VISIBLE_THRESHOLD
                ) {
                    onLoadMoreListener?.onLoadMore()
                }
            }
        })
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        onLoadMoreListener = listener
    }

    fun lockMoreLoading() {
        isLocked = true
    }

    fun releaseLock() {
        isLocked = false
    }

    /**
     * For good: there are no more pages.
     */
    fun disableLoadMore() {
        isDisabled = true
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
        fun onToggleBackToTop(show: Boolean)
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 6
    }
}
