/*
 * Shows wallpaper categories fetched from a remote API in a searchable grid. When the view is
 * created, initDefine binds the views and then either rebuilds the grid from arrOfCategory, which
 * the fragment keeps from an earlier load, or fetches the list through Retrofit behind a progress
 * dialog. When offline, it shows a panel with a retry button instead. A successful response fills
 * arrOfCategory and builds a fresh CategoryAdapter; searchCategory filters through that adapter
 * and restores the full list by rebuilding it. mContext is set in onAttach and used by
 * showProgress, while contextCategory comes from the inflated view and is passed to the adapter.
 */
package com.ixsano.actress.wallpapers.fragment

import android.app.Dialog
import android.content.ContentValues.TAG
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixsano.actress.wallpapers.R
import com.ixsano.actress.wallpapers.activity.MainActivity
import com.ixsano.actress.wallpapers.adapter.CategoryAdapter
import com.ixsano.actress.wallpapers.common.CustomProgressDialog
import com.ixsano.actress.wallpapers.new_model.CategoryResponseNew
import com.ixsano.actress.wallpapers.retrofit.ApiClient
import com.ixsano.actress.wallpapers.retrofit.ApiInterface
import com.ixsano.actress.wallpapers.utils.Utils

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryFragment : Fragment() {

    private lateinit var viewCategory: View
    private lateinit var rvCategory: RecyclerView
    lateinit var llNoInternet: LinearLayout
    lateinit var txtRetry: TextView
    lateinit var tvInternet: TextView
    lateinit var tvNoFound: TextView
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Lives as long as the fragment instance, not the view, so a recreated view reuses it without
     * a new request while it is non-empty.
     */
    private var arrOfCategory: ArrayList<CategoryResponseNew> = ArrayList()
    private var searchArrOfCategory: ArrayList<CategoryResponseNew> = java.util.ArrayList()
    private lateinit var apiInterface: ApiInterface
    /**
     * Holds only the latest request; each getCategory overwrites it.
     */
    private lateinit var call: Call<ArrayList<CategoryResponseNew>>

    /**
     * Created lazily by showProgress and reused after that; both Retrofit callbacks dismiss it.
     */
    private var progressDialog: Dialog? = null
    /**
     * showProgress casts this to MainActivity.
     */
    lateinit var mContext: Context
    lateinit var contextCategory: Context
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        viewCategory = inflater.inflate(R.layout.fragment_category, container, false)
        contextCategory = viewCategory.context
        // viewCategory must be assigned before this call, because initDefine looks up every child
        // view from it.
        initDefine()

        return viewCategory
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    private fun initDefine() {

        rvCategory = viewCategory.findViewById(R.id.rvCategory)
        llNoInternet = viewCategory.findViewById(R.id.llNoInternetCat)
        txtRetry = viewCategory.findViewById(R.id.txtRetry)
        tvInternet = viewCategory.findViewById(R.id.tvInternet)
        tvNoFound = viewCategory.findViewById(R.id.tvNoFound)

        // An empty list means nothing has loaded yet, or the last response was empty or failed, so
        // a fetch is tried.
        if (arrOfCategory.isEmpty()) {
            if (Utils.isOnline(requireContext())) {
                getCategory()
            } else {
                noInternet()
                Toast.makeText(context, requireContext().resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        } else {
            setRvCategoryAdapter()
        }

        // Retry shows the grid before the request finishes; if the response is empty or fails,
        // noDataFound switches back to the panel.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(requireContext())) {
                getCategory()
                llNoInternet.visibility = View.GONE
                rvCategory.visibility = View.VISIBLE
            } else {
                noInternet()
                Toast.makeText(context, requireContext().resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /*No Internet Layout Visible*/
    private fun noInternet() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvCategory.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE
    }

    /*No Data Found Layout Visible*/
    fun noDataFound() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        rvCategory.visibility = View.GONE
        txtRetry.visibility = View.GONE
    }

    /**
     * Sets the same five visibilities as noDataFound, so both leave an identical screen.
     */
    fun noDataFoundSearchCategory() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        txtRetry.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        rvCategory.visibility = View.GONE
    }


    override fun onResume() {
        Log.e(TAG, "onResume:Category::::  ")
        super.onResume()
    }

    private fun getCategory() {
        // A new client and service are built on every fetch.
        apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
        showProgress()
        call = apiInterface.getCategory()
        call.enqueue(object : Callback<ArrayList<CategoryResponseNew>> {
            override fun onFailure(call: Call<ArrayList<CategoryResponseNew>>, t: Throwable) {
                // Assumes showProgress has already created the dialog.
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                Log.e(TAG, "onFailure::::Category  $t")
                noDataFound()
            }

            override fun onResponse(
                    call: Call<ArrayList<CategoryResponseNew>>,
                    response: Response<ArrayList<CategoryResponseNew>>
            ) {
                try {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                val dataCategoryList = response.body()
                // A null body, as Retrofit gives for a non-success status, shows the no-data
                // panel as a failed call does.
                if (dataCategoryList != null) {
                    // For example, a body of 0 items shows the no-data panel, while 5 items
                    // replace arrOfCategory and rebuild the grid.
                    if (dataCategoryList.size != 0) {
                        arrOfCategory = dataCategoryList
                        setRvCategoryAdapter()
                    } else {
                        noDataFound()
                    }
                } else {
                    noDataFound()
                }
            }
        })
    }

    private fun setRvCategoryAdapter() {
        // Uses 3 columns on tablets and 2 otherwise; when the fragment is detached, requireContext
        // would throw, so it falls back to 2 columns.
        gridLayoutManager = if (context != null) {
            if (Utils.isTablet(requireContext())) {
                GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false)
            } else {
                GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false)
            }
        } else {
            GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false)
        }

        Log.e(TAG, "setRvCategoryAdapter::::: ")


        rvCategory.layoutManager = gridLayoutManager
        // A new adapter is built on each call, which drops any active filter; searchCategory
        // relies on this to reset the list.
        categoryAdapter = CategoryAdapter(contextCategory)
        categoryAdapter.isFilterable = true
        categoryAdapter.addAll(arrOfCategory)
        rvCategory.adapter = categoryAdapter

    }

    fun searchCategory(newText: String?) {

        try {
            // A null newText throws at the !! and is caught below, and so does a search before the
            // adapter exists; in both cases the list is left unchanged.
            if (newText!!.isNotEmpty()) {
                Log.e(TAG, "searchCategory:::::: $newText")
                // The query is lower-cased in the default locale before it reaches the adapter's
                // filter.
                categoryAdapter.filter!!.filter(newText.lowercase(Locale.getDefault()))
            } else {
                // An empty query shows the full arrOfCategory again by rebuilding the adapter.
                setRvCategoryAdapter()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun showProgress() {
        try {
            // The first call builds the dialog through CustomProgressDialog; later calls show the
            // same instance again.
            if (progressDialog == null)
                progressDialog =
                        CustomProgressDialog.showProgress(mContext as MainActivity)
            else
                progressDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
