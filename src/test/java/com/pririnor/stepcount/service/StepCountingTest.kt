/*
 * Follows steps from sensor events to the screen, the database and the notification. StepsService
 * uses a step counter when present, else a step detector, else the accelerometer through StepCount
 * and its StepDetector, and broadcasts running totals under the nowBuSu action. TodayPresenter
 * receives those totals, turns the differences into one StepsBean per hour with walking time, and
 * saves one StepsInfo row a day. Global's static counters and lists and PreferencesUtil are reset
 * before each test because they outlive it. The service registers its sensors on another thread,
 * so tests wait for the listener before sending events.
 */
package com.pririnor.stepcount.service

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import org.robolectric.shadows.ShadowSystem
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.pages.todayPage.TodayPresenter
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.StepsUtils
import com.pririnor.stepcount.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import kotlin.math.PI
import kotlin.math.cos

// instrumentedPackages: only then do the app's System.currentTimeMillis calls follow Robolectric's clock
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pririnor.stepcount"])
class StepCountingTest {
  private val app = RuntimeEnvironment.getApplication()
  private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
  /**
   * A getter, so each use takes a fresh shadow of the main looper.
   */
  private val looper get() = shadowOf(Looper.getMainLooper())
  /**
   * Current time in seconds from Robolectric's clock, the unit last_step_day is compared in.
   */
  private fun now() = ShadowSystem.currentTimeMillis() / 1000
  private fun beans(row: StepsInfo) = Gson().fromJson(row.info, Array<StepsBean>::class.java)

  @Before
  fun setUp() {
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // Robolectric's clock starts in 1970
    PreferencesUtil.clear() // it keeps the prefs object of the first test's app
    Global.goal = 6000; Global.weight = 70f; Global.step_stride = 70; Global.sensitivity = 3
    Global.isStepServicePause = false; Global.sPreviousReceiverStep = 0; Global.sPauseStartStepCount = 0
    Global.sCurDayStepList = ArrayList(); Global.last_step_day = now()
  }

  /**
   * SensorEvent timestamps are nanoseconds, hence ms × 1_000_000.
   */
  private fun event(sensor: Sensor, vararg values: Float, ms: Long = 0) =
    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(ms * 1_000_000).build()

  /** StepsService registers its sensors on its own thread. */
  private fun waitFor(what: () -> Boolean) {
    // Polls every 5 ms and fails the test after five seconds.
    val end = System.nanoTime() + 5_000_000_000
    while (!what()) { assertTrue(System.nanoTime() < end); Thread.sleep(5) }
  }

  /** [steps] steps, one each 500 ms, sampled at 20 Hz: the acceleration rises [rise] m/s² from valley to peak. */
  private fun walk(sensor: Sensor, steps: Int, rise: Float, send: (SensorEvent) -> Unit) {
    // Sends steps × 10 + 1 samples, 50 ms apart; the cosine repeats every 10 samples, so z runs
    // from a valley of 9.8 − rise/2 at i = 0 to a peak of 9.8 + rise/2 at i = 5, which is 8.8 to
    // 10.8 for a rise of 2.
    for (i in 0..steps * 10) send(event(sensor, 0f, 0f, 9.8f - rise / 2 * cos(2 * PI * i / 10).toFloat(), ms = i * 50L))
  }

  /**
   * The total in the most recent nowBuSu broadcast, or -1 if that extra is absent; last throws if
   * none was sent.
   */
  private fun lastTotal() =
    shadowOf(app).broadcastIntents.last { it.action == "com.syd.stepcount.nowBuSu" }.getIntExtra("nowBuSu", -1)

  @Test
  fun counterStepsReachTheTodayPageTheDayRowAndTheNotification() {
    // Only a step counter is present, so the service must count from it.
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The service is built from the intent MainActivity started, so it gets the same extras.
    val service = Robolectric.buildService(StepsService::class.java, shadowOf(app).nextStartedService)
      .create().startCommand(0, 1).get()
    val counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    waitFor { shadowOf(sensors).hasListener(service, counter) }
    // Sends a cumulative counter value and runs the resulting main-looper work.
    fun count(total: Float) { shadowOf(sensors).sendSensorEventToListeners(event(counter, total)); looper.idle() }

    count(1000f) // the first reading is the baseline
    // 1010 − 1000 gives 10 steps on the page and in today's only row.
    count(1010f)
    assertEquals("10", main.findViewById<TextView>(R.id.step_count).text.toString())
    val day = StepsInfo.listAll(StepsInfo::class.java).single()
    assertEquals(TimeUtils.getYYMMDD(now()).toInt(), day.date)
    assertEquals(10, beans(day).sumOf { it.steps })

    looper.idleFor(Duration.ofSeconds(3)) // the notification is refreshed at most every 2 s
    // Repeating the same reading after the 2 s limit makes the service refresh the notification
    // with no new steps.
    count(1010f)
    val shown = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
    assertEquals("10", shown.findViewById<TextView>(R.id.tv_steps).text.toString())
    assertEquals("0.40", shown.findViewById<TextView>(R.id.tv_calories).text.toString())
    // The progress bar runs to the 6000 goal and sits at 10.
    assertEquals(6000 to 10, shown.findViewById<ProgressBar>(R.id.pb_progress).let { it.max to it.progress })
  }

