/*
 * Checks StepLengthActivity, where plus and minus buttons change the stride, a switch chooses
 * whether the stride follows the height, and a height dialog edits that height. setUp stores
 * stride 65, from-height on and height 170 before each test. The tests then compare the screen's
 * text with what SettingModel reads back after confirm, or after back or the arrow answered with
 * save or discard.
 */
package com.pririnor.stepcount

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.pririnor.stepcount.dialog.HeightDialog
import com.pririnor.stepcount.pages.settingPage.SettingModel
import com.pririnor.stepcount.pages.settingPage.StepLengthActivity
import com.pririnor.stepcount.utils.PreferencesUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StepLengthTest {
  private val settings = SettingModel()

  @Before
  fun setUp() {
    PreferencesUtil.clear()
    // The screen reads these three stored values when it opens.
    settings.updateStepStride(65)
    settings.updatestride_from_height(true)
    settings.updateHeight(170)
  }

  private fun open() = Robolectric.buildActivity(StepLengthActivity::class.java).setup().get()

  private fun StepLengthActivity.tap(id: Int) = findViewById<View>(id).performClick()

  /** Job 12: ± changes the stride and turns the height switch off, the height link edits the height, confirm saves. */
  @Test
  fun stepLength() {
    val screen = open()
    val view = screen.window.decorView
    val fromHeight = screen.findViewById<SwitchCompat>(R.id.sc_button)
    assertEquals("65 cm", view.text(R.id.tv_step_length))
    assertTrue(fromHeight.isChecked)
    assertEquals("按身高 170cm 计算步长", view.text(R.id.tv_height_info))

    // 65 + 1 + 1 − 1 = 66. Any plus or minus tap turns the height switch off and shows the confirm
    // button.
    listOf(R.id.iv_step_length_increase, R.id.iv_step_length_increase, R.id.iv_step_length_decrease).forEach { screen.tap(it) }
    assertEquals("66 cm", view.text(R.id.tv_step_length))
    assertFalse(fromHeight.isChecked)
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_confirm_button).visibility)

    screen.tap(R.id.tv_height_info)
    val height = ShadowDialog.getLatestDialog() as HeightDialog
    val picker = height.findViewById<NumberPickerView>(R.id.npv_number1)
    // The picker starts at the stored 170 and ranges from 25 to 250.
    assertEquals(listOf(170, 25, 250), listOf(picker.value, picker.minValue, picker.maxValue))
    picker.value = 182
    height.findViewById<View>(R.id.md_buttonDefaultPositive).performClick()
    assertEquals("按身高 182cm 计算步长", view.text(R.id.tv_height_info))
    // The height is stored as soon as the dialog is confirmed, before the screen's own confirm.
    assertEquals(182, settings.getHeight())

    screen.tap(R.id.tv_confirm_button)
    // Confirm stores the stride and the switch state, updates Global.step_stride and closes the
    // screen.
    assertEquals(listOf<Any>(66, false), listOf<Any>(settings.getStepStride(), settings.getstride_from_height()))
    assertEquals(66, Global.step_stride)
    assertTrue(screen.isFinishing)
  }

  /** Job 12 rule: leaving with changes (back or the arrow) asks to save; without changes it just closes. */
  @Test
  fun leavingWithChangesAsksToSave() {
    // No changes were made, so back closes directly and no dialog has been shown in this test.
    val unchanged = open()
    unchanged.onBackPressed()
    assertTrue(unchanged.isFinishing)
    assertEquals(null, ShadowDialog.getLatestDialog())

    val cancelled = open()
    // 65 − 1 = 64. The negative button then closes without storing, so 65 and true remain.
    cancelled.tap(R.id.iv_step_length_decrease)
    cancelled.onBackPressed()
    assertFalse(cancelled.isFinishing)
    ShadowDialog.getLatestDialog().press(BUTTON_NEGATIVE)
    assertTrue(cancelled.isFinishing)
    assertEquals(listOf<Any>(65, true), listOf<Any>(settings.getStepStride(), settings.getstride_from_height()))

    val saved = open()
    saved.tap(R.id.iv_step_length_decrease)
    // The toolbar arrow asks just like back, and the positive button stores 64 with the switch
    // off.
    saved.findViewById<Toolbar>(R.id.toolbar).tapNavigation()
    ShadowDialog.getLatestDialog().press(BUTTON_POSITIVE)
    assertTrue(saved.isFinishing)
    assertEquals(listOf<Any>(64, false), listOf<Any>(settings.getStepStride(), settings.getstride_from_height()))
  }
}
