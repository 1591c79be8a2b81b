/*
 * Tests ReportPresenter on rows written with storeDay. Days are grouped into Monday-to-Sunday
 * weeks and calendar months with sums and per-day averages, the groups are turned into chart
 * columns and labels, and y-axis maxima are computed per measure. initAllData has to run before
 * initWeekData, initMonthData or initDayData. The presenter's package is instrumented so that its
 * reading of the current time follows Robolectric's clock, which the chart test sets.
 */
package com.pririnor.stepcount.report

import android.os.SystemClock
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.pages.reportPage.ReportPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pririnor.stepcount.pages.reportPage"])
class ReportPresenterTest {
  private val presenter = ReportPresenter()

  @Before
  fun setUp() {
    // Global is shared and the axis test raises the goal, so it is set back to 6000 for each test.
    Global.goal = 6000
  }

  @Test
  fun daysGroupIntoMondayToSundayWeeksAndMonthsWithSumsAndAverages() {
    // Saved out of order: the report still reads them by date.
    storeDay(20240401, 9 to 5000) // Monday
    storeDay(20240310, 9 to 2000) // Sunday: belongs with Monday 4 March
    storeDay(20240312, 9 to 1000, 10 to 3000)
    storeDay(20240331, 9 to 1000) // Sunday
    storeDay(20240311, 9 to 3000)
    presenter.initAllData()
    val weeks = presenter.initWeekData()!!
    // Only weeks holding data appear: 20240310 alone gives 2000, 20240311 and 20240312 give 3000 +
    // 1000 + 3000 = 7000, and the week after that is absent.
    assertEquals(listOf("2024年3月4日-3月10日" to 2000, "2024年3月11日-3月17日" to 7000,
      "2024年3月25日-3月31日" to 1000, "2024年4月1日-4月7日" to 5000), weeks.map { it.time to it.sum_steps })
    val week = weeks[1]
    assertEquals(listOf("20240311", "20240312"), week.dayList.map { it.date })
    // Averages divide by the two stored days, not by seven: 7000 / 2 = 3500 steps, 7000 × 600 / 2
    // = 2100000 ms and 7000 × 0.5 / 2 = 1750; calories are summed, 7000 × 40 = 280000.
    assertEquals(3500, week.ave_steps)
    assertEquals(280000f, week.sum_calories, 0.01f)
    assertEquals(2100000L, week.ave_cost_ms)
    assertEquals(1750f, week.ave_distance, 0.01f)
    assertEquals(5000, Global.sCurWeekStepsSum)

    val months = presenter.initMonthData()!!
    // March adds 2000 + 1000 + 3000 + 1000 + 3000 = 10000 over four days, so the average is 2500;
    // the 15000 checked below equals both months together.
    assertEquals(listOf("2024年3月" to 10000, "2024年4月" to 5000), months.map { it.time to it.sum_steps })
    assertEquals(2500, months[0].ave_steps)
    assertEquals(15000, Global.goal_Step)
  }

  @Test
  fun chartSlotsPutEachDayAndHourUnderItsOwnColumn() {
    SystemClock.setCurrentTimeMillis(millis(2024, 3, 17)) // a Sunday
    storeDay(20240301, 0 to 1000, 23 to 2000)
    storeDay(20240311, 9 to 3000) // Monday
    storeDay(20240317, 9 to 4000) // Sunday, today
    storeDay(20240331, 9 to 5000)
    presenter.initAllData()

    // With goal 6000 the step axis tops out at 10000, so the 1st (1000 + 2000) is 0.3 and the 31st
    // is 0.5; labels fall every sixth day from the 3rd.
    val month = presenter.dbConvertChartItemSmall(presenter.initMonthData(), null, "month")
    assertEquals(31, month.columnarList.size)
    assertEquals(0.3f, month.columnarList[0].ratio, 1e-4f) // the 1st
    assertEquals("3月1日", month.columnarList[0].value)
    assertEquals(0.5f, month.columnarList[30].ratio, 1e-4f) // the 31st
    assertEquals(listOf("3-3", "3-9", "3-15", "3-21", "3-27"), month.labelList.map { it.label })

    val weeks = presenter.initWeekData()!!
    // The first two weeks are those of 20240301 and 20240311; the chart shows the latter, with
    // Monday's 3000 as 0.3 and today's 4000 as 0.4, and today's label replaces Sunday's.
    val week = presenter.dbConvertChartItemSmall(ArrayList(weeks.subList(0, 2)), null, "week")
    assertEquals(listOf("周一", "周二", "周三", "周四", "周五", "周六", "今天"), week.labelList.map { it.label })
    assertEquals(0.3f, week.columnarList[0].ratio, 1e-4f)
    assertEquals(0.4f, week.columnarList[6].ratio, 1e-4f)
    assertTrue(week.columnarList[6].today)

    // The first day, 20240301, fills one column per hour, with hour 0 and hour 23 labelled by
    // their step counts.
    val day = presenter.dbConvertChartItemSmall(null, presenter.initDayData()[0], "day")
    assertEquals(24, day.columnarList.size)
    assertEquals(listOf("1000 步", "2000 步"), listOf(day.columnarList[0].label, day.columnarList[23].label))
  }

  @Test
  fun yAxisMaximaPerMeasure() {
    // The step axis is 10000 at goal 6000 and follows the goal at 15000.
    assertEquals(10000, presenter.logicChartYSteps())
    Global.goal = 15000
    assertEquals(15000, presenter.logicChartYSteps())
    // Steps pass through unchanged; for the other measures, 23500 calories → 23.5 → 30 → 60 and 25
    // min → 30 → 60, while anything under one unit gives 2.
    assertEquals(12345, presenter.getChartYMaxValue("steps", 12345f))
    // Calories and distance in thousandths, time in minutes: twice the total rounded up to ten, at least 2.
    assertEquals(listOf(2, 60, 2, 40, 2, 60), listOf("calories" to 999f, "calories" to 23500f,
      "distance" to 500f, "distance" to 12000f, "costms" to 59000f, "costms" to 25 * 60000f)
      .map { (type, value) -> presenter.getChartYMaxValue(type, value) })
  }
}
