/*
 * Stores step days, opens HistoryActivity and reads the visible rows as lists of texts. Each week
 * has a header row with its date range and total, followed by one row per day. The last test saves
 * the same day twice through TodayModel and reads it back through TodayPresenter, ReportPresenter
 * and the history list. It checks that the day keeps its latest total and appears only once.
 */
package com.pririnor.stepcount.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.pages.historyPage.HistoryActivity
import com.pririnor.stepcount.pages.reportPage.ReportPresenter
import com.pririnor.stepcount.pages.todayPage.TodayModel
import com.pririnor.stepcount.pages.todayPage.TodayPresenter
import com.pririnor.stepcount.report.idle
import com.pririnor.stepcount.report.storeDay
import com.pririnor.stepcount.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
  /**
   * mapNotNull keeps only the ids a row has, so a week header yields two texts (range and total)
   * and a day row yields four.
   */
  private val ids = listOf(R.id.tv_date, R.id.tv_value, R.id.tv_step, R.id.tv_kcal, R.id.tv_dis, R.id.tv_time)

  private fun history(): HistoryActivity {
    val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
    idle()
    return activity
  }

  private fun rows(activity: HistoryActivity): List<List<String>> {
    val list = activity.findViewById<RecyclerView>(R.id.rv_list)
    // childCount covers only rows that have views, so the rows compared are those laid out.
    return (0 until list.childCount).map { i ->
      ids.mapNotNull { list.getChildAt(i).findViewById<TextView>(it)?.text?.toString() }
    }
  }

  @Test
  fun oneGroupPerWeekWithItsTotalAndOneRowPerDay() {
    // Weeks run Monday to Sunday, so Sunday 10 March belongs to the week of 4–10 March.
    storeDay(20240310, 9 to 2000) // Sunday: still the week of Monday 4 March
    storeDay(20240311, 9 to 40, 10 to 60)
    storeDay(20240312, 9 to 60)
    val activity = history()
    // The per-day numbers scale with steps: 2000 gives 80.00 kcal, 1.00 km and 20 minutes. The
    // hours 40 and 60 add up to 100, giving 4.00, 0.05 and 1 minute. 60 steps, under a minute,
    // shows "< 0时1分". The second week's total is 100 + 60 = 160.
    assertEquals(listOf(
      listOf("2024年3月4日-3月10日", "2000"), listOf("2000", "80.00", "1.00", "0时20分"),
      listOf("2024年3月11日-3月17日", "160"), listOf("100", "4.00", "0.05", "0时1分"),
      listOf("60", "2.40", "0.03", "< 0时1分")), rows(activity))
    assertEquals(View.GONE, activity.findViewById<View>(R.id.no_data_view).visibility)
  }

  @Test
  fun noDataShowsTheNoDataImage() {
    val activity = history()
    assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_data_view).visibility)
  }

  @Test
  fun aRestartedDayKeepsItsLatestStepsAndAppearsOnce() {
    fun save(vararg steps: Int) {
      // The list index becomes the hour, so save(1000, 2500) fills hours 0 and 1.
      Global.sCurDayStepList = ArrayList(steps.mapIndexed { h, s -> StepsBean().apply { hour = h; this.steps = s } })
      PreferencesUtil.saveValue("lastsavetime", 0L)
      TodayModel().saveTodayData()
    }
    save(1000)
    save(1000, 2500)
    // The process starts again: today is read back from the database.
    Global.sCurDayStepList = ArrayList()
    val today = TodayPresenter()
    today.initTodayTimeData()
    // The hours read back from storage add up to 1000 + 2500 = 3500, and only one StepsInfo row
    // exists for the day.
    assertEquals(3500, today.initTodayData()!!.steps)
    assertEquals(1L, StepsInfo.count<StepsInfo>(StepsInfo::class.java))
    val report = ReportPresenter().apply { initAllData() }
    assertEquals(listOf(3500), report.initDayData().map { it.sum_steps })
    // drop(1) skips the week header, leaving the single day row with 3500.
    assertEquals(listOf("3500"), rows(history()).drop(1).map { it[0] })
  }
}
