/*
 * Shared helpers write day rows, build local-time instants and advance the paused main looper;
 * ReportPresenterTest uses them too. ReportTest fixes today at noon on Wednesday 20240313 with
 * four stored days. It then covers the report tab's three chart cards, when the weekly report
 * notification is posted, and ReportDetailActivity's totals, averages, axis, paging and measure
 * tags. It also covers the dialog that an isReportReminder intent opens, with its links and share.
 * The NotificationManager singleton is cleared before each test so it is rebuilt for that test's
 * app, and reminders start off.
 */
package com.pririnor.stepcount.report

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.dialog.ReportDialog
import com.pririnor.stepcount.pages.historyPage.HistoryActivity
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.pages.reportPage.ReportAdapter
import com.pririnor.stepcount.pages.reportPage.ReportDetailActivity
import com.pririnor.stepcount.pages.reportPage.ReportPresenter
import com.pririnor.stepcount.pages.settingPage.ReminderActivity
import com.pririnor.stepcount.service.NotificationManager
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.TimeUtils
import com.pririnor.stepcount.widgets.ChartItemList
import com.pririnor.stepcount.widgets.ChartTitleView
import com.pririnor.stepcount.widgets.VerticalColumnarGraphView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.Calendar

/** Store one day: hour to steps; calories, distance and time follow the steps. */
internal fun storeDay(date: Int, vararg hours: Pair<Int, Int>) {
  // Derived values are fixed multiples of the steps: 1000 steps give 40000 calories, 500 distance
  // and 600000 ms.
  val beans = hours.map { (h, s) ->
    StepsBean().apply { hour = h; steps = s; calories = s * 40f; distance = s * 0.5f; cost_ms = s * 600L }
  }
  // The hours go in as a JSON array of StepsBean in the info column of one StepsInfo row.
  StepsInfo().apply { this.date = date; info = Gson().toJson(beans) }.save()
}

/**
 * clear() zeroes every field first, so the result has no seconds or milliseconds; Calendar months
 * start at 0, hence m - 1, and the default time zone applies.
 */
internal fun millis(y: Int, m: Int, d: Int, h: Int = 12): Long =
  Calendar.getInstance().run { clear(); set(y, m - 1, d, h, 0); timeInMillis }

/**
 * Advances the paused main looper's clock by the given seconds and runs whatever falls due; 0 runs
 * only the tasks already due.
 */
internal fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * The report pages read "now" from System.currentTimeMillis(); instrumenting their package hands
 * that to Robolectric's clock, so each test sets its own today.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pririnor.stepcount.pages.reportPage", "com.pririnor.stepcount.dialog"])
class ReportTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  // The platform notification manager, named in full because the app has its own
  // NotificationManager class.
  private val nm = app.getSystemService(android.app.NotificationManager::class.java)
  // Kept so a later step can deliver a new intent to the running MainActivity.
  private var main: ActivityController<MainActivity>? = null


  @Before
  fun setUp() {
    ReflectionHelpers.setStaticField(NotificationManager::class.java, "instance", null)
    SystemClock.setCurrentTimeMillis(millis(2024, 3, 13)) // a Wednesday
    Global.goal = 6000
    Global.isReminder = false
    // March 2024: weeks Mon 4..Sun 10 and Mon 11..Sun 17.
    storeDay(20240304, 9 to 1000)
    storeDay(20240310, 9 to 2000)
    storeDay(20240311, 9 to 3000)
    storeDay(20240313, 8 to 1000, 23 to 3000)
  }

  private fun startMain(): MainActivity {
    main = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return main!!.get()
  }

  // Reads the chart data from the first graph view in a card through reflection on its mItems
  // field.
  private fun chart(card: View): ChartItemList = ReflectionHelpers.getField(
    card.findViewById<LinearLayout>(R.id.v_chart_content).getChildAt(0) as VerticalColumnarGraphView, "mItems")

  @Test
  @Config(qualifiers = "h2000dp")
  fun reportTabShowsChartsNotifiesAndOpensDetail() {
    // Reminders are on for Wednesday at 00:00 with no earlier report, so a report is due at noon
    // on this Wednesday.
    Global.isReminder = true
    Global.reminder_week_index = "3" // Wednesday only (0 = Sunday)
    Global.reminder_hour = 0
    Global.reminder_minute = 0
    Global.last_report_time = 0
    // Yesterday's 500 steps are what the notification must show.
    storeDay(20240312, 9 to 500)
    val activity = startMain()
    activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
    // Two seconds of looper time let delayed chart and notification work run.
    idle(2)

    val list = activity.findViewById<RecyclerView>(R.id.chart_list)
    // findViewHolderForAdapterPosition gives null for cards that are not laid out, so the
    // tall-screen qualifier is what lets all three be found.
    val cards = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    assertEquals(listOf("本周", "今天", "本月"), cards.map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
    val week = chart(cards[0])
    // Today's label replaces Wednesday's; Monday's 3000 over the 10000 axis is 0.3 and today's
    // 4000 is 0.4.
    assertEquals(listOf("周一", "周二", "今天", "周四", "周五", "周六", "周日"), week.labelList.map { it.label })
    assertEquals(0.3f, week.columnarList[0].ratio, 1e-4f)
    assertTrue(week.columnarList[2].today)
    assertEquals(0.4f, week.columnarList[2].ratio, 1e-4f)
    val day = chart(cards[1])
    // Day columns go by hour: 1000 at hour 8 is 0.1 and 3000 at hour 23 is 0.3.
    assertEquals(0.1f, day.columnarList[8].ratio, 1e-4f)
    assertEquals(0.3f, day.columnarList[23].ratio, 1e-4f)
    val month = chart(cards[2])
    assertEquals(31, month.columnarList.size)
    // Indexes 3, 9, 10 and 12 are days 4, 10, 11 and 13, with 1000, 2000, 3000 and 4000 steps.
    assertEquals(listOf(0.1f, 0.2f, 0.3f, 0.4f), listOf(3, 9, 10, 12).map { month.columnarList[it].ratio })
    // Rebinding and laying out again must leave one chart in each card, not add another.
    list.adapter!!.notifyDataSetChanged()
    list.measure(0, 0); list.layout(0, 0, list.width, list.height)
    assertEquals(listOf(1, 1, 1), cards.map { it.findViewById<LinearLayout>(R.id.v_chart_content).childCount })

    // Reminders on, Wednesday chosen, time passed: the weekly report notification is posted.
    val notification = shadowOf(nm).getNotification(2)!!
    // The RemoteViews are inflated into real views so their text can be read.
    val shown = notification.contentView.apply(app, FrameLayout(app))
    assertEquals("昨日步数 500", shown.findViewById<TextView>(R.id.report_noti_content_tv).text.toString())
    assertTrue(shadowOf(notification.contentIntent).savedIntent.getBooleanExtra("isReportReminder", false))
    // The step notification posted after it keeps its own intent.
    val step = NotificationManager.getInstance(app).showNotification(100).contentIntent
    // getBooleanExtra with default true returns false only when the extra is present and false, so
    // the step notification's intent states it explicitly.
    assertFalse(shadowOf(step).savedIntent.getBooleanExtra("isReportReminder", true))
    // Posting the report stores today as the last report time.
    assertEquals("20240313", TimeUtils.getYYMMDD(PreferencesUtil.getLong("last_report_time", 0L)))

    // Cards are ordered week, day, month; tapping each opens ReportDetailActivity with the
    // matching type extra.
    for ((i, type) in listOf("week", "day", "month").withIndex()) {
      cards[i].findViewById<View>(R.id.layout).performClick()
      val started = shadowOf(activity).nextStartedActivity
      assertEquals(ReportDetailActivity::class.java.name, started.component!!.className)
      assertEquals(type, started.getStringExtra("type"))
    }
  }

  @Test
  fun reportNotificationOnlyWhenRemindersOnAndDue() {
    // Noon on 20240313 in seconds, the unit last_report_time is given in.
    val now = millis(2024, 3, 13) / 1000
    Global.reminder_hour = 0
    Global.reminder_minute = 0
    // Creating a card view holder runs the reminder check; the count is taken after the delayed
    // work, and all notifications are then cancelled so each call starts from none.
    fun posted(): Int {
      ReportAdapter(ReportPresenter()).onCreateViewHolder(FrameLayout(app), 0)
      idle(2)
      return shadowOf(nm).allNotifications.size.also { nm.cancelAll() }
    }
    Global.last_report_time = now - 86400
    assertEquals(0, posted()) // reminders off
    Global.isReminder = true
    Global.reminder_week_index = "0,1,2,4,5,6"
    assertEquals(0, posted()) // Wednesday not chosen
    Global.reminder_week_index = "3"
    Global.last_report_time = now
    assertEquals(0, posted()) // already reported today
    Global.last_report_time = now - 86400
    assertEquals(1, posted())
    assertEquals(0, posted()) // the report just sent counts for today
    Global.last_report_time = now - 86400
    ReportAdapter(ReportPresenter()) // no card shown yet: the application posts it
    idle(2)
    assertEquals(1, shadowOf(nm).allNotifications.size)
  }

  @Test
  fun detailPagesTitlesTotalsTagsAndPaging() {
    // The week detail is opened directly with the type extra, and now is Wednesday 20240313.
    val detail = Robolectric.buildActivity(ReportDetailActivity::class.java,
      Intent(app, ReportDetailActivity::class.java).putExtra("type", "week")).setup().get()
    idle()
    val title = detail.findViewById<TextView>(R.id.tv_chart_title)
    val total = detail.findViewById<TextView>(R.id.tv_total_value)
    val avg = detail.findViewById<TextView>(R.id.tv_avg_value)
    val axis = detail.findViewById<LinearLayout>(R.id.v_chart_title).getChildAt(0) as ChartTitleView
    // Checks the title, total and average texts and the axis values, which are expected as the
    // maximum, half of it and 0.
    fun shows(t: String, sum: String, average: String, yMax: Int) {
      assertEquals(listOf(t, sum, average), listOf(title, total, avg).map { it.text.toString() })
      assertArrayEquals(intArrayOf(yMax, yMax / 2, 0), ReflectionHelpers.getField<IntArray>(axis, "mValues"))
    }
    assertEquals("周", (detail as AppCompatActivity).supportActionBar!!.title)
    // Two pages, one per week holding data.
    assertEquals(2, detail.findViewById<ViewPager>(R.id.pager).adapter!!.count)
    // Current week: 3000 + 4000 = 7000 over two days, 3500 each, on a 10000 axis.
    shows("2024年3月11日-3月17日", "7,000 步", "3,500 步", 10000)
    val drawn = ArrayList<String>()
    // A canvas that records the strings drawn instead of drawing them.
    axis.draw(object : Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)) {
      override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn.add(text) }
    })
    assertEquals(listOf("10000", "5000", "0", "6000"), drawn) // the goal band is labelled with the goal
    // Paging back shows the earlier week, 1000 + 2000 = 3000 and 1500 a day; paging forward
    // returns to the current week.
    detail.findViewById<View>(R.id.chart_title_pre_layout).performClick()
    shows("2024年3月4日-3月10日", "3,000 步", "1,500 步", 10000)
    detail.findViewById<View>(R.id.chart_title_next_layout).performClick()
    shows("2024年3月11日-3月17日", "7,000 步", "3,500 步", 10000)

    val tags = detail.findViewById<RecyclerView>(R.id.tag_layout)
    // Clicks the title of the i-th measure tag; tags 1 to 3 switch to calories, time and distance.
    fun tag(i: Int) = tags.getChildAt(i).findViewById<TextView>(R.id.title).performClick()
    // Calories 7000 × 40 = 280000, shown as 280.00; time 7000 × 600 ms = 70 min, shown as 1时10分
    // with 35 min a day; distance 7000 × 0.5 = 3500, shown as 3.50.
    tag(1); shows("2024年3月11日-3月17日", "280.00 千卡", "140.00 千卡", 580)
    tag(2); shows("2024年3月11日-3月17日", "1时10分", "0时35分", 160)
    tag(3); shows("2024年3月11日-3月17日", "3.50 千米", "1.75 千米", 20)

    // The day detail has one page per stored day, four, titled with today; the month detail has
    // one page and is the only type showing the average field.
    for ((type, pages, label) in listOf(Triple("day", 4, "3月13日"), Triple("month", 1, "2024年3月"))) {
      val other = Robolectric.buildActivity(ReportDetailActivity::class.java,
        Intent(app, ReportDetailActivity::class.java).putExtra("type", type)).setup().get()
      assertEquals(pages, other.findViewById<ViewPager>(R.id.pager).adapter!!.count)
      assertEquals(label, other.findViewById<TextView>(R.id.tv_chart_title).text.toString())
      assertEquals(type == "month", other.findViewById<View>(R.id.tv_avg_value).visibility == View.VISIBLE)
    }
  }

  @Test
  fun reportReminderIntentShowsDailyReportDialog() {
    // Yesterday, with 1500 steps, for the dialog.
    storeDay(20240312, 9 to 1500)
    val activity = startMain()
    // A new intent to the running activity, marked as a report reminder, is what shows the daily
    // report dialog.
    main!!.newIntent(Intent(app, MainActivity::class.java).putExtra("isReportReminder", true))
    idle()
    val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ReportDialog>().single()
    assertTrue(dialog.isShowing)
    assertEquals("2024年3月12日", dialog.findViewById<TextView>(R.id.tv_yesterday_date).text.toString())
    assertEquals("1500", dialog.findViewById<TextView>(R.id.tv_yesterday_step).text.toString())
    // This week so far: 3000 + 1500 + 4000 = 8500 over three days, 2833 after integer division.
    assertEquals("本周日均 2833 步", dialog.findViewById<TextView>(R.id.tv_weekly_average).text.toString())

    dialog.findViewById<View>(R.id.tv_reminder_settings).performClick()
    assertEquals(ReminderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    dialog.findViewById<View>(R.id.tv_history).performClick()
    assertEquals(HistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

    // AsyncTasks now run inline, so the screenshot is written before the share intent is checked.
    ShadowPausedAsyncTask.overrideExecutor { it.run() }
    dialog.findViewById<View>(R.id.tv_share).performClick()
    idle()
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    // The share intent must point at a non-empty screenshot file under external storage.
    val shot = File(Environment.getExternalStorageDirectory(), "stepscount/reportscreenshot.jpg")
    assertTrue(shot.length() > 0)
    assertEquals(Uri.fromFile(shot), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

    // Close dismisses the dialog.
    dialog.findViewById<View>(R.id.close).performClick()
    assertFalse(dialog.isShowing)
  }
}
