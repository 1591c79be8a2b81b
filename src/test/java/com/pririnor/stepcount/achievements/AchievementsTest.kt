/*
 * Opens AchievementsActivity over step days stored with storeDay and checks the badge prompt, the
 * progress bars and the lit or dimmed badges. Only days in the current week count. The share test
 * makes AsyncTasks run inline. It then checks that the screenshot file was written, passed to the
 * media scanner and sent through a chooser as an image.
 */
package com.pririnor.stepcount.achievements

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.achievementsPage.AchievementsActivity
import com.pririnor.stepcount.report.idle
import com.pririnor.stepcount.report.storeDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AchievementsTest {
  /**
   * Lit calorie badges have alpha 1 and unlit ones 0.25.
   */
  private val calorieBadges = listOf(R.id.iv_badge_calories_1, R.id.iv_badge_calories_2, R.id.iv_badge_calories_3,
    R.id.iv_badge_calories_4, R.id.iv_badge_calories_5, R.id.iv_badge_calories_6)
  /**
   * Only the progress bar of the step badge being worked towards is visible. The others are GONE.
   */
  private val stepProgress = listOf(R.id.iv_badge_step_progressview_1, R.id.iv_badge_step_progressview_2,
    R.id.iv_badge_step_progressview_3, R.id.iv_badge_step_progressview_4, R.id.iv_badge_step_progressview_5,
    R.id.iv_badge_step_progressview_6)

  private fun achievements(): AchievementsActivity {
    val activity = Robolectric.buildActivity(AchievementsActivity::class.java).setup().get()
    // idle is called after setup so that work posted by the activity has run before its views are
    // read.
    idle()
    return activity
  }

  private fun text(a: AchievementsActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

  @Test
  fun thisWeekLightsBadgesAndShareSendsAScreenshot() {
    storeDay(20240305, 9 to 100000) // an earlier week does not count
    storeDay(20240311, 9 to 5000)
    // 5000 + 7000 = 12000 steps. The prompt names 3000 more, so the next badge is at 15000, and
    // 12000 / 15000 gives the 80 on both bars.
    storeDay(20240312, 9 to 7000) // this week: 12000 steps, 480 kcal
    val activity = achievements()
    assertEquals("再走 3000 步即可获得下一枚徽章", text(activity, R.id.tv_head_badge_text_1))
    assertEquals(80, activity.findViewById<ProgressBar>(R.id.iv_head_progressview).progress)
    val progress = activity.findViewById<ProgressBar>(R.id.iv_badge_step_progressview_3)
    assertEquals(80, progress.progress)
    // Only the third bar, at index 2, is shown, and only the first calorie badge is lit.
    assertEquals(listOf(2), stepProgress.indices.filter { activity.findViewById<View>(stepProgress[it]).visibility == View.VISIBLE })
    assertEquals(R.drawable.vector_ic_badge_2,
      shadowOf(activity.findViewById<View>(R.id.iv_badge_step_icon_2).background).createdFromResId)
    assertEquals(listOf(1f, 0.25f, 0.25f, 0.25f, 0.25f, 0.25f), calorieBadges.map { activity.findViewById<View>(it).alpha })

    // Each AsyncTask runs on the calling thread, so the screenshot exists before the checks below.
    ShadowPausedAsyncTask.overrideExecutor { it.run() }
    activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_share, 0)
    idle()
    assertEquals("正在截图，请稍候…", ShadowToast.getTextOfLatestToast())
    val shot = File(Environment.getExternalStorageDirectory(), "stepscount/sharescreenshot.jpg")
    assertTrue(shot.length() > 0)
    assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.absolutePath))
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    assertEquals("成就", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(listOf(Intent.ACTION_SEND, "image/*"), listOf(send.action, send.type))
    assertEquals(Uri.fromFile(shot), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
  }

  @Test
  fun noDataLeavesEveryBadgeUnlit() {
    val activity = achievements()
    assertEquals("开始走路，赢取第一枚徽章", text(activity, R.id.tv_head_badge_text_1))
    assertEquals(List(6) { 0.25f }, calorieBadges.map { activity.findViewById<View>(it).alpha })
    assertTrue(stepProgress.all { activity.findViewById<View>(it).visibility == View.GONE })
  }
}
