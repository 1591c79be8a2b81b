/*
 * Turns stored step records into report lists and bar-chart models. initAllData loads the raw
 * daily records, whose info field holds a JSON list of hourly StepsBean entries; initDayData,
 * initWeekData and initMonthData parse those lists and build per-day, per-week and per-month
 * ReportBean lists with totals and averages, and the week and month passes also write totals to
 * Global. dbConvertChartItemSmall takes one day bean, or the last week or month of a list, and
 * builds a ChartItemList of columns and axis labels; fillItemValue sets each column's height ratio
 * and text for the metric last chosen through changeType. State is kept between calls, so
 * initAllData must run before the init*Data methods, and a chart reflects whatever curType held
 * when it was built.
 */
package com.pririnor.stepcount.pages.reportPage

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.bean.ReportBean
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.utils.TimeUtils
import com.pririnor.stepcount.utils.Utils
import com.pririnor.stepcount.widgets.ChartItemList
import com.pririnor.stepcount.widgets.ColumnarItem
import com.pririnor.stepcount.widgets.LabelItem

/**
 * Each init*Data call replaces its list with a new ArrayList instead of appending, so calling one
 * again rebuilds its totals rather than doubling them.
 */
class ReportPresenter : ReportContract.Presenter {

    var mReportModel = ReportModel()
    /**
     * Raw daily records from initAllData; every init*Data pass walks them in list order, and
     * mdayList holds one ReportBean per record.
     */
    var mStepsList: ArrayList<StepsInfo> = arrayListOf()
    var mWeekList: ArrayList<ReportBean> = arrayListOf()
    var mMonthList: ArrayList<ReportBean> = arrayListOf()
    var mdayList: ArrayList<ReportBean> = arrayListOf()
    // 0 步数, 1 卡路里, 2 时长, 3 距离
    var curType: Int = 0
    /**
     * Parses each record's info JSON into ArrayList<StepsBean> through a TypeToken, because the
     * generic element type would otherwise be lost.
     */
    private val mGson = Gson()


    /**
     * 数据库的实体类到图标的转换（针对小型类型）
     */
    fun dbConvertChartItemSmall(list: ArrayList<ReportBean>?, day: ReportBean?, type: String): ChartItemList {
        // This empty default is what comes back for an unknown type, an empty list, or any
        // exception the catch below swallows, including the one thrown when list is null and
        // list!! is used.
        var chartList = ChartItemList()
        try {
            when (type) {
                "day" -> {
                    if (day == null) {
                        return ChartItemList()
                    }
                    chartList = dbConvertChartItemForDay(day)
                }
                "month" -> {
                    if (list!!.size > 0) {
                        // Only the last entry of the list is charted, using that month's dayList
                        // for the columns and its sums for scaling.
                        chartList = dbConvertChartItemForMonth(list[list.size - 1].dayList, list[list.size - 1])
                    }
                }
                "week" -> {
                    if (list!!.size > 0) {
                        chartList = dbConvertChartItemForWeek(list[list.size - 1].dayList, list[list.size - 1])
                        //将今天设置为能识别的日期
                        var index = TimeUtils.getWeekIndex(System.currentTimeMillis() / 1000)
                        // getWeekIndex counts from Sunday (0); the columns run Monday to Sunday,
                        // so Sunday is the last column.
                        index = (index + 6) % 7
                        // The current weekday's column and label are marked in whichever week is
                        // last in list, on top of the date-based marking dbConvertChartItemForWeek
                        // already did.
                        chartList.labelList[index].label = "今天"
                        chartList.columnarList[index].today = true
                        chartList.columnarList[index].color = Color.WHITE
                    }
                }

                else -> {
                }
            }

        } catch (e1: Exception) {
        }

        return chartList
    }