  @Test
  fun withoutACounterTheDetectorElseTheAccelerometerCounts() {
    // With no counter, the detector counts one step per event, so three events give a total of 3.
    val detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR)
    shadowOf(sensors).addSensor(detector)
    val first = Robolectric.buildService(StepsService::class.java).create()
    waitFor { shadowOf(sensors).hasListener(first.get(), detector) }
    repeat(3) { shadowOf(sensors).sendSensorEventToListeners(event(detector, 1f)) }
    assertEquals(3, lastTotal())
    // The first service is destroyed and the detector removed so the second service finds only the
    // accelerometer.
    first.destroy()
    shadowOf(sensors).removeSensor(detector)

    val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    shadowOf(sensors).addSensor(accelerometer)
    val second = Robolectric.buildService(StepsService::class.java).create()
    waitFor { shadowOf(sensors).listeners.any { it is StepDetector } }
    // Ten steps with a rise of 2 give a total of 10.
    walk(accelerometer, 10, 2f) { shadowOf(sensors).sendSensorEventToListeners(it) }
    assertEquals(10, lastTotal())
    second.get().stopSensorService() // pause and quit stop the accelerometer's counting too
    assertTrue(shadowOf(sensors).listeners.none { it is StepDetector })
  }

  @Test
  fun accelerometerStepsFollowTheSensitivity() {
    val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    // Drives StepCount directly, without the service: the baseline is 100 and each callback
    // reports a new total, so the result is the steps added, or 0 when no callback came.
    fun steps(sensitivity: Int, rise: Float): Int {
      Global.sensitivity = sensitivity
      val totals = ArrayList<Int>()
      val count = StepCount().apply { setSteps(100); initListener { totals.add(it) } }
      walk(accelerometer, 10, rise) { count.stepDetector.onSensorChanged(it) }
      return (totals.lastOrNull() ?: 100) - 100
    }
    // At sensitivity 3, a rise of 2 counts every step and a rise of 1.4 counts none.
    assertEquals(10, steps(3, 2f))
    assertEquals(0, steps(1, 2f)) // lower sensitivity: the same walk is not enough
    assertEquals(0, steps(3, 1.4f))
    assertEquals(10, steps(5, 1.4f)) // higher sensitivity: a softer walk counts
  }

  @Test
  fun presenterTakesDeltasOneBeanAnHourWalkingTimeAndOneRowADay() {
    // The presenter listens for nowBuSu broadcasts on the test's app.
    val presenter = TodayPresenter().apply { registerReceiver(app) }
    fun send(total: Int, afterSeconds: Long) {
      // The clock moves first, so the gap before each broadcast is what the presenter measures as
      // walking time.
      looper.idleFor(Duration.ofSeconds(afterSeconds))
      app.sendBroadcast(Intent("com.syd.stepcount.nowBuSu").putExtra("nowBuSu", total))
      looper.idle()
    }
    send(100, 0) // +100, no walking time yet
    send(130, 3) // +30, 3 s walking
    send(150, 7) // +20, a 7 s gap is no walking
    send(5, 3) // the counter restarted: +5, 3 s
    send(5, 3) // nothing new, 3 s; the day is saved again
    // 100 + 30 + 20 + 5 = 155 steps; walking time is 3 + 3 + 3 s = 9000 ms, since the 7 s gap and
    // the first reading add none.
    val today = presenter.countTimeData()!!
    assertEquals(155, today.steps)
    assertEquals(9000L, today.cost_ms)
    assertEquals(StepsUtils.countDistance(155), today.distance, 0.01f)
    val hours = Global.sCurDayStepList.map { it.hour }
    // Hours do not repeat: steps in the same hour go into one bean.
    assertEquals(hours.distinct(), hours)
    // All readings land in a single row for today.
    val row = StepsInfo.listAll(StepsInfo::class.java).single()
    assertEquals(155, beans(row).sumOf { it.steps })
    // The last received total, 5, is kept as the base for the next difference.
    assertEquals(5, PreferencesUtil.getInt("previousReceiverStep"))

    // An hour not yet in the list; the modulo wraps 23 to 0.
    val other = (hours.last() + 1) % 24
    presenter.pushGlobalData(StepsBean().apply { hour = other; steps = 7 })
    presenter.pushGlobalData(StepsBean().apply { hour = other; steps = 3 })
    // Two beans for the same hour merge, 7 + 3 = 10, adding only one entry.
    assertEquals(other to 10, Global.sCurDayStepList.last().let { it.hour to it.steps })
    assertEquals(hours.size + 1, Global.sCurDayStepList.size)

    // a new day: the list is cleared and the service starts from 0
    Global.last_step_day = now() - 24 * 3600
    // With last_step_day a day back, starting the service clears today's list.
    presenter.startService(app, false)
    assertTrue(Global.sCurDayStepList.isEmpty())
    // The service is told to start from a total of 0.
    assertEquals(0, shadowOf(app).nextStartedService.getIntExtra("initNowBuSu", -1))
  }
}
