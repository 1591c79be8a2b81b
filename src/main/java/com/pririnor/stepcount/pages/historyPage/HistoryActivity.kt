/*
 * Lists all stored step records grouped by week, with weekly totals and per-day averages.
 * initWeekData loads every record, decodes each record's hourly JSON into StepsBean items, sums
 * them into one day entry, and starts a new ReportBean whenever the week key changes. The finished
 * list goes to NoFooterAdapter in a vertical RecyclerView, and an empty list shows a placeholder
 * image instead. onResume and onPause report the page session to analytics.
 */
package com.pririnor.stepcount.pages.historyPage

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.ReportBean
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import com.pririnor.stepcount.pages.reportPage.ReportModel
import com.pririnor.stepcount.utils.TimeUtils

/*点击查看历史 activity */
class HistoryActivity : BaseActivity() {
    var mReportModel: ReportModel = ReportModel()

    /*全部计步记录*/
    var mStepsList = arrayListOf<StepsInfo>()
    var mWeekList = arrayListOf<ReportBean>()

    var mGson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.history)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_backarrow)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // Must run before the adapter is built, because it replaces mWeekList with a new list and
        // the adapter keeps the reference it is given.
        initWeekData()
        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager

        val adapter: NoFooterAdapter = NoFooterAdapter(this, mWeekList)
        adapter.setOnHeaderClickListener { adapter, holder, groupPosition -> }
        adapter.setOnChildClickListener { adapter, holder, groupPosition, childPosition -> }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        // With no records, the list stays empty and only the placeholder image is visible.
        if (!mWeekList.isNullOrEmpty() && mWeekList.size > 0) {
            findViewById<ImageView>(R.id.no_data_view).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.no_data_view).visibility = View.VISIBLE
        }
    }

    fun initWeekData(): ArrayList<ReportBean> {
        //查询全部记录
        mStepsList = mReportModel.getAllData()
        // Starts empty so the first record always opens a new week group.
        var lastTime = ""

        mWeekList = ArrayList()
        var report: ReportBean? = null
        // Records are merged only when neighbours share a week key, e.g. weeks A, A, B give two
        // groups of 2 and 1 days; a key that comes back after a different one opens a separate
        // group.
        for (stepsInfo in mStepsList) {
            //取所在的周，用于按周分组
            val time = TimeUtils.getThisWeekDate(stepsInfo.date.toString())
            val hourList: ArrayList<StepsBean> = mGson.fromJson(
                stepsInfo.info,
                object : TypeToken<ArrayList<StepsBean>>() {}.type
            )
            //把当天的数据统计成总数
            val dayBean = countDayData(hourList)
            // A new group is opened whenever the week key differs from the previous record's.
            if (time != lastTime) {
                report = ReportBean()
                //设置时间为某一天，用于显示
                dayBean?.date = stepsInfo.date.toString()
                // Title and grouping key come from the same call, so they are equal.
                report.type_title = TimeUtils.getThisWeekDate(stepsInfo.date.toString())
                report.dayList.add(dayBean)
                report.time = time
                mWeekList.add(report)
                //设置上一次的时间
                lastTime = time
            } else {
                dayBean?.date = stepsInfo.date.toString()
                report?.dayList?.add(dayBean)
            }
        }
        //计算总计
        for (w in 0 until mWeekList.size) {
            for (d in 0 until mWeekList.get(w).dayList.size) {
                mWeekList.get(w).sum_steps = mWeekList.get(w).sum_steps + mWeekList.get(w).dayList.get(d).steps
                mWeekList.get(w).sum_calories = mWeekList.get(w).sum_calories + mWeekList.get(w).dayList.get(d).calories
                mWeekList.get(w).sum_cost_ms = mWeekList.get(w).sum_cost_ms + mWeekList.get(w).dayList.get(d).cost_ms
                mWeekList.get(w).sum_distance = mWeekList.get(w).sum_distance + mWeekList.get(w).dayList.get(d).distance
            }
            // Each average divides by the number of day entries in the week, not seven, e.g. 9000
            // steps over 3 days gives 3000.
            mWeekList.get(w).ave_calories = mWeekList.get(w).sum_calories / mWeekList.get(w).dayList.size
            mWeekList.get(w).ave_steps = mWeekList.get(w).sum_steps / mWeekList.get(w).dayList.size
            mWeekList.get(w).ave_cost_ms = mWeekList.get(w).sum_cost_ms / mWeekList.get(w).dayList.size
            mWeekList.get(w).ave_distance = mWeekList.get(w).sum_distance / mWeekList.get(w).dayList.size
        }
        return mWeekList
    }

    /**
     * 当天数据汇总
     */
    private fun countDayData(data: ArrayList<StepsBean>?): StepsBean? {
        val result = StepsBean()
        // A null list gives a null day entry instead of a zeroed one.
        if (null == data) {
            return null
        }

        for (d in 0 until data.size) {
            result.steps = (result.steps + data.get(d).steps)
            result.cost_ms = (result.cost_ms  + data.get(d).cost_ms )
            result.calories = (result.calories  + data.get(d).calories )
            result.distance = (result.distance + data.get(d).distance)
        }
        return result
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }
}
