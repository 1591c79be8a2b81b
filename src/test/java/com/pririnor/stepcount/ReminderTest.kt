/*
 * Drives ReminderActivity under Robolectric with real clicks on its switch, time picker and
 * weekday list, then checks both the screen's text and what SettingModel has stored. Every test
 * starts from stored preferences with the reminder off, 18:00 and all seven weekdays. The untick
 * helper opens the weekday choice, checks that all seven start ticked, clicks the given positions
 * off and confirms. The tests check that saving stores every new value and that an empty weekday
 * choice keeps the old days. They also check that leaving with changes asks first, while leaving
 * without changes just closes.
 */
package com.pririnor.stepcount

import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.pririnor.stepcount.pages.settingPage.ReminderActivity
import com.pririnor.stepcount.pages.settingPage.SettingModel
import com.pririnor.stepcount.utils.PreferencesUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
  private val settings = SettingModel()
  /**
   * Display text for the stored "0,1,2,3,4,5,6", in index order with 0 as 周日. For example, "1,3"
   * is shown as 周一,周三.
   */
  private val everyDay = "周日,周一,周二,周三,周四,周五,周六"

  @Before
  fun setUp() {
    // Clearing first means the values written below are the only stored state, whatever an earlier
    // test saved.
    PreferencesUtil.clear()
    settings.updateIsReminder(false)
    settings.updateReminderHour(18)
    settings.updateReminderMinute(0)
    settings.updateReminderWeek("0,1,2,3,4,5,6")
  }

  private fun open() = Robolectric.buildActivity(ReminderActivity::class.java).setup().get()

  private fun ReminderActivity.days() = window.decorView.text(R.id.tv_day_list)

  /** Opens the weekday choice (all seven ticked), unticks [off] and confirms. */
  private fun ReminderActivity.untick(vararg off: Int) {
    findViewById<View>(R.id.iv_drop_down_2).performClick()
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // Without this pass the ListView has no child views, so getChildAt below would have nothing to
    // click.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // lays the list out
    val list = dialog.listView
    assertEquals((0..6).toList(), (0 until list.adapter.count).filter { list.isItemChecked(it) })
    // The ListView holds views only for visible rows, so the child index is the list position
    // minus firstVisiblePosition.
    off.forEach { list.performItemClick(list.getChildAt(it - list.firstVisiblePosition), it, it.toLong()) }
    dialog.press(BUTTON_POSITIVE)
  }

  /** Job 13: switch, time picker and weekdays, then save. */
  @Test
  fun reminder() {
    val screen = open()
    assertEquals("18:00", screen.window.decorView.text(R.id.iv_reminder_time_content))
    assertEquals(everyDay, screen.days())
    screen.findViewById<View>(R.id.sc_button).performClick()
    screen.findViewById<View>(R.id.iv_drop_down).performClick()
    (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 5) }.press(BUTTON_POSITIVE)
    // The hour is shown without a leading zero, while the minute is padded: 7 and 5 become 7:05.
    assertEquals("7:05", screen.window.decorView.text(R.id.iv_reminder_time_content))
    // Unticking 0, 2, 4, 5 and 6 leaves indices 1 and 3, which are shown as 周一,周三 and saved as
    // "1,3".
    screen.untick(0, 2, 4, 5, 6)
    assertEquals("周一,周三", screen.days())

    screen.findViewById<View>(R.id.tv_save_button).performClick()
    assertTrue(screen.isFinishing)
    // Saving stores the switch state, the hour, the minute and the ticked indices joined by
    // commas.
    assertEquals(listOf<Any>(true, 7, 5, "1,3"),
      listOf<Any>(settings.getIsReminder(), settings.getReminderHour(), settings.getReminderMinute(), settings.getReminderWeek()))
  }

  /** Job 13 rules: no weekday chosen keeps the old days; back or the arrow with changes asks to save. */
  @Test
  fun weekdayAndLeavingRules() {
    val none = open()
    // Unticking all seven leaves no day. The screen keeps the old seven days, so nothing counts as
    // changed.
    none.untick(0, 1, 2, 3, 4, 5, 6)
    assertEquals(everyDay, none.days())
    // The count of shown dialogs is taken here so the back press can be checked to open none.
    val shown = ShadowDialog.getShownDialogs().size
    none.onBackPressed()
    assertEquals(shown, ShadowDialog.getShownDialogs().size)
    assertTrue(none.isFinishing)

    val days = open()
    // Only index 1 stays ticked. Back therefore asks to save, and the positive button stores "1".
    days.untick(0, 2, 3, 4, 5, 6)
    days.onBackPressed()
    assertFalse(days.isFinishing)
    ShadowDialog.getLatestDialog().press(BUTTON_POSITIVE)
    assertTrue(days.isFinishing)
    assertEquals("1", settings.getReminderWeek())

    val swapped = open()
    // Compared with the single day "1" saved just above, this leaves the single day 2. Only the
    // days differ, yet back still asks.
    swapped.untick(0, 1, 3, 4, 5, 6) // one other day, the same count
    swapped.onBackPressed()
    assertFalse(swapped.isFinishing)

    val switched = open()
    // Turning the switch alone is a change. The arrow asks to save, and the negative button closes
    // without storing, so isReminder stays false.
    switched.findViewById<View>(R.id.sc_button).performClick()
    switched.findViewById<Toolbar>(R.id.toolbar).tapNavigation()
    assertFalse(switched.isFinishing)
    ShadowDialog.getLatestDialog().press(BUTTON_NEGATIVE)
    assertTrue(switched.isFinishing)
    assertFalse(settings.getIsReminder())
  }
}