    fun dbConvertChartItemForWeek(list: ArrayList<StepsBean>, reportBean: ReportBean): ChartItemList {
        val chartList = ChartItemList()   //返回的图表数据
        try {
            // Seven default columns exist up front so a day can be written into its weekday slot
            // even when earlier weekdays have no record.
            val mColumnarList = ArrayList<ColumnarItem>()
            for (i in 0..6) {
                mColumnarList.add(ColumnarItem())
            }
            // The order of labelStr defines the slots: Monday is 0 and Sunday is 6.
            val labelStr = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
            val mLabelList = ArrayList<LabelItem>()
            //柱形
            val fillIndex = ArrayList<Int>()
            for (i in 0..6) {
                val mColumnarItem = ColumnarItem()
                //本周数据可能不全，不全则自动填充
                if (i < list.size) {
                    // The slot comes from matching getWeekTime's string against labelStr; no match
                    // gives -1, the assignment below then throws, and the catch returns chartList
                    // as first constructed.
                    val weekIndex = labelStr.indexOf(TimeUtils.getWeekTime(list[i].date))

                    when (curType) {
                        0 -> {
                            // The 10000f passed here is not used: fillItemValue scales steps by
                            // logicChartYSteps instead.
                            fillItemValue(mColumnarItem, list[i].steps.toFloat(), 10000f, Utils.yyyyMMddConvertMMdd(list[i].date), "steps")
                        }
                        1 -> {
                            // Calories, duration and distance are scaled against the week's sums
                            // through getChartYMaxValue.
                            fillItemValue(mColumnarItem, list[i].calories, reportBean.sum_calories, Utils.yyyyMMddConvertMMdd(list[i].date), "calories")
                        }
                        2 -> {
                            fillItemValue(mColumnarItem, list[i].cost_ms.toFloat(), reportBean.sum_cost_ms.toFloat(), Utils.yyyyMMddConvertMMdd(list[i].date), "costms")
                        }
                        3 -> {
                            fillItemValue(mColumnarItem, list[i].distance, reportBean.sum_distance, Utils.yyyyMMddConvertMMdd(list[i].date), "distance")
                        }
                    }
                    //对今天做标记
                    if (list[i].date == TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000)) {
                        // This must follow fillItemValue, which sets its own color and would
                        // otherwise replace the white.
                        mColumnarItem.color = Color.WHITE
                        mColumnarItem.today = true
                    }

                    // A negative index still passes this check; only indexes of 7 and above are
                    // dropped.
                    if (weekIndex < mColumnarList.size) {
                        mColumnarList[weekIndex] = mColumnarItem
                        fillIndex.add(weekIndex)
                    }

                } else if (!fillIndex.contains(i)) {
                    mColumnarItem.ratio = 0f
                    // The same color value fillItemValue gives data columns, with a zero-height
                    // bar.
                    mColumnarItem.color = -8680277
                    mColumnarList[i] = mColumnarItem
                }
            }
            chartList.columnarList = mColumnarList

            //标签
            for (i in 0..6) {
                val labelItem = LabelItem()
                labelItem.label = labelStr[i]
                mLabelList.add(labelItem)
            }
            chartList.labelList = mLabelList

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return chartList
    }

    fun logicFillCostms(cost_ms: Long): String {
        // Formatted even when the under-one-minute text is returned instead.
        val ss = TimeUtils.getHHMMbyMS(cost_ms)
        return if (cost_ms < 1000 * 60) {
            "< 0时1分"
        } else ss
    }

    /**
     * Gives the larger of the goal and 10000: a goal of 8000 gives 10000, and a goal of 12000
     * gives 12000.
     */
    fun logicChartYSteps(): Int {
        return if (Global.goal > 10000f) {
            (Global.goal)
        } else {
            10000
        }
    }

