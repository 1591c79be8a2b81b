/*
 * Shows a paged bar-chart report for one period type, "day", "week" or "month", taken from the
 * launching intent's "type" extra. onCreate loads data through its own ReportPresenter, builds one
 * VerticalColumnarGraphView per list entry into viewList for a ViewPager, then sets up the
 * toolbar, a four-column metric grid and previous/next buttons. Selecting a page rewrites the
 * header date, total and average texts, and Y-axis labels from that entry. Picking a metric
 * changes the presenter's curType and rebuilds every page at the current index, so curType and the
 * presenter's lists are the state both paths read.
 */
package com.pririnor.stepcount.pages.reportPage

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.ReportBean
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import com.pririnor.stepcount.pages.mainPage.TypeAdapter
import com.pririnor.stepcount.utils.TimeUtils
import com.pririnor.stepcount.utils.Utils
import com.pririnor.stepcount.widgets.ChartTitleView
import com.pririnor.stepcount.widgets.VerticalColumnarGraphView

class ReportDetailActivity : BaseActivity(), ViewPager.OnPageChangeListener, TypeAdapter.OnClickTypeItem {
    /**
     * Holds mdayList, mWeekList, mMonthList and curType; curType 0 to 3 maps to steps, calories,
     * cost time and distance in calTitleArrayByMax and updateTitleByType.
     */
    var mReportPresenter = ReportPresenter()
    /**
     * Assigned in initView and dereferenced with !! in updateChartYView, so no header update may
     * run before initView creates it.
     */
    var mChartView_Y: ChartTitleView? = null

