/*
 * Shows a paged list of wallpapers in which some entries are native ad slots, chosen by each
 * item's isAd flag. addAll either resets the list for the first page or appends later pages and
 * reports only the inserted range. getItemViewType maps isAd to one of two view types, and
 * onCreateViewHolder and onBindViewHolder switch on that type. Wallpaper taps are passed to
 * EventListener as the adapter position. Ad slots load an ad only when two stored preferences
 * allow it.
 */
package com.ixsano.actress.wallpapers.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel
import com.ixsano.actress.wallpapers.utils.Preference
import com.ixsano.actress.wallpapers.utils.Utils
import com.google.android.ads.nativetemplates.TemplateView

class WallPaperAdapter(private val context: Context, eventlistener: EventListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds TemplateView objects, but no method here reads or writes it.
     */
    private val nativeAds: MutableList<TemplateView> = ArrayList()
    var data = ArrayList<ImagesDataModel.Result>()
    var eventlistener: EventListener? = null

    /**
     * View type returned for items whose isAd is true.
     */
    val UNIFIED_NATIVE_AD_VIEW_TYPE = 0

    val MENU_ITEM_VIEW_TYPE = 1

    init {
        this.eventlistener = eventlistener

    }

    /**
     * Any page number of 1 or lower clears the list and redraws everything. A higher page appends
     * and reports only the new range: 20 items plus a page of 10 gives notifyItemRangeInserted(20,
     * 10). A null list adds nothing.
     */
    fun addAll(list: ArrayList<ImagesDataModel.Result>?, page: Int) {
        var position = 0
        var insertedCount = 0
        try {
            if (page <= 1) {
                data.clear()
            }
            if (list != null) {
                // If the list is empty, position stays 0, which is also data.size.
                if (data.size > 0) {
                    position = data.size
                }
                data.addAll(list)
                insertedCount = list.size
                Log.e("TAG", "addAll:::Data Size==>> " + data.size)
            }

            if (page <= 1) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(position, insertedCount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getItem(pos: Int): ImagesDataModel.Result {
        return data[pos]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Any view type other than the two known ones falls back to the wallpaper layout.
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            val v = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false)
            viewHolder = AdapterVH(v)
        } else if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            val v = LayoutInflater.from(context).inflate(R.layout.ad_unified, parent, false)
            viewHolder = UnifiedNativeAdViewHolder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false)
            viewHolder = AdapterVH(v)
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, pos: Int) {
        val viewType = getItemViewType(pos)
        val item = getItem(pos)
        // A cell is bound only when its holder class matches its view type; any other pairing is
        // left unbound.
        when {
            viewholder is AdapterVH && viewType == MENU_ITEM_VIEW_TYPE -> {
                viewholder.tvImageName.visibility=View.GONE
                // Throws if the item's thumbnail is null. The name text is always hidden in this
                // list.
                Utils.loadImage(viewholder.imgWallPaper, item.thumbnail!!, context)
                viewholder.container.setOnClickListener {
                    try {
                        // The position is captured when the cell is bound and passed to the
                        // listener; the catch stops an exception thrown by the listener from
                        // escaping the click.
                        eventlistener?.onItemClickListener(pos)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            viewholder is UnifiedNativeAdViewHolder && viewType == UNIFIED_NATIVE_AD_VIEW_TYPE -> {
                // An ad is loaded only when the ad type preference equals Constant.AD_GOOGLE and
                // the status preference is exactly "Enable". Otherwise the ad cell keeps its
                // inflated layout with no ad in it.
                if (Preference.getPref(
                        context,
                        Constant.AD_TYPE_FB_GOOGLE,
                        ""
                    ) == Constant.AD_GOOGLE && Preference.getPref(
                        context,
                        Constant.STATUS_ENABLE_DISABLE,
                        ""
                    ) == "Enable"
                ) {
                    CommonConstantAd.loadNativeAd(context, viewholder.nativeAdUnified)
                }

            }
            else -> {
            }
        }

    }

    /**
     * The view type depends only on the item's isAd flag, so ads must already be placed in the
     * list passed to addAll.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item.isAd) {
            UNIFIED_NATIVE_AD_VIEW_TYPE
        } else {
            MENU_ITEM_VIEW_TYPE
        }
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout = view.findViewById(R.id.llContainer)
        val tvImageName: AppCompatTextView = view.findViewById(R.id.tvName)
        val imgWallPaper: ImageView = view.findViewById(R.id.imgWallpaper)
    }

    inner class UnifiedNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nativeAdUnified: TemplateView = view.findViewById(R.id.nativeAdUnified)
    }

    /**
     * Receives the adapter position of a tapped wallpaper cell; ad cells never call it.
     */
    interface EventListener {
        fun onItemClickListener(pos: Int)
    }
}