    fun dbConvertChartItemForMonth(list: ArrayList<StepsBean>, reportBean: ReportBean): ChartItemList {
        val chartList = ChartItemList()   //返回的图表数据
        try {
            val mColumnarList = ArrayList<ColumnarItem>()
            // The month length and label prefix come from the first entry; an empty list throws
            // here and the silent catch returns an empty chart.
            val daysInMonth = Utils.getDaysInMonth(list[0].date)
            val month = Utils.yyyyMMddConvertMM(list[0].date)
            for (i in 0 until daysInMonth) {
                mColumnarList.add(ColumnarItem())
            }
            // Five fixed ticks, on days 3, 9, 15, 21 and 27 of the month.
            val labelStr = arrayOf("$month-3", "$month-9", "$month-15", "$month-21", "$month-27")
            //柱形
            val fillIndex = ArrayList<Int>()
            // Example: entries for days 1, 2 and 5 fill slots 0, 1 and 4 at i = 0..2; from i = 3
            // on, placeholders go into every empty slot, and slot 4 is skipped. Entries beyond
            // daysInMonth are never read.
            for (i in 0 until daysInMonth) {
                val mColumnarItem = ColumnarItem()
                //本月数据可能不全，不全则自动填充
                if (i < list.size) {
                    // Day d of the month goes to slot d - 1.
                    val dayIndex = Utils.yyyyMMddConvertdd(list[i].date).toInt() - 1

                    when (curType) {
                        0 -> {
                            fillItemValue(mColumnarItem, list[i].steps.toFloat(), 10000f, Utils.yyyyMMddConvertMMdd(list[i].date), "steps")
                        }
                        1 -> {
                            fillItemValue(mColumnarItem, list[i].calories, reportBean.sum_calories, Utils.yyyyMMddConvertMMdd(list[i].date), "calories")
                        }
                        2 -> {
                            fillItemValue(mColumnarItem, list[i].cost_ms.toFloat(), reportBean.sum_cost_ms.toFloat(), Utils.yyyyMMddConvertMMdd(list[i].date), "costms")
                        }
                        3 -> {
                            fillItemValue(mColumnarItem, list[i].distance, reportBean.sum_distance, Utils.yyyyMMddConvertMMdd(list[i].date), "distance")
                        }
                    }

                    // A day number beyond daysInMonth is dropped; a day of 0 gives -1, which
                    // throws and is caught.
                    if (dayIndex < mColumnarList.size) {
                        mColumnarList[dayIndex] = mColumnarItem
                        fillIndex.add(dayIndex)
                    }

                } else if (!fillIndex.contains(i)) {
                    mColumnarItem.ratio = 0f
                    mColumnarItem.color = -8680277
                    mColumnarList[i] = mColumnarItem
                }
            }
            chartList.columnarList = mColumnarList

            //标签
            val mLabelList = ArrayList<LabelItem>()
            for (i in 0..4) {
                val labelItem = LabelItem()
                labelItem.label = labelStr[i]
                mLabelList.add(labelItem)
            }
            chartList.labelList = mLabelList

        } catch (e: Exception) {
        }
        return chartList
    }

    fun dbConvertChartItemForDay(dayReport: ReportBean): ChartItemList {
        val chartList = ChartItemList()   //返回的图表数据
        try {
            val mColumnarList = ArrayList<ColumnarItem>()
            // One slot per hour, 0 to 23, filled by each entry's hour field rather than by its
            // position in hourList.
            for (i in 0..23) {
                mColumnarList.add(ColumnarItem())
            }
            // Three fixed ticks along the 24 columns.
            val labelStr = arrayOf("06:00", "12:00", "18:00")
            //柱形
            val fillIndex = ArrayList<Int>()
            for (i in 0..23) {
                val mColumnarItem = ColumnarItem()
                //当天数据可能不全，不全则自动填充
                if (i < dayReport.hourList.size) {
                    val hour = dayReport.hourList[i].hour

                    when (curType) {
                        0 -> {
                            fillItemValue(mColumnarItem, dayReport.hourList[i]!!.steps.toFloat(), 10000f, Utils.yyyyMMddConvertMMdd(dayReport.hourList[i]!!.date), "steps")
                        }
                        1 -> {
                            fillItemValue(mColumnarItem, dayReport.hourList[i].calories, dayReport.sum_calories, Utils.yyyyMMddConvertMMdd(dayReport.hourList[i].date), "calories")
                        }
                        2 -> {
                            fillItemValue(mColumnarItem, dayReport.hourList[i].cost_ms.toFloat(), dayReport.sum_cost_ms.toFloat(), Utils.yyyyMMddConvertMMdd(dayReport.hourList[i].date), "costms")
                        }
                        3 -> {
                            fillItemValue(mColumnarItem, dayReport.hourList[i].distance, dayReport.sum_distance, Utils.yyyyMMddConvertMMdd(dayReport.hourList[i].date), "distance")
                        }
                    }

                    // Hours of 24 or more are dropped; placeholders then fill every hour with no
                    // entry, using the same fillIndex rule as the week chart.
                    if (hour < mColumnarList.size) {
                        mColumnarList[hour] = mColumnarItem
                        fillIndex.add(hour)
                    }

                } else if (!fillIndex.contains(i)) {
                    mColumnarItem.ratio = 0f
                    mColumnarItem.color = -8680277
                    mColumnarList[i] = mColumnarItem
                }
            }
            chartList.columnarList = mColumnarList

            //标签
            val mLabelList = ArrayList<LabelItem>()
            for (i in 0..2) {
                val labelItem = LabelItem()
                labelItem.label = labelStr[i]
                mLabelList.add(labelItem)
            }
            chartList.labelList = mLabelList

        } catch (e: Exception) {
        }
        return chartList
    }

