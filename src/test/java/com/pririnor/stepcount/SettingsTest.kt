/*
 * Checks the settings tab of MainActivity and MoreSettingActivity: the header totals, the rows
 * that open screens, dialogs or the mail chooser, and the values picked through popups and
 * dialogs. setUp clears the preferences and writes the Global fields these rows display. Each
 * chosen value is then read back twice: from a new SettingModel, which checks it was stored, and
 * from Global, which checks the running app sees it. settingsList launches MainActivity, dismisses
 * any first-launch dialog and selects the third tab. pickFromPopup clicks a text in the latest
 * popup window.
 */
package com.pririnor.stepcount

import android.content.Intent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.dotools.privacy.AgreementActivity
import com.dotools.privacy.PrivacyPolicyActivity
import com.google.android.material.tabs.TabLayout
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.dialog.*
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.pages.settingPage.*
import com.pririnor.stepcount.utils.PreferencesUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
  /**
   * The shadow of this application records popup windows and started activities across every
   * screen in the test.
   */
  private val app = RuntimeEnvironment.getApplication()

  @Before
  fun setUp() {
    PreferencesUtil.clear()
    // These are the values the rows show at first: goal 6000, sensitivity 3, weight 72.5, gender 1
    // and stride 68.
    Global.goal = 6000; Global.sensitivity = 3; Global.weight = 72.5f; Global.gender = 1
    Global.step_stride = 68; Global.isReminder = false; Global.isStepServicePause = false
  }

  /** The 更多 tab of a launched MainActivity (the first-launch guide closed). */
  private fun settingsList(): RecyclerView {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The safe call lets this work whether or not a dialog was shown at launch.
    ShadowDialog.getLatestDialog()?.dismiss()
    // The tab at index 2 is 更多.
    main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
    return main.findViewById(R.id.setting_list)
  }

  /** Taps the popup item with [text]; returns all the popup's texts. */
  private fun pickFromPopup(text: String): List<String> {
    val popup = shadowOf(app).latestPopupWindow
    assertTrue(popup.isShowing)
    val list = popup.contentView.findViewById<RecyclerView>(R.id.md_contentRecyclerView)
    val adapter = list.adapter!!
    val texts = (0 until adapter.itemCount).map { list.rowAt(it).text(R.id.text1) }
    // A text missing from the popup gives index -1, which rowAt cannot find, so the test fails
    // there.
    list.rowAt(texts.indexOf(text)).findViewById<View>(R.id.text1).performClick()
    assertFalse(popup.isShowing)
    return texts
  }

  /**
   * nextStartedActivity takes the oldest recorded start off the queue, so each call consumes one
   * intent.
   */
  private fun startedClass(): String? = shadowOf(app).nextStartedActivity?.component?.className

  /** Job 10: the header totals and the rows that open screens, dialogs and the mail chooser. */
  @Test
  fun settingsTab() {
    // Two stored days give 1000+3000 = 4000 steps, 2000+6000 = 8000 calories shown as 8.00, and
    // 700+2100 = 2800 distance shown as 2.80.
    StepsInfo().apply { date = 20240115; info = """[{"steps":1000,"calories":2000.0,"distance":700.0}]""" }.save()
    StepsInfo().apply { date = 20240320; info = """[{"steps":3000,"calories":6000.0,"distance":2100.0}]""" }.save()
    val rv = settingsList()
    val header = rv.rowAt(0)
    assertEquals(listOf("4000", "8.00", "2.80"), listOf(R.id.data_step, R.id.data_kcal, R.id.data_distance).map { header.text(it) })

    // This empties the queue of starts made during launch, so startedClass sees only the start
    // caused by each row click.
    while (shadowOf(app).nextStartedActivity != null) Unit
    // Row positions mapped to the screen each opens. Row 0 is the header.
    val opens = mapOf(4 to MoreSettingActivity::class.java, 6 to ReminderActivity::class.java,
      7 to InstructionActivity::class.java, 9 to PrivacyPolicyActivity::class.java, 10 to AgreementActivity::class.java)
    for ((pos, cls) in opens) {
      rv.rowAt(pos).performClick()
      assertEquals("row $pos", cls.name, startedClass())
    }
    // With the reminder off, the row shows 关. After Global changes and the row is rebound, it
    // shows the time with the minute padded: 20 and 5 become 20:05.
    assertEquals("关", rv.rowAt(6).text(R.id.tv_value))
    Global.isReminder = true; Global.reminder_hour = 20; Global.reminder_minute = 5
    rv.adapter!!.notifyItemChanged(6)
    assertEquals("20:05", rv.rowAt(6).text(R.id.tv_value))
    // The last adapter position is 用户声明, so no empty row follows it.
    assertEquals("用户声明", rv.rowAt(rv.adapter!!.itemCount - 1).text(R.id.tv_title)) // no empty row below
    rv.rowAt(5).performClick()
    assertTrue(ShadowDialog.getLatestDialog() is FirstPermissionDialog)
    rv.rowAt(8).performClick()
    val chooser = shadowOf(app).nextStartedActivity
    // Row 8 starts a chooser wrapping a mailto intent whose subject ends with 意见反馈.
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals("mailto:contact@mail.example", mail.dataString)
    assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("意见反馈"))
  }

  /** Rule: goal, sensitivity and weight chosen on the tab are shown and saved through SettingModel. */
  @Test
  fun settingValuesAreSaved() {
    val rv = settingsList()
    val goal = rv.rowAt(1)
    assertEquals("6000", goal.text(R.id.tv_value))
    goal.findViewById<View>(R.id.iv_drop_down).performClick()
    val goals = pickFromPopup("8000")
    // The goal popup has 80 values in steps of 500: 500, 1000 and so on up to 80 × 500 = 40000.
    assertEquals(80, goals.size)
    assertEquals(listOf("500", "1000", "40000"), listOf(goals[0], goals[1], goals.last()))
    assertEquals("8000", rv.rowAt(1).text(R.id.tv_value))
    assertEquals(8000, SettingModel().getGoal())
    assertEquals(8000, Global.goal)

    rv.rowAt(2).findViewById<View>(R.id.iv_drop_down).performClick()
    val sensibility = ShadowDialog.getLatestDialog() as SensibilityDialog
    val bar = sensibility.findViewById<SeekBar>(R.id.sb_seek_bar)
    assertEquals(3, bar.progress)
    // Progress 1 is shown as 低 and saved as 1.
    bar.progress = 1
    sensibility.findViewById<View>(R.id.md_buttonDefaultPositive).performClick()
    assertFalse(sensibility.isShowing)
    assertEquals("低", rv.rowAt(2).text(R.id.tv_value))
    assertEquals(1, SettingModel().getSensitivity())
    assertEquals(1, Global.sensitivity)

    assertEquals("72.5 kg", rv.rowAt(3).text(R.id.tv_value))
    rv.rowAt(3).findViewById<View>(R.id.iv_drop_down).performClick()
    val weight = ShadowDialog.getLatestDialog() as WeightDialog
    val kg = weight.findViewById<NumberPickerView>(R.id.npv_number1)
    val tenths = weight.findViewById<NumberPickerView>(R.id.npv_number2)
    // The weight 72.5 is split into a whole-kilogram picker (72) and a tenths picker (5). Setting
    // 60 and 3 gives 60.3.
    assertEquals(listOf(72, 5), listOf(kg.value, tenths.value))
    kg.value = 60; tenths.value = 3
    weight.findViewById<View>(R.id.md_buttonDefaultPositive).performClick()
    assertEquals("60.3 kg", rv.rowAt(3).text(R.id.tv_value))
    assertEquals(60.3f, SettingModel().getWeight(), 0.001f)
    assertEquals(60.3f, Global.weight, 0.001f)
  }

  /** Job 11: the gender popup saves the gender; the step length row opens StepLengthActivity. */
  @Test
  fun moreSettings() {
    val more = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
    val rv = more.findViewById<RecyclerView>(R.id.rv_list)
    // Gender 1 from setUp shows 男. Choosing 女 in the popup stores 0.
    assertEquals("男", rv.rowAt(0).text(R.id.tv_value))
    assertEquals("68 cm", rv.rowAt(1).text(R.id.tv_value))
    rv.rowAt(0).performClick()
    assertEquals(listOf("男", "女"), pickFromPopup("女"))
    assertEquals("女", rv.rowAt(0).text(R.id.tv_value))
    assertEquals(0, SettingModel().getGender())
    rv.rowAt(1).performClick()
    assertEquals(StepLengthActivity::class.java.name, startedClass())
  }
}
