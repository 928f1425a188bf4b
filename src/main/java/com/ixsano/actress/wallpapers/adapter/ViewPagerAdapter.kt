/*
 * Gives a ViewPager its pages from a list of fragments, in the order addFrag added them. It also
 * keeps a position-to-fragment map of the pages that currently exist, so callers can reach a live
 * page. instantiateItem adds to that map and destroyItem removes from it, so getRegisteredFragment
 * returns null for a page that is not currently created.
 */
package com.ixsano.actress.wallpapers.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    private var mFragmentList = ArrayList<Fragment>()

    var registeredFragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Only appends to the list; it does not call notifyDataSetChanged.
     */
    fun addFrag(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }


    /**
     * Returns null for any position that is not currently instantiated.
     */
    fun getRegisteredFragment(position: Int): Fragment? {
        return registeredFragments.get(position)
    }

}