    /**
     * @param value 最大值
     *
     */
    fun getChartYMaxValue(type: String, value: Float): Int {
        // Rounds a period total up to a chart maximum: anything under one unit gives 2; otherwise
        // the value is cut down to a multiple of ten, 10 is added and the result is doubled. The
        // three non-step branches therefore never return less than 2.
        var value1 = 0f
        when (type) {
            "steps" -> {
                // Steps come back unchanged; fillItemValue never asks for this case.
                return value.toInt()
            }
            "calories" -> {
                // Example: 23500 calories gives 23.5, then 23.5 − 3.5 + 10 = 30, doubled to 60.
                val valb: Float = value / 1000
                value1 = if (valb < 1) {
                    2f
                } else {
                    (valb - valb % 10 + 10) * 2
                }
            }
            "costms" -> {
                // Converted to minutes: 2,700,000 ms is 45 minutes, so 40 + 10 = 50, doubled to
                // 100.
                val valb: Float = value / (60 * 1000)
                value1 = if (valb < 1) {
                    2f
                } else {
                    (valb - valb % 10 + 10) * 2
                }
            }
            "distance" -> {
                val valb: Float = value / 1000
                value1 = if (valb < 1) {
                    2f
                } else {
                    (valb - valb % 10 + 10) * 2
                }
            }
        }
        // An unrecognised type leaves value1 at 0.
        return value1.toInt()
    }

    /**
     * 填充图表每一项数据
     * @param type costms、calories、steps、 distance
     */
    fun fillItemValue(item: ColumnarItem, ratio: Float, maxRatio: Float, value: String, type: String) {
        //计算比例值
        val itemRatio: Float
        val label: String

        when (type) {
            "steps" -> {
                // Bars have a floor of 0.03 so that small or zero days stay visible: 150 steps /
                // 10000 = 0.015 becomes 0.03, while 6000 steps gives 0.6. Values above the Y
                // maximum give ratios above 1 and are not clamped.
                itemRatio = if (ratio / logicChartYSteps() <= 0.03f) {
                    0.03f
                } else {
                    (ratio / logicChartYSteps())
                }
                label = ratio.toInt().toString() + " 步"
            }
            "calories" -> {
                val fal = ratio / 1000
                // Example: 5000 calories gives 5, and against a week sum of 23500 (maximum 60) the
                // ratio is about 0.083.
                itemRatio = fal / getChartYMaxValue(type, maxRatio)
                // A formatted result of "0.00" is shown as "0.01".
                label = Utils.floatFormat(fal).let { if (it == "0.00") "0.01" else it } + " 千卡"
            }
            "costms" -> {
                // Duration is measured in minutes on both sides: ms / 60000 divided by the maximum
                // getChartYMaxValue gives in minutes.
                itemRatio = ratio / (60 * 1000) / getChartYMaxValue(type, maxRatio)
                label = logicFillCostms(ratio.toLong())
            }
            "distance" -> {
                var fal = ratio / 1000
                itemRatio = fal / getChartYMaxValue(type, maxRatio)
                // The 0.01 floor changes only the label; itemRatio was already computed from the
                // unfloored value.
                if (fal < 0.01f) {
                    fal = 0.01f
                    label = Utils.floatFormat(fal) + " 千米"
                } else {
                    label = Utils.floatFormat(fal) + " 千米"
                }
                Logger.e(ratio.toString() + ":" + maxRatio + "=" + itemRatio)

            }
            else -> {
                itemRatio = 0f
                label = ""
            }
        }

        item.ratio = itemRatio
        // Every data column gets this color; callers that mark today must set white after this
        // call.
        item.color = -8680277
        item.label = label
        item.value = value
    }

