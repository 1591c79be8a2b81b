/*
 * Hands a ViewPager a fixed list of already-built fragments by index, with titles supplied
 * separately. setTitle must be called with at least as many titles as fragments before
 * getPageTitle runs.
 */
package com.pririnor.stepcount.pages.mainPage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter: FragmentPagerAdapter {
    var list = listOf<Fragment>()
    private var titles:Array<String>?= null
    /**
     * The !! throws if the fragment manager is null.
     */
    constructor(list: List<Fragment>, fm: FragmentManager?) : super(fm!!) {
        this.list = list
    }

    fun setTitle(list: Array<String>) {
        titles = list
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles!![position]
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }
}
