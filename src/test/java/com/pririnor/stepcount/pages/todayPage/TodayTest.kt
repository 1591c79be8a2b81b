/*
 * Drives the today page in MainActivity: one stored day of two hourly records is summed into the
 * step, distance, calorie and walking-time fields and the wave progress, and opening the page
 * starts StepsService. The start/stop control pauses or resumes depending on whether the shadowed
 * ActivityManager lists StepsService as running, so the test sets that list before each click. The
 * Global goal, weight, pause flag and last step day are reset before the test because Global is
 * shared between tests.
 */
package com.pririnor.stepcount.pages.todayPage

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.pages.settingPage.InstructionActivity
import com.pririnor.stepcount.service.StepsService
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.TimeUtils
import me.itangqi.waveloadingview.WaveLoadingView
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

@RunWith(RobolectricTestRunner::class)
class TodayTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Shadow of the activity manager, used to fake the list of running services.
   */
  private val system = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)

  @Before
  fun setUp() {
    PreferencesUtil.clear() // it keeps the prefs object of the first test's app
    Global.goal = 6000; Global.weight = 70f; Global.isStepServicePause = false
    Global.last_step_day = System.currentTimeMillis() / 1000
  }

  private fun hour(hour: Int, steps: Int, calories: Float, distance: Float, ms: Long) =
    StepsBean().also { it.hour = hour; it.steps = steps; it.calories = calories; it.distance = distance; it.cost_ms = ms }

  /** The system's list of running services (the page asks it before starting or stopping one). */
  private fun running(vararg services: Class<*>) = system.setServices(services.map {
    // Each class becomes a RunningServiceInfo naming it; calling with no arguments empties the
    // list.
    ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, it) } })

  /**
   * Pops the next started service intent, or gives null when none was started.
   */
  private fun startedService() = shadowOf(app).nextStartedService?.component?.className

  @Test
  fun todayShowsTheDayPausesResumesAndOpensTheInstructions() {
    StepsInfo().apply {
      // Today's date as a yyyyMMdd integer.
      date = TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000).toInt()
      info = Gson().toJson(listOf(hour(9, 1000, 40000f, 700f, 600000), hour(10, 2000, 80000f, 1400f, 3125000)))
    }.save()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Runs the main-looper work queued while the page loaded, so the fields are filled before they
    // are read.
    shadowOf(Looper.getMainLooper()).idle()
    fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    // Totals: 1000 + 2000 steps; distance 700 + 1400 = 2100, shown as 2.10; calories 40000 +
    // 80000, shown as 120.00; time 600000 + 3125000 ms = 62 min 5 s, shown as 1时2分 with the
    // seconds dropped.
    assertEquals("3000", text(R.id.step_count))
    assertEquals("目标:6000", text(R.id.step_goal))
    assertEquals("2.10", text(R.id.data_distance))
    assertEquals("120.00", text(R.id.data_calorie))
    assertEquals("1时2分", text(R.id.data_walking_time))
    val wave = main.findViewById<WaveLoadingView>(R.id.waveLoadingView)
    // 3000 steps of the 6000-step goal is 50 percent.
    assertEquals(50, wave.progressValue)
    assertEquals(StepsService::class.java.name, startedService())

    // With StepsService listed as running, the click pauses: the start button and pause text show,
    // is_pause is saved and the service is stopped.
    running(StepsService::class.java)
    val startStop = main.findViewById<View>(R.id.start_layout)
    startStop.performClick()
    assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_start).visibility)
    assertEquals(View.VISIBLE, main.findViewById<View>(R.id.pause_text).visibility)
    assertTrue(PreferencesUtil.getBoolean("is_pause"))
    assertEquals(StepsService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)

    // With nothing running, the same click resumes and starts the service again; the default true
    // makes a missing is_pause fail.
    running()
    startStop.performClick()
    assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_pause).visibility)
    assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.pause_text).visibility)
    assertFalse(PreferencesUtil.getBoolean("is_pause", true))
    assertEquals(StepsService::class.java.name, startedService())

    wave.performClick()
    assertEquals(InstructionActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
  }
}