    /**
     * Any value other than the three handled ones loads no period list, leaves viewList empty and
     * falls back to the week title.
     */
    var mType = "week"
    /**
     * A value of -1 means there is no page to restore; fillData(curPage) sets it so a rebuild
     * returns to the same page.
     */
    var mCurPage = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail)
        if (intent != null && intent.extras != null) {
            // The !! throws if the intent has extras but no "type" string.
            mType = intent.getStringExtra("type")!!
        }
        initData()
        fillData()
        initView()
    }

    private fun initData() {
        // Base data is loaded first, then only the list matching mType.
        mReportPresenter.initAllData()
        when (mType) {
            "day" -> {
                mReportPresenter.initDayData()
            }
            "week" -> {
                mReportPresenter.initWeekData()
            }
            "month" -> {
                mReportPresenter.initMonthData()
            }
        }
    }

    //这个方法只能在控件初始化之后设置
    private fun fillData(curPage: Int) {
        // Stored so the no-argument fillData can reselect this page after it replaces the adapter.
        mCurPage = curPage
        fillData()
    }

    /**
     * Returns the three Y labels from top to bottom as max, half and zero; half uses integer
     * division, so a max of 7 gives [7, 3, 0].
     */
    private fun calTitleArrayByMax(maxValues: Float): IntArray {
        // The key stays empty when curType is outside 0..3, and getChartYMaxValue still receives
        // it.
        var curValueType = ""
        when (mReportPresenter.curType) {
            0 -> {
                curValueType = "steps"
            }
            1 -> {
                curValueType = "calories"
            }
            2 -> {
                curValueType = "costms"
            }
            3 -> {
                curValueType = "distance"
            }
        }
        val totalLen = mReportPresenter.getChartYMaxValue(curValueType, maxValues)

        return intArrayOf(totalLen, totalLen / 2, 0)
    }
    /**
     * The adapter is given this same list object, so each rebuild clears and refills it in place.
     */
    fun getViewList():ArrayList<View>{
        return viewList
    }

    private val viewList = ArrayList<View>()
    private fun fillData() {
        // Cleared before rebuilding, so every call replaces all pages instead of appending to
        // them.
        viewList.clear()

        when (mType) {
            "day" -> {
                for (i in 0 until mReportPresenter.mdayList.size) {
                    val view = VerticalColumnarGraphView(this)
                    // Day pages hide the chart title; week and month pages show both the title and
                    // its info.
                    view.setShowTitle(false)
                    view.setItems(mReportPresenter.dbConvertChartItemForDay(mReportPresenter.mdayList[i]))
                    // Queues a redraw now that the items are set.
                    view.postInvalidate()
                    viewList.add(view)
                }
            }
            "week" -> {
                for (i in 0 until mReportPresenter.mWeekList.size) {
                    val view = VerticalColumnarGraphView(this)
                    view.setShowTitle(true)
                    view.setShowTitleInfo(true)
                    view.setItems(mReportPresenter.dbConvertChartItemForWeek(mReportPresenter.mWeekList[i].dayList,
                        mReportPresenter.mWeekList[i]))
                    view.postInvalidate()
                    viewList.add(view)
                }
            }
            "month" -> {
                for (i in 0 until mReportPresenter.mMonthList.size) {
                    val view = VerticalColumnarGraphView(this)
                    view.setShowTitle(true)
                    view.setShowTitleInfo(true)
                    view.setItems(mReportPresenter.dbConvertChartItemForMonth(mReportPresenter.mMonthList[i].dayList,
                        mReportPresenter.mMonthList[i]))
                    view.postInvalidate()
                    viewList.add(view)
                }
            }
        }

        // A new adapter is set on every call, which resets the pager's pages to the rebuilt views.
        findViewById<ViewPager>(R.id.pager).adapter = ReportDetailAdapter(viewList)
        // Lets onPageSelected refresh the header whenever the user swipes or taps previous/next.
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(this)
        // On the first build from onCreate this is -1 and is skipped, and initView then moves to
        // the last page.
        if (mCurPage >= 0) {
            findViewById<ViewPager>(R.id.pager).setCurrentItem(mCurPage, false)
        }
    }

    private fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = getTypeStr()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set after setSupportActionBar, which replaces the toolbar's navigation setup.
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.md_nav_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }


        //chartview_y
        mChartView_Y = ChartTitleView(this)
        // Must be created before the pager's item is set below, because that can trigger
        // onPageSelected and reach updateChartYView.
        findViewById<LinearLayout>(R.id.v_chart_title).addView(mChartView_Y)

        //RecyclerView
        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.tag_layout).layoutManager = gridLayoutManager
        val adapter = TypeAdapter()
        // Registers this activity, so grid taps arrive in setOnClickTypeItem.
        adapter.onClickTypeItem(this)
        findViewById<RecyclerView>(R.id.tag_layout).adapter = adapter
        //viewPager
        findViewById<ViewPager>(R.id.pager).currentItem = viewList.size - 1
        // Also called directly because the pager reports a selection only when the item changes,
        // for example with a single page at index 0.
        updateTitle(findViewById<ViewPager>(R.id.pager).currentItem)

        findViewById<RelativeLayout>(R.id.chart_title_pre_layout)
            .setOnClickListener {
                // ViewPager clamps the index, so tapping previous on the first page or next on the
                // last page leaves the page where it is.
                findViewById<ViewPager>(R.id.pager).currentItem = findViewById<ViewPager>(R.id.pager).currentItem - 1
            }
        findViewById<RelativeLayout>(R.id.chart_title_next_layout).setOnClickListener {
            findViewById<ViewPager>(R.id.pager).currentItem = findViewById<ViewPager>(R.id.pager).currentItem + 1
        }


    }

    /**
     * Marks the tapped grid child with shape_tag_on and every other visible child with
     * shape_tag_off, treating the child index as the position. It then switches the presenter's
     * metric, refreshes the header and rebuilds the pages.
     */
    override fun setOnClickTypeItem(position: Int) {
        // The !! relies on initView having set the grid's layout manager.
        val layoutManager = findViewById<RecyclerView>(R.id.tag_layout).layoutManager!!
        for (i in 0 until layoutManager.childCount) {
            val item = layoutManager.getChildAt(i)
            if (i != position) {
                item!!.findViewById<TextView>(R.id.title).setBackgroundResource(R.drawable.shape_tag_off)
            } else {
                item!!.findViewById<TextView>(R.id.title).setBackgroundResource(R.drawable.shape_tag_on)
            }
        }
        mReportPresenter.changeType(position)
        updateTitle(findViewById<ViewPager>(R.id.pager).currentItem)
        // The current item is read before the adapter is replaced, so the rebuilt pager reopens
        // the page the user was on.
        fillData(findViewById<ViewPager>(R.id.pager).currentItem)
    }


    /**
     * Each page is a prebuilt view that serves as its own key: instantiateItem adds it and returns
     * it, and isViewFromObject compares the view with that key.
     */
    class ReportDetailAdapter(var list: ArrayList<View>) : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view is removed by position from the same list, not from the passed object.
            container.removeView(list[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(list[position])
            return list[position]
        }
    }

    /**
     * Returns "today" for day, "month" for month, and "week" for everything else, including
     * unknown types.
     */
    private fun getTypeStr(): String {
        return if (mType == "day") {
            "今天"
        } else if (mType == "month") {
            "月"
        } else {
            "周"
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * First sets a default title from the current time, then replaces it with the entry's own time
     * when the position lies inside the list for mType. Day entries hide the average row, while
     * week and month entries show it. If the position is out of range, the default title stays and
     * the totals are left unchanged.
     */
    private fun updateTitle(position: Int) {
        when (mType) {
            "day" -> {
                // The current time is passed in seconds, not milliseconds.
                findViewById<TextView>(R.id.tv_chart_title).text =
                    TimeUtils.getDateTime(System.currentTimeMillis() / 1000)
            }
            "week" -> {
                findViewById<TextView>(R.id.tv_chart_title).text =
                    TimeUtils.getThisWeekDate(TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000))
            }
            "month" -> {
                findViewById<TextView>(R.id.tv_chart_title).text =
                    TimeUtils.getThisMonthDate(TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000))
            }
        }

        if (mType == "week" && mReportPresenter.mWeekList != null
            && mReportPresenter.mWeekList.size > position
        ) {
            findViewById<TextView>(R.id.tv_chart_title).text = mReportPresenter.mWeekList[position].time
            findViewById<TextView>(R.id.tv_avg_key).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_avg_value).visibility = View.VISIBLE
            updateTitleByType(mReportPresenter.mWeekList[position])
        } else if (mType == "month" && mReportPresenter.mMonthList != null
            && mReportPresenter.mMonthList.size > position
        ) {
            findViewById<TextView>(R.id.tv_chart_title).text =
                mReportPresenter.mMonthList[position].time
            findViewById<TextView>(R.id.tv_avg_key).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_avg_value).visibility = View.VISIBLE
            updateTitleByType(mReportPresenter.mMonthList[position])
        } else if (mType == "day" && mReportPresenter.mdayList != null
            && mReportPresenter.mdayList.size > position
        ) {
            findViewById<TextView>(R.id.tv_chart_title).text =
                Utils.yyyyMMddConvertMMdd(mReportPresenter.mdayList[position].time)
            findViewById<TextView>(R.id.tv_avg_key).visibility = View.GONE
            findViewById<TextView>(R.id.tv_avg_value).visibility = View.GONE
            updateTitleByType(mReportPresenter.mdayList[position])
        }
    }

    private fun updateChartYView(maxValues: Float) {
        mChartView_Y!!.setYTitleValues(calTitleArrayByMax(maxValues))
    }

    /**
     * Fills the total and average for the current metric and rescales the Y axis. Calories and
     * distance are divided by 1000 for kilocalories and kilometres, so a sum_distance of 3200
     * shows as 3.2 km.
     */
    private fun updateTitleByType(bean: ReportBean) {
        when (mReportPresenter.curType) {
            0 -> {
                findViewById<TextView>(R.id.tv_total_value).text = "${Utils.parseNumber(bean.sum_steps)} 步"
                findViewById<TextView>(R.id.tv_avg_value).text = "${Utils.parseNumber(bean.ave_steps)} 步"
                // The steps axis takes its maximum from the presenter's logicChartYSteps, not from
                // this bean's sum.
                updateChartYView(mReportPresenter.logicChartYSteps().toFloat())

            }
            1 -> {
                findViewById<TextView>(R.id.tv_total_value).text =
                    "${Utils.floatFormat(bean.sum_calories / 1000f)} 千卡"
                findViewById<TextView>(R.id.tv_avg_value).text =
                    "${Utils.floatFormat(bean.ave_calories / 1000f)} 千卡"
                // The axis is scaled from the raw sum_calories, not from the value divided by 1000
                // shown above.
                updateChartYView(bean.sum_calories)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_total_value).text =
                    TimeUtils.getHHMMbyMS((bean.sum_cost_ms))
                findViewById<TextView>(R.id.tv_avg_value).text =
                    TimeUtils.getHHMMbyMS((bean.ave_cost_ms))
                updateChartYView(bean.sum_cost_ms.toFloat())
            }
            3 -> {
                findViewById<TextView>(R.id.tv_total_value).text =
                    "${Utils.floatFormat(bean.sum_distance / 1000f)} 千米"
                findViewById<TextView>(R.id.tv_avg_value).text =
                    "${Utils.floatFormat(bean.ave_distance / 1000f)} 千米"
                updateChartYView(bean.sum_distance)
            }

        }
    }

    /**
     * Keeps the header in step with the page that is shown.
     */
    override fun onPageSelected(position: Int) {
        updateTitle(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onResume() {
        super.onResume()
        // Paired with onActivityPause in onPause.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }
}
