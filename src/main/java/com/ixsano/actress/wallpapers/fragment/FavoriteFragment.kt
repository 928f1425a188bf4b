/*
 * Shows the user's favourite wallpapers from the local database in a three-column grid, or an
 * empty-state layout when there are none. onCreateView inflates the layout, and initDefine wires
 * up the grid, adapter and span rules, then loads the data. onResume loads again, so favourites
 * changed on other screens show up on return. Each load also refills the shared
 * Constant.arrOfFavorite list, and moveFullScreen looks up the tapped item there before it opens
 * FullActivity. When native ads are on, an ad marker item goes after each group of favourites, and
 * that marker fills a whole grid row.
 */
package com.ixsano.actress.wallpapers.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.activity.FullActivity
import com.ixsano.actress.wallpapers.adapter.WallPaperAdapter
import com.ixsano.actress.wallpapers.common.CommonConstantAd
import com.ixsano.actress.wallpapers.constant.Constant
import com.ixsano.actress.wallpapers.databases.DatabaseHelper
import com.ixsano.actress.wallpapers.interfaces.FireADS
import com.ixsano.actress.wallpapers.new_model.ImagesDataModel.Result
import com.ixsano.actress.wallpapers.utils.EndlessListRecycler
import com.ixsano.actress.wallpapers.utils.Preference

class FavoriteFragment : Fragment() {

    lateinit var rvFavoriteWall: RecyclerView
    lateinit var llNoFavorite: LinearLayout
    lateinit var wallpaperAdapter: WallPaperAdapter
    private lateinit var viewFavorite: View
    private lateinit var viewContext: Context
    private var endlessList: EndlessListRecycler? = null
    private var layoutManager: GridLayoutManager? = null
    lateinit var mDatabase: DatabaseHelper
    var arrOfWallpaper: ArrayList<Result> = ArrayList()
    lateinit var databaseHelper: DatabaseHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewFavorite = inflater.inflate(R.layout.fragment_favorite, container, false)
        viewContext = viewFavorite.context;
        initDefine();

        return viewFavorite
    }

    private fun initDefine() {

        // This must run after inflation, because every findViewById call here reads from
        // viewFavorite.
        databaseHelper = DatabaseHelper(viewContext)
        rvFavoriteWall = viewFavorite.findViewById(R.id.rvFavoriteWall)
        llNoFavorite = viewFavorite.findViewById(R.id.llNoFavorite)
        mDatabase = DatabaseHelper(requireContext())
        layoutManager = GridLayoutManager(activity, 3)
        rvFavoriteWall.layoutManager = layoutManager;

        wallpaperAdapter = WallPaperAdapter(
            viewContext, object : WallPaperAdapter.EventListener {
                override fun onItemClickListener(pos: Int) {
                    // A tap does not open the full screen directly: moveFullScreen runs only when
                    // countMainSubAdFunction calls the fireScreen callback it is given.
                    CommonConstantAd.countMainSubAdFunction(requireContext(), true,
                        object : FireADS {
                        override fun fireScreen() {
                            moveFullScreen(pos)
                        }
                    })

                }
            })
        rvFavoriteWall.adapter = wallpaperAdapter
        // Ad rows take all 3 columns, so each ad sits on its own row, while wallpaper cells take
        // one column each.
        layoutManager!!.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (wallpaperAdapter.getItemViewType(position)) {
                    wallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE -> 3
                    wallpaperAdapter.MENU_ITEM_VIEW_TYPE -> 1
                    else -> 1
                }
            }
        })

        setLvAdapter();

        showPlaceholder()

    }

    fun moveFullScreen(pos: Int) {
        // The adapter data can include ad markers, so the adapter position is mapped to an index
        // in Constant.arrOfFavorite, which holds only real favourites; for example, with f0 f1 f2
        // ad f3, position 4 is f3 at index 3.
        val model = wallpaperAdapter.data[pos]
        val position = Constant.arrOfFavorite.indexOf(model)
        val intent = Intent(context, FullActivity::class.java)
        intent.putExtra(Constant.ITEM_POSITION, position)
        intent.putExtra(Constant.NESTED_POSITION, 0)
        intent.putExtra(Constant.TYPE_OF_VIEW, Constant.TYPE_FAVORITE)
        intent.putExtra("has_record", "NO")
        intent.putExtra("pagi_return", "0")
        // This count comes from the adapter, so it includes any ad markers.
        intent.putExtra("TOTAL_COUNT", wallpaperAdapter.itemCount.toString() + "")
        startActivity(intent)
    }



    /**
     * It reads the adapter's item count, so it must run after setLvAdapter has filled the adapter.
     */
    private fun showPlaceholder() {
        if (wallpaperAdapter.itemCount <= 0) {
            llNoFavorite.visibility = View.VISIBLE
            rvFavoriteWall.visibility = View.GONE
        } else {
            llNoFavorite.visibility = View.GONE
            rvFavoriteWall.visibility = View.VISIBLE
        }
    }

    private fun setLvAdapter() {
        arrOfWallpaper = ArrayList();
        arrOfWallpaper = databaseHelper.getAllFavourite()
        // The shared list is cleared before it is refilled, so repeated loads from onResume do not
        // duplicate entries.
        Constant.arrOfFavorite.clear()
        Log.e("TAG", "setLvAdapter:arrOfWallpaper::SIZE::: " + arrOfWallpaper.size)

        if (arrOfWallpaper.size > 0) {
            Constant.arrOfFavorite.addAll(arrOfWallpaper)

            if (Constant.IS_LOAD_NATIVE_AD) {
                val itemToAdd = Result()
                itemToAdd.ad = true

                val newlist = ArrayList<Result>()
                // This stored value sets the group size, and chunked needs it to be a positive
                // integer.
                val noOfAdsDisplay = Preference.getPref(
                    requireContext(),
                    Constant.NUMBER_OF_ADS_DISPLAY,
                    ""
                )!!.toInt()
                // Insert an ad placeholder after each group of favourites
                val groups = arrOfWallpaper.chunked(noOfAdsDisplay)

                for (i in 0..groups.size - 1) {
                    newlist.addAll(groups[i])
                    newlist.add(itemToAdd)
                }

                wallpaperAdapter.addAll(newlist, 0)
            } else {
                wallpaperAdapter.addAll(arrOfWallpaper, 0)

            }


        } else {
            wallpaperAdapter.addAll(arrOfWallpaper, 0)
        }

    }

    /**
     * Reloads on every resume and only then updates the placeholder, so what is visible matches
     * the new count.
     */
    override fun onResume() {
        Log.e("TAG", "onResume::::Fav:::: ")
        super.onResume()
        setLvAdapter()
        showPlaceholder()

    }
}
