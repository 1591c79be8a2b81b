/*
 * Shows a three-row report list, one row each for the week, today and the month, and draws a small
 * column chart in each row from step lists the presenter loads. Building the adapter runs
 * initData, which fills the three lists from ReportPresenter and then checks whether a report
 * notification is due. When a row is bound, its position picks the chart, the holder's containers
 * are cleared, and a new title view and graph are added. Tapping a row's layout opens
 * ReportDetailActivity with a "type" extra naming the period. Charts and activities use the
 * context taken from the first holder that gets created.
 */
package com.pririnor.stepcount.pages.reportPage

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.logger.Logger
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.StepApp
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.ReportBean
import com.pririnor.stepcount.pages.mainPage.TypeAdapter
import com.pririnor.stepcount.pages.settingPage.SettingModel
import com.pririnor.stepcount.service.NotificationManager
import com.pririnor.stepcount.utils.TimeUtils
import com.pririnor.stepcount.widgets.ChartItemList
import com.pririnor.stepcount.widgets.ChartTitleView
import com.pririnor.stepcount.widgets.ColumnarItem
import com.pririnor.stepcount.widgets.LabelItem
import com.pririnor.stepcount.widgets.VerticalColumnarGraphView

import java.util.ArrayList

/**
 * The presenter passed in replaces the default instance before any data is loaded, so every list
 * comes from the caller's presenter.
 */
class ReportAdapter(presenter: ReportPresenter) : RecyclerView.Adapter<ReportAdapter.item>() {
    var mContext: Context? = null
    var presenter: ReportPresenter = ReportPresenter()
    /**
     * initData replaces each of these lists with the one the presenter returns rather than filling
     * it in place.
     */
    var mWeekStepsList: ArrayList<ReportBean> = ArrayList<ReportBean>()
    var mMonthStepsList: ArrayList<ReportBean> = ArrayList<ReportBean>()
    var mDayStepsList: ArrayList<ReportBean> = ArrayList<ReportBean>()
    private val mSettingModel = SettingModel()
    /**
     * This Handler is built with the no-argument constructor, so it is tied to the looper of the
     * thread that creates the adapter. The adapter must therefore be created on a thread with a
     * looper, such as the main thread, or the delayed notification cannot run.
     */
    private val mHandler = Handler()

    init {
        this.presenter = presenter
        presenter.initAllData()
        initData()
    }

    /**
     * Reloads the three period lists and then runs the reminder check again. The week and month
     * results are asserted non-null and throw a NullPointerException if the presenter returns
     * null; the day list is stored as it is returned.
     */
    fun initData() {
        presenter.initAllData()
        mWeekStepsList = presenter.initWeekData()!!
        mMonthStepsList = presenter.initMonthData()!!
        mDayStepsList = presenter.initDayData()
        reminderTimer()
    }


