/*
 * Lists reports in a vertical RecyclerView with dividers, filled by a ReportAdapter that wraps
 * this fragment's own ReportPresenter. updateUI builds a fresh adapter over the same presenter and
 * attaches it only if the list view exists. onResume and onPause mark the start and end of a
 * "ReportList" page with UMPostUtils.
 */
package com.pririnor.stepcount.pages.reportPage

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.R

class ReportListFrag : Fragment() {

    var mListView: RecyclerView? = null
    /**
     * Every adapter this fragment creates reads this same presenter instance.
     */
    var mReportPresenter = ReportPresenter()
    var mReportAdapter:ReportAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.frag_report_list, container, false)
        mListView = rootView.findViewById(R.id.chart_list)
        val layoutManager = LinearLayoutManager(context)
        mListView!!.layoutManager = layoutManager
        layoutManager.orientation = RecyclerView.VERTICAL
        mListView!!.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        // The adapter is created here as well as in updateUI, so a view recreated after updateUI
        // still gets an adapter.
        mReportAdapter = ReportAdapter(mReportPresenter)
        mListView!!.adapter = mReportAdapter
        return rootView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // 字体缩放改变时重新获取资源
        if (newConfig.fontScale != 1.0f)
            resources
        super.onConfigurationChanged(newConfig)
    }
    fun updateUI(){
        // Before onCreateView the list is null, so the adapter is only stored, and onCreateView
        // then replaces it with its own.
        mReportAdapter = ReportAdapter(mReportPresenter)
        if(mListView != null){
            mListView!!.adapter = mReportAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onPageStart("ReportList")
    }
    override fun onPause() {
        super.onPause()
        UMPostUtils.onPageEnd("ReportList")
    }

}