    override fun changeType(type: Int) {
        // Only stored here; charts built after this call use the new metric, and charts already
        // built keep the old one.
        curType = type
    }

    override fun initAllData() {
        //1,获取所有的数据
        mStepsList = mReportModel.getAllData()
    }

    override fun initWeekData(): ArrayList<ReportBean>? {
        //2，处理周数据；
        if (mStepsList == null) {
            return null
        }
        mWeekList = ArrayList()
        var currTime: String? = ""
        // Records are grouped only while consecutive records share the same week key, so records
        // of one week must be adjacent in mStepsList or that week appears twice.
        for (a in mStepsList) {
            // The week key is used both to compare against currTime and, below, as the bean's time
            // and type_title.
            val nextTime = TimeUtils.getThisWeekDate(a.date.toString())
            //获取每个item的信息
            val hourList: ArrayList<StepsBean> = mGson.fromJson(a.info, object : TypeToken<ArrayList<StepsBean>>() {}.type)
            //汇总当天的逐小时数据
            var dayBean: StepsBean? = countDayData(hourList)


            if (nextTime == currTime) {
                dayBean?.date = a.date.toString()
                // countDayData returns null only when hourList is null. That null is added as-is and
                // makes the sum loop below throw.
                mWeekList.lastOrNull()?.dayList?.add(dayBean)
            } else {
                // A change of week key starts a new ReportBean whose dayList begins with this day,
                // so every group has at least one day and the averages below never divide by zero.
                val mReportBean = ReportBean()
                dayBean.let {
                    it?.date = a.date.toString()
                }
                mReportBean.type_title = TimeUtils.getThisWeekDate(a.date.toString())
                mReportBean.dayList.add(dayBean)
                mReportBean.time = nextTime
                mWeekList.add(mReportBean)
                currTime = nextTime
            }

        }
        //填充总值，均值
        for (j in 0..mWeekList.size - 1) {
            //总值
            for (a in 0..mWeekList[j].dayList.size - 1) {
                // Week sums are built by adding up the daily totals that countDayData already made
                // from the hourly entries.
                mWeekList[j].sum_steps += mWeekList[j].dayList[a].steps
                mWeekList[j].sum_calories += mWeekList[j].dayList[a].calories
                mWeekList[j].sum_cost_ms += mWeekList[j].dayList[a].cost_ms
                mWeekList[j].sum_distance += mWeekList[j].dayList[a].distance

            }
            //均值
            mWeekList[j].ave_calories = mWeekList[j].sum_calories / mWeekList[j].dayList.size
            // Integer division truncates: three days of 1000, 2000 and 2500 steps sum to 5500 and
            // average 1833.
            mWeekList[j].ave_steps = mWeekList[j].sum_steps / mWeekList[j].dayList.size
            mWeekList[j].ave_cost_ms = mWeekList[j].sum_cost_ms / mWeekList[j].dayList.size
            mWeekList[j].ave_distance = mWeekList[j].sum_distance / mWeekList[j].dayList.size
            try {
                //记录最后一周的数据
                if (j == mWeekList.size - 1) {
                    // Global receives the figures of whichever week is last in list order.
                    Global.sCurWeekStepsSum = mWeekList[j].sum_steps
                    Global.sCurWeekStepsAvg = mWeekList[j].ave_steps
                }
            } catch (e: Exception) {

            }
        }
        return mWeekList
    }

    /**
     * 将一天的每小时相加转换成一天的总数据
     * @param list 一天的逐小时数据
     */
    private fun countDayData(list: ArrayList<StepsBean>?): StepsBean? {
        // An empty list yields a bean with every total at zero; the date is left unset and is
        // filled in by the callers.
        val mStepsBean = StepsBean()

        if (list == null) {
            return null
        }
        //进行相加
        for (a in 0..list.size - 1) {
            mStepsBean.steps += list[a].steps
            mStepsBean.cost_ms += list[a].cost_ms
            mStepsBean.calories += list[a].calories
            mStepsBean.distance += list[a].distance
        }

        return mStepsBean
    }