    /**
     * Posts the report notification only when all five checks pass: reminders are on, the last
     * report time is not on the same day as now, today's week index as a string is found in
     * Global.reminder_week_index, the current time is past the reminder hour and minute, and this
     * week's step sum is above 1. For example, with a 09:00 reminder, a last report yesterday and
     * 500 steps this week, a call at 10:00 on a listed weekday schedules one notification.
     */
    private fun reminderTimer() {
        if (Global.isReminder) {
            if (!TimeUtils.checkSameDay(
                    System.currentTimeMillis() / 1000,
                    Global.last_report_time
                ) && Global.reminder_week_index.contains(TimeUtils.getWeekIndex(System.currentTimeMillis() / 1000).toString() + "") && TimeUtils.checkCurTimeIsOverHHmm(
                    Global.reminder_hour,
                    Global.reminder_minute
                ) && Global.sCurWeekStepsSum > 1
            ) {
                Logger.e("reminderTimer")
                // The one second delay gives onCreateViewHolder time to set mContext; if no view
                // holder has been created by then, the application context is used.
                mHandler.postDelayed({
                    // The yesterday figure is read when the delayed task runs, one second after
                    // the check passes, not at the moment of the check.
                    NotificationManager.getInstance(mContext ?: StepApp.instance!!).showReportNotification(
                        presenter.getYesterdaySteps()
                    )
                    // Records the send time in whole seconds, the same unit compared against
                    // Global.last_report_time in the check above.
                    mSettingModel.updateLastReportTime(System.currentTimeMillis() / 1000)
                }, 1000)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): item {
        // mContext is only set here, so the bind methods and click handlers depend on a holder
        // having been created first.
        mContext = parent.context
        // All three rows inflate item_report_week; they differ only in what the bind methods put
        // into it.
        val layout = LayoutInflater.from(mContext).inflate(R.layout.item_report_week, parent, false)
        return item(layout)
    }

    override fun onBindViewHolder(holder: item, position: Int) {
        // A rebound holder drops the title and chart of its last bind first.
        holder.v_chart_title!!.removeAllViews()
        holder.v_chart_content!!.removeAllViews()
        // Position 0 is the week, 1 is today and 2 is the month, which matches the fixed count in
        // getItemCount. Any other position would leave the holder with cleared containers and
        // nothing else.
        when (position) {
            0 -> {
                weekView(holder)
            }
            1 -> {
                dayView(holder)
            }
            2 -> {
                monthView(holder)
            }
        }
    }

    /**
     * The week row is the only one that fills the tag grid and shows the graph's own title. It
     * passes the week list with a null single bean.
     */
    fun weekView(holder: item?) {
        holder!!.title!!.setText(R.string.week)
        // Tapping the title opens the detail screen without a type extra, while tapping the row
        // layout below passes "week".
        holder.title!!.setOnClickListener { v: View? ->
            mContext!!.startActivity(
                Intent(mContext, ReportDetailActivity::class.java)
            )
        }
        // The tag grid lays TypeAdapter's items out in four columns.
        val layoutManager = GridLayoutManager(mContext, 4)
        holder.tag_layout!!.setLayoutManager(layoutManager)
        holder.tag_layout!!.setAdapter(TypeAdapter())
        val mChartTitleView = ChartTitleView(mContext)
        holder.v_chart_title!!.addView(mChartTitleView)
        val mChartGraph = VerticalColumnarGraphView(mContext)
        mChartGraph.setShowTitle(true)
        mChartGraph.setItems(
            presenter.dbConvertChartItemSmall(
                mWeekStepsList,
                null,
                "week"
            )
        )
        holder.v_chart_content!!.addView(mChartGraph)
        holder.layout!!.setOnClickListener { v: View? ->
            val intent = Intent(mContext, ReportDetailActivity::class.java)
            // The strings "week", "day" and "month" set by the three rows are what
            // ReportDetailActivity receives under the "type" key.
            intent.putExtra("type", "week")
            mContext!!.startActivity(intent)
        }
    }

    //测试数据
    private fun createWeekData(): ChartItemList {
        val chartItemList = ChartItemList()
        val ratio = floatArrayOf(
            0.009f,
            0.09f,
            0.9f,
            9f,
            100f,
            0.36f,
            0.6f
        )
        val color = intArrayOf(
            -8680277,
            -8680277,
            16777215,
            -8680277,
            -8680277,
            -8680277,
            -8680277
        )
        val itemList = ArrayList<ColumnarItem>()
        for (i in ratio.indices) {
            val item = ColumnarItem()
            item.ratio = ratio[i]
            item.color = color[i]
            itemList.add(item)
        }
        chartItemList.columnarList = itemList
        val labelListCell = ArrayList<LabelItem>()
        val label = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        for (i in label.indices) {
            val cell = LabelItem()
            cell.label = label[i]
            labelListCell.add(cell)
        }
        chartItemList.labelList = labelListCell
        return chartItemList
    }

    /**
     * The day row hides the graph's title and charts a single bean instead of a list.
     */
    fun dayView(holder: item?) {
        holder!!.title!!.setText(R.string.today)
        holder.v_root!!.setOnClickListener { v: View? ->
        }
        val mBarGraph = VerticalColumnarGraphView(mContext)
        mBarGraph.setShowTitle(false)
        val mChartTitleView = ChartTitleView(mContext)
        holder.v_chart_title!!.addView(mChartTitleView)
        // Only the last bean in the day list is charted; for a list of three beans that is index
        // 2. An empty list passes null, so the presenter receives neither a list nor a bean.
        if (mDayStepsList.size >= 1) {
            mBarGraph.setItems(
                presenter.dbConvertChartItemSmall(
                    null,
                    mDayStepsList[mDayStepsList.size - 1],
                    "day"
                )
            )
        } else {
            mBarGraph.setItems(
                presenter.dbConvertChartItemSmall(
                    null,
                    null,
                    "day"
                )
            )
        }
        holder.layout!!.setOnClickListener { v: View? ->
            val intent = Intent(mContext, ReportDetailActivity::class.java)
            intent.putExtra("type", "day")
            mContext!!.startActivity(intent)
        }
        holder.v_chart_content!!.addView(mBarGraph)
    }

    //测试数据
    private fun createDayData(): ChartItemList {
        val chartItemList = ChartItemList()
        val itemList = ArrayList<ColumnarItem>()
        val ratio = floatArrayOf(
            0.0f, 0.0f, 0.4f, 0.9f, 0.1f, 0.0f, 0.1f,
            0.0f, 0.1f, 0.1f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.1f, 0.0f, 0.1f, 0.6f, 0.1f, 0.1f,
            0.0f, 0.1f, 0.43f
        )
        val color = intArrayOf(
            -8680277,
            -8680277,
            16777215,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277
        )
        for (i in ratio.indices) {
            val item = ColumnarItem()
            item.ratio = ratio[i]
            item.color = color[i]
            itemList.add(item)
        }
        chartItemList.columnarList = itemList
        val labelListCell = ArrayList<LabelItem>()
        val label = arrayOf("06:00", "12:00", "18:00")
        for (i in label.indices) {
            val cell = LabelItem()
            cell.label = label[i]
            labelListCell.add(cell)
        }
        chartItemList.labelList = labelListCell
        return chartItemList
    }

    /**
     * Passes the whole month list with a null bean, the reverse of the day row's arguments, and
     * hides the graph's title as the day row does.
     */
    fun monthView(holder: item?) {
        holder!!.title!!.setText(R.string.month)
        holder.v_root!!.setOnClickListener { v: View? ->
        }
        val mChartTitleView = ChartTitleView(mContext)
        holder.v_chart_title!!.addView(mChartTitleView)
        val mBarGraph = VerticalColumnarGraphView(mContext)
        mBarGraph.setShowTitle(false)
        mBarGraph.setItems(
            presenter.dbConvertChartItemSmall(
                mMonthStepsList,
                null,
                "month"
            )
        )
        holder.layout!!.setOnClickListener { v: View? ->
            val intent = Intent(mContext, ReportDetailActivity::class.java)
            intent.putExtra("type", "month")
            mContext!!.startActivity(intent)
        }
        holder.v_chart_content!!.addView(mBarGraph)
    }

    //测试数据
    private fun createMonthData(): ChartItemList {
        val chartItemList = ChartItemList()
        val itemList = ArrayList<ColumnarItem>()
        val ratio = floatArrayOf(
            0f, 0f, 0.4f, 0.9f, 0.1f, 0f, 0.1f,
            0f, 0.1f, 0.1f, 0f, 0f, 0f, 0f,
            0f, 0.1f, 0f, 0.1f, 0.6f, 0.1f, 0.1f,
            0f, 0.1f, 0.43f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f
        )
        val color = intArrayOf(
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277,
            -8680277
        )
        for (i in ratio.indices) {
            val item = ColumnarItem()
            item.ratio = ratio[i]
            item.color = color[i]
            itemList.add(item)
        }
        chartItemList.columnarList = itemList
        val labelListCell = ArrayList<LabelItem>()
        val label = arrayOf("3月03日", "3月09日", "3月15日", "3月21日", "3月27日")
        for (i in label.indices) {
            val cell = LabelItem()
            cell.label = label[i]
            labelListCell.add(cell)
        }
        chartItemList.labelList = labelListCell
        return chartItemList
    }

    /**
     * The row count is fixed at three, so adding a row also needs a new branch in
     * onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return 3
    }

    /**
     * Looks up each child view once when the holder is built. The lookups are nullable, so the
     * bind methods assert them with !! and throw if item_report_week lacks an id they use.
     */
    class item(v: View) : RecyclerView.ViewHolder(v) {
        var v_root = v.findViewById<LinearLayout?>(R.id.v_root)
        var title = v.findViewById<TextView?>(R.id.tv_title)
        var v_chart_title = v.findViewById<LinearLayout?>(R.id.v_chart_title)
        var v_chart_content = v.findViewById<LinearLayout?>(R.id.v_chart_content)
        var tag_layout = v.findViewById<RecyclerView?>(R.id.tag)
        var chart_layout = v.findViewById<LinearLayout?>(R.id.chart_layout)
        var more_title = v.findViewById<TextView?>(R.id.more_title)
        /**
         * This view is the click target that opens the detail screen in all three rows.
         */
        var layout: View? = v.findViewById<View?>(R.id.layout)
    }
}
