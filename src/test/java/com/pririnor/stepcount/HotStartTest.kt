/*
 * Tests StepApp's ProcessLifecycleObserver: on returning to the foreground it should start a
 * SplashActivity only when the app was away longer than hotSplash.intervalTime, mode is 1, and the
 * last shown screen is known and not excluded. Each test takes the app's own observer by
 * reflection, and setUp uses up the cold start. away() then simulates time in the background by
 * calling onStop, advancing the main looper clock and calling onStart.
 */
package com.pririnor.stepcount

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ProcessLifecycleOwner
import com.ido.switchmodel.SMHolder
import com.pririnor.stepcount.pages.SplashActivity
import com.pririnor.stepcount.pages.settingPage.SettingListActivity
import com.pririnor.stepcount.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The observer's System.currentTimeMillis follows Robolectric's clock only in instrumented classes. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pririnor.stepcount"])
class HotStartTest {
  private val app = RuntimeEnvironment.getApplication() as StepApp
  private val hot = SMHolder.getInstance().hotSplash
  private val owner = ProcessLifecycleOwner.get()
  private lateinit var observer: ProcessLifecycleObserver

  @Before
  fun setUp() {
    // Moves Robolectric's clock from 1970 to the real time before the looper advances it.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    PreferencesUtil.clear() // it keeps the prefs object of the first test's app
    hot.mode = 1
    hot.intervalTime = 30
    // StepApp's own observer, the one it registers with ProcessLifecycleOwner
    val field = StepApp::class.java.getDeclaredField("lifecycleObserver\$delegate").apply { isAccessible = true }
    observer = (field.get(app) as Lazy<*>).value as ProcessLifecycleObserver
    // Puts an activity on screen before the lifecycle calls; the last test shows that a null
    // screen name means no splash.
    Robolectric.buildActivity(SettingListActivity::class.java).setup()
    // the first start is the cold one; ProcessLifecycleOwner is shared by all tests, so make it here
    observer.onStop(owner)
    observer.onStart(owner)
    // Drains every start so far, so that nextStartedActivity reports only what the next away()
    // causes.
    while (shadowOf(app).nextStartedActivity != null) continue
  }

  /**
   * Returns the first activity started on coming back, or null.
   */
  private fun away(seconds: Long): Intent? {
    observer.onStop(owner)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    observer.onStart(owner)
    return shadowOf(app).nextStartedActivity
  }

  @Test
  fun backAfterTheIntervalShowsTheSplashWhichJustFinishes() {
    val intent = away(61)!!
    assertEquals(SplashActivity::class.java.name, intent.component?.className)
    // The default here is true, so the assertion holds only if the intent carries isIcon set to
    // false.
    assertFalse(intent.getBooleanExtra("isIcon", true))
    PreferencesUtil.saveValue("isFirstAgreement", false)
    val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    // Within two seconds the hot splash finishes itself without starting anything, which leaves
    // the screen underneath in place.
    assertTrue(splash.isFinishing)
    assertNull(shadowOf(splash).nextStartedActivity)
  }

  @Test
  fun onlyLongerThanTheIntervalAndNeverOverAListedOrUnknownScreen() {
    // Exactly the interval is not enough: 30 seconds away with an interval of 30 starts nothing.
    assertNull(away(30))
    hot.intervalTime = 2
    assertEquals(SplashActivity::class.java.name, away(61)?.component?.className)
    hot.mode = 0
    assertNull(away(61))
    hot.mode = 1
    // Each excluded case leaves the observer on that name; null stands for an unknown screen.
    observer.nowShowActivityName = "pages.SplashActivity"
    assertNull(away(61))
    observer.nowShowActivityName = "com.bytedance.sdk.openadsdk.activity.TTDelegateActivity"
    assertNull(away(61))
    observer.nowShowActivityName = null
    assertNull(away(61))
  }
}
