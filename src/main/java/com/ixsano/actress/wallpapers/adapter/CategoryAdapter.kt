/*
 * Shows categories in a RecyclerView grid, each cell with an image, a name and a click that opens
 * that category's wallpapers. addAll fills the visible list and, if filtering is on, a second copy
 * that CategoryFilter searches. The filter then writes its matches back into the visible list. A
 * click first goes through CommonConstantAd.countMainSubAdFunction, and the new screen opens only
 * when that call invokes the FireADS callback.
 */
package com.ixsano.actress.wallpapers.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.customclass.RoundedRelativeLayout
import com.ixsano.actress.wallpapers.interfaces.FireADS
import com.ixsano.actress.wallpapers.new_model.CategoryResponseNew
import com.ixsano.actress.wallpapers.utils.Preference
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class CategoryAdapter(var context: Context) : RecyclerView.Adapter<CategoryAdapter.CustomViewHolder>(),
    Filterable {

    /**
     * Rows shown by the adapter; CategoryFilter overwrites it with each filter result.
     */
    var arrOfCategory = ArrayList<CategoryResponseNew>()
    /**
     * Unfiltered copy that performFiltering searches; it is filled only while isFilterable is
     * true.
     */
    private var dataSource = ArrayList<CategoryResponseNew>()
    /**
     * Set this to true before calling addAll, or dataSource stays empty and every search finds
     * nothing; when false, getFilter returns null.
     */
    var isFilterable: Boolean = false
    var mLastClickTimeCategory: Long = 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CustomViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.cell_of_category, viewGroup, false)
        return CustomViewHolder(view)
    }

    /**
     * Each call builds a new CategoryFilter; all of them read and write the same two lists of this
     * adapter.
     */
    override fun getFilter(): Filter? {
        return if (isFilterable) {
            CategoryFilter()
        } else null
    }

    /**
     * Replaces the contents rather than appending, so calling it twice with the same list leaves
     * one copy, not two.
     */
    fun addAll(mData: List<CategoryResponseNew>) {
        try {
            arrOfCategory.clear()
            arrOfCategory.addAll(mData)
            if (isFilterable) {
                dataSource.clear()
                dataSource.addAll(mData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return arrOfCategory.size
    }

    override fun onBindViewHolder(customViewHolder: CustomViewHolder, i: Int) {
        // A true "Ui_Mode" preference picks the dark loading drawable; otherwise the light one is
        // used. The same drawable serves as placeholder and error image, and both branches cache
        // the image on disk.
        if (Preference.getPref(
                context,
                "Ui_Mode",
                Constant.DEFAULT_NIGHT_MODE
            )
        ) {
            Glide.with(context).load(arrOfCategory[i].image)
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_loading_new_black)
                        .error(R.drawable.ic_loading_new_black)
                ).into(customViewHolder.sivCellCategory)
        } else {
            Glide.with(context).load(arrOfCategory[i].image)
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_loading_new_light)
                        .error(R.drawable.ic_loading_new_light)
                ).into(customViewHolder.sivCellCategory)

        }

        customViewHolder.tvCellCateName.text = arrOfCategory[i].name
        // The tag records the bind position on the clickable layout.
        customViewHolder.rltCategory.tag = i

    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var rltCategory: RoundedRelativeLayout = view.findViewById(R.id.rltCategory)
        var sivCellCategory: ImageView = view.findViewById(R.id.sivCellCategory)
        var tvCellCateName: TextView = view.findViewById(R.id.tvCellCateName)

        init {
            rltCategory.setOnClickListener(this)
        }

        /**
         * The Intent is built inside fireScreen, so position is read when the ad helper calls
         * back, not at the moment of the tap.
         */
        override fun onClick(view: View) {

            when (view.id) {
                R.id.rltCategory -> {
                    CommonConstantAd.countMainSubAdFunction(
                        context,
                        true,
                        object : FireADS {
                            override fun fireScreen() {
                                val intent = Intent(context, WallpaperByCategoryActivity::class.java)
                                // The id is sent as a String under "cate_id", with the name and a
                                // fixed "IsFrom" value, for WallpaperByCategoryActivity to read.
                                intent.putExtra("cate_id", arrOfCategory[position].id.toString())
                                intent.putExtra("cate_name", arrOfCategory[position].name)
                                intent.putExtra("IsFrom", "wallapaper")
                                context.startActivity(intent)
                            }

                        }
                    )

                }

            }
        }
    }

    private inner class CategoryFilter : Filter() {
        /**
         * Replaces the visible rows with the filter result and redraws the whole list, even when
         * no row matched.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            arrOfCategory.clear()
            arrOfCategory.addAll(results.values as ArrayList<CategoryResponseNew>)
            if (!arrOfCategory.isEmpty()) {
                notifyDataSetChanged()
            } else {
                notifyDataSetChanged()
            }
        }

        /**
         * Keeps every dataSource item whose name contains the query, ignoring case. For example,
         * "ac" matches "Actress" and "Black". A null or empty query returns the whole dataSource.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val returnObj = FilterResults()
            val results = ArrayList<CategoryResponseNew>()

            if (constraint != null && constraint.toString().length > 0) {

                for (i in dataSource.indices) {
                    try {
                        val data = dataSource[i]

                        // This condition will decide which all data would be fetched for the search key

                        if (data.name!!.lowercase().contains(constraint.toString().lowercase(), false))
                            results.add(data)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                returnObj.values = results
                returnObj.count = results.size
            } else {
                Log.e("", "Called synchronized view")
                returnObj.values = dataSource
                returnObj.count = dataSource.size

            }
            return returnObj
        }

    }


}