    /**
     * One ReportBean per record, with no grouping and no check on mStepsList; each bean keeps its
     * hourly list for dbConvertChartItemForDay.
     */
    override fun initDayData(): ArrayList<ReportBean> {
        mdayList = ArrayList()
        for (a in mStepsList) {
            //获取每个item的信息
            val hourList: ArrayList<StepsBean> = mGson.fromJson(a.info, object : TypeToken<ArrayList<StepsBean>>() {}.type)

            val mReportBean = ReportBean()
            mReportBean.hourList = hourList
            // The !! throws if countDayData returns null.
            val totalValue: StepsBean = countDayData(hourList)!!
            //一天的总数据
            mReportBean.sum_distance = totalValue.distance
            mReportBean.sum_cost_ms = totalValue.cost_ms
            mReportBean.sum_calories = totalValue.calories
            mReportBean.sum_steps = totalValue.steps
            // time is the record's own date, which is what getYesterdaySteps matches against.
            mReportBean.time = a.date.toString()
            mdayList.add(mReportBean)

        }
        return mdayList

    }

    /** Yesterday's step total from the list initDayData built; 0 when that day has no record. */
    fun getYesterdaySteps(): Int =
        mdayList.find { it.time == TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000 - 24 * 60 * 60) }?.sum_steps ?: 0

    override fun initMonthData(): ArrayList<ReportBean>? {
//2，处理月数据；
        if (mStepsList == null) {
            return null
        }
        mMonthList = ArrayList()
        var currTime: String? = ""
        for (a in mStepsList) {
            // Same adjacent-grouping rule as initWeekData, keyed by month.
            val nextTime = TimeUtils.getThisMonthDate(a.date.toString())
            //获取每个item的信息
            val hourList: ArrayList<StepsBean> = mGson.fromJson(a.info, object : TypeToken<ArrayList<StepsBean>>() {}.type)
            //汇总当天的逐小时数据
            var dayBean: StepsBean? = countDayData(hourList)


            if (nextTime == currTime) {
                dayBean?.date = a.date.toString()
                mMonthList.lastOrNull()?.dayList?.add(dayBean)
            } else {
                val mReportBean = ReportBean()
                dayBean.let {
                    it?.date = a.date.toString()
                }
                mReportBean.type_title = TimeUtils.getThisMonthDate(a.date.toString())
                mReportBean.dayList.add(dayBean)
                mReportBean.time = nextTime
                mMonthList.add(mReportBean)
                currTime = nextTime
            }

        }
        //填充总值，均值
        for (j in 0..mMonthList.size - 1) {
            //总值
            for (a in 0..mMonthList[j].dayList.size - 1) {
                mMonthList[j].sum_steps += mMonthList[j].dayList[a].steps
                mMonthList[j].sum_calories += mMonthList[j].dayList[a].calories
                mMonthList[j].sum_cost_ms += mMonthList[j].dayList[a].cost_ms
                mMonthList[j].sum_distance += mMonthList[j].dayList[a].distance

            }
            //均值
            mMonthList[j].ave_calories = mMonthList[j].sum_calories / mMonthList[j].dayList.size
            mMonthList[j].ave_steps = mMonthList[j].sum_steps / mMonthList[j].dayList.size
            mMonthList[j].ave_cost_ms = mMonthList[j].sum_cost_ms / mMonthList[j].dayList.size
            mMonthList[j].ave_distance = mMonthList[j].sum_distance / mMonthList[j].dayList.size

        }
        // Must come after the sums above, because sumAllData reads each month's sum_* fields.
        sumAllData()
        return mMonthList
    }

    /**
     * 将所有的数据相加，用来求目标达成
     */
    override fun sumAllData() {
        // goal accumulates calories; together with goal_Step and goal_Distance it totals every
        // month group, and so every record grouped by initMonthData.
        var goal: Float = 0f
        var goal_Step: Int = 0
        var goal_Distance: Float = 0f

        // Run before initMonthData, mMonthList is still empty, and the loop writes zeros to
        // Global.
        if (mMonthList == null) {
            return
        }
        mMonthList.let {
            for (a in it) {
                goal_Step += a.sum_steps
                goal += a.sum_calories
                goal_Distance += a.sum_distance
            }
            // These Global values are overwritten on every call rather than added to.
            Global.goal_Step = goal_Step
            Global.goal_Calories = goal
            Global.goal_Distance = goal_Distance
        }


    }
}
