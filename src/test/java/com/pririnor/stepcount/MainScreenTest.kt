/*
 * Tests MainActivity: the tabs and floating menu with a day's stored steps, the once-only dialogs
 * across repeated launches, and the remote config both through CommonFunction.getConfig against a
 * local server and through MainActivity's own request. setUp clears the preferences and the
 * service pause flag so each test begins as a first launch. Every launch raises proxy.expected,
 * and the proxy is closed after each test.
 */
package com.pririnor.stepcount

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dotools.privacy.PraiseDialog
import com.google.android.material.tabs.TabLayout
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.dialog.FirstPermissionDialog
import com.pririnor.stepcount.dialog.QuitDialog
import com.pririnor.stepcount.manager.CommonFunction
import com.pririnor.stepcount.pages.achievementsPage.AchievementsActivity
import com.pririnor.stepcount.pages.historyPage.HistoryActivity
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.pages.settingPage.SettingModel
import com.pririnor.stepcount.service.StepsService
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.TimeUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
  private val app = RuntimeEnvironment.getApplication()
  private val proxy = ConfigProxy()

  @Before
  fun setUp() {
    PreferencesUtil.clear()
    Global.isStepServicePause = false
  }

  @After
  fun tearDown() = proxy.close()

  private fun launch(): MainActivity {
    // Each MainActivity launch tells the proxy to expect one more request.
    proxy.expected++
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the launch count
    return main
  }

  /**
   * The most recent dialog, or null once it is no longer showing.
   */
  private fun latest() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

  /**
   * Pops one started activity per call, so consecutive calls see consecutive starts.
   */
  private fun started() = shadowOf(app).nextStartedActivity?.component?.className

  /** Job 5: tabs, the FAB menu on 今天 only, back to 今天, badges, history, reset and quit. */
  @Test
  fun mainScreen() {
    val today = TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000).toInt()
    // One hourly record of 500 steps for today, keyed by the date number that TimeUtils gives for
    // the current epoch seconds; after the launch, Global.sCurDayStepList must add up to it.
    StepsInfo().apply { date = today; info = """[{"steps":500,"hour":9}]""" }.save()
    SettingModel().saveLastStepDay(System.currentTimeMillis() / 1000) // counted today
    val main = launch()
    assertTrue(latest() is FirstPermissionDialog)
    latest()!!.dismiss()
    assertEquals(500, Global.sCurDayStepList.sumOf { it.steps })

    val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
    val pager = main.findViewById<ViewPager>(R.id.view_pager)
    val fam = main.findViewById<View>(R.id.fam_menu)
    assertEquals(listOf("今天", "报告", "更多"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    assertEquals(View.VISIBLE, fam.visibility)
    // Selecting the third tab moves the pager there and hides the FAB menu, and back then returns
    // to the first tab instead of closing.
    tabs.getTabAt(2)!!.select()
    assertEquals(listOf(2, View.GONE), listOf(pager.currentItem, fam.visibility))
    main.onBackPressed()
    assertEquals(listOf(0, View.VISIBLE), listOf(pager.currentItem, fam.visibility))
    assertFalse(main.isFinishing)

    // Drains the starts made during launch, so the next started() is the badges screen.
    while (started() != null) Unit
    main.findViewById<View>(R.id.fab_badges).performClick()
    assertEquals(AchievementsActivity::class.java.name, started())
    main.findViewById<View>(R.id.fab_historys).performClick()
    assertEquals(HistoryActivity::class.java.name, started())

    main.findViewById<View>(R.id.fab_reset).performClick()
    // Confirming the reset must empty both the stored StepsInfo rows and today's in-memory list.
    latest().press(BUTTON_POSITIVE)
    assertTrue(StepsInfo.listAll(StepsInfo::class.java).isEmpty())
    assertTrue(Global.sCurDayStepList.isEmpty())

    // the step service runs; quit explains first, then stops it and closes
    val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    shadowOf(am).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
      service = ComponentName(app, StepsService::class.java)
    }))
    // With StepsService listed as running, quit first shows QuitDialog and keeps the activity; its
    // confirm then stops the service and finishes.
    main.findViewById<View>(R.id.fab_quit).performClick()
    val quit = latest() as QuitDialog
    assertFalse(main.isFinishing)
    quit.findViewById<View>(R.id.tv_confirm_button).performClick()
    assertEquals(StepsService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    assertTrue(main.isFinishing)
  }

  /** Job 5 rules: the guide on the first launch only, rating from the 2nd launch once a day, quit explained once. */
  @Test
  fun launchesAndOnceOnlyDialogs() {
    // Counts every PraiseDialog shown in this test, dismissed ones included.
    fun praises() = ShadowDialog.getShownDialogs().count { it is PraiseDialog }
    launch()
    latest()!!.dismiss() // the guide
    assertEquals(0, praises())

    val second = launch()
    assertEquals(1, praises())
    latest()!!.dismiss()
    second.findViewById<View>(R.id.fab_quit).performClick()
    latest()!!.dismiss() // the explanation

    // From the third launch the same day there is neither guide nor rating, and quit closes at
    // once because its explanation has already been seen.
    val third = launch()
    assertEquals(null, latest())
    assertEquals(1, praises())
    third.findViewById<View>(R.id.fab_quit).performClick()
    assertEquals(null, latest())
    assertTrue(third.isFinishing)

    // shown yesterday: offered again today
    PreferencesUtil.saveValue("show_market_lasttime", System.currentTimeMillis() / 1000 - 86400)
    launch()
    assertEquals(2, praises())
    // Over four launches the guide and the quit explanation each appeared exactly once.
    assertEquals(1, ShadowDialog.getShownDialogs().count { it is FirstPermissionDialog })
    assertEquals(1, ShadowDialog.getShownDialogs().count { it is QuitDialog })
  }

  /** Job 5: the remote config. getConfig answers on the main thread; MainActivity keeps the hide duration. */
  @Test
  fun remoteConfig() {
    // The second request asks for a path the server does not serve, which takes getConfig into
    // onFail with the HTTP status.
    val server = localServer("/conf.json", """{"code":200}""")
    val base = "http://127.0.0.1:${server.address.port}"
    val results = ArrayList<String>()
    val callback = object : CommonFunction.onResult {
      override fun onSuccess(code: Int, response: String?) {
        results.add("$code $response main=${Looper.myLooper() == Looper.getMainLooper()}")
      }

      override fun onFail(error: String) {
        results.add("fail $error main=${Looper.myLooper() == Looper.getMainLooper()}")
      }
    }
    CommonFunction.getConfig("$base/conf.json", callback)
    // The callback arrives later on the main thread, so the test waits for it before the next
    // request.
    waitUntil { results.size == 1 }
    CommonFunction.getConfig("$base/none.json", callback)
    waitUntil { results.size == 2 }
    server.stop(0)
    // Both answers ran on the main looper: success passes the code and the body, and failure
    // passes "HTTP 404".
    assertEquals(listOf("200 {\"code\":200} main=true", "fail HTTP 404 main=true"), results)

    // MainActivity's own request, answered through the proxy with {"idostepcount":30}
    launch()
    // hide_duration stays 0 until MainActivity's request is answered; the config value of 30 is
    // stored as 30000, in milliseconds.
    waitUntil { PreferencesUtil.getLong("hide_duration", 0L) != 0L }
    // Exactly one request went through the proxy, and it went to the config host.
    assertEquals("config.example", proxy.requests.single().host)
    assertEquals(30000L, PreferencesUtil.getLong("hide_duration", 0L))
  }
}
