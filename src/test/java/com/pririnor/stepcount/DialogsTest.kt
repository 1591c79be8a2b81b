/*
 * Shows FirstPermissionDialog over a bare activity on a device whose notifications are off and
 * which has a notification-settings screen. It checks the subtitle and which rows are shown, then
 * clicks the single confirm button through row 2, row 3 and finally the close.
 */
package com.pririnor.stepcount

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.pririnor.stepcount.dialog.FirstPermissionDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
  private val app = RuntimeEnvironment.getApplication()
  private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

  /** Job 20: the permission guide shows the steps that apply and its button walks them, then closes. */
  @Test
  fun permissionGuide() {
    shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
    val settings = ComponentName("com.android.settings", "com.android.settings.AppNotificationSettings")
    // Registers a settings activity for ACTION_APP_NOTIFICATION_SETTINGS with the default
    // category, so an implicit start of that action resolves on this device.
    shadowOf(app.packageManager).addActivityIfNotPresent(settings)
    shadowOf(app.packageManager).addIntentFilterForActivity(settings,
      IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })

    val guide = FirstPermissionDialog(activity).apply { show() }
    // Compares against VISIBLE exactly, so a row that is GONE and a row that is INVISIBLE both
    // count as hidden.
    fun visible(id: Int) = guide.findViewById<View>(id).visibility == View.VISIBLE
    val button = guide.findViewById<TextView>(R.id.tv_confirm_button)
    assertEquals("为了让计步器在后台持续准确计步，请完成以下设置", guide.findViewById<TextView>(R.id.tv_sub_title).text.toString())
    assertEquals(listOf(false, true, true), listOf(R.id.tr_row_1, R.id.tr_row_2, R.id.tr_row_3).map { visible(it) })

    button.performClick() // row 2: the auto-start settings, none on this device
    assertTrue(guide.isRow_2_Click)
    assertFalse(guide.isRow_3_Click)
    button.performClick() // row 3: the app's notification settings
    // Row 3's click must start the notification settings for this very package.
    val opened = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
    assertEquals(app.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    // After the last row the button reads the platform's Done string, and only the next click
    // closes the guide.
    assertEquals(app.getString(R.string.abc_action_mode_done), button.text.toString())
    assertTrue(guide.isShowing)
    button.performClick()
    assertFalse(guide.isShowing)
  }
}
