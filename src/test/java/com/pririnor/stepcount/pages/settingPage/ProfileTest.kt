/*
 * Robolectric tests of ProfileActivity's start-up paths, each ending with MainActivity started and
 * the profile page finishing. On a first run the test picks a gender, then sets weight and height
 * through number-picker dialogs, and checks what lands in PreferencesUtil; a second launch must
 * then skip the form. The other two tests plant a legacy pedometer.db and config preferences in
 * device-protected storage and expect ProfileActivity to copy them over, converting some values on
 * the way, or to keep only the settings when the database has no table. Each test starts from
 * empty preferences.
 */
package com.pririnor.stepcount.pages.settingPage

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.google.gson.Gson
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Device-protected storage context where the migration tests write the legacy database and
   * preferences for ProfileActivity to find.
   */
  private val old = app.createDeviceProtectedStorageContext()

  // PreferencesUtil keeps the prefs object of the first test's app: start each test empty.
  @Before
  fun freshPrefs() = PreferencesUtil.clear()

  /**
   * Passes only if the next queued start is MainActivity and the page is finishing; the ?. chain
   * turns a missing intent into a failed assertion instead of an exception, and reading
   * nextStartedActivity takes it off the queue, so each call checks a fresh launch.
   */
  private fun opensMain(profile: ProfileActivity) {
    assertEquals(MainActivity::class.java.name, shadowOf(profile).nextStartedActivity?.component?.className)
    assertTrue(profile.isFinishing)
  }

  /**
   * Sets the newest dialog's first picker to the whole part and, if given, the second to the
   * tenth, then presses its positive button: pick(60, 5) gives 60.5 kg, while pick(165) leaves the
   * second picker alone for a whole-centimetre height.
   */
  private fun pick(whole: Int, tenth: Int? = null) {
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<NumberPickerView>(R.id.npv_number1).value = whole
    tenth?.let { dialog.findViewById<NumberPickerView>(R.id.npv_number2).value = it }
    dialog.findViewById<View>(R.id.md_buttonDefaultPositive).performClick()
  }

  @Test
  fun firstRunSavesGenderWeightHeightThenLaterRunsGoStraightToMain() {
    Global.weight = 70f
    Global.height = 170
    val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    val button = profile.findViewById<TextView>(R.id.button)
    // Choosing a gender is what makes the button appear; the first press then reveals the profile
    // form and relabels the button.
    profile.findViewById<View>(R.id.iv_female).performClick()
    assertEquals(View.VISIBLE, button.visibility)
    button.performClick()
    assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.profile_layout).visibility)
    assertEquals("开始", button.text.toString())

    profile.findViewById<View>(R.id.weight_layout).performClick()
    pick(60, 5)
    assertEquals("60.5 kg", profile.findViewById<TextView>(R.id.weight_value).text.toString())
    profile.findViewById<View>(R.id.height_layout).performClick()
    pick(165)
    assertEquals("165 cm", profile.findViewById<TextView>(R.id.height_value).text.toString())
    // The second press on the same button saves the profile and leaves the page.
    button.performClick()
    // Female is stored as 0; the default 1 makes a missing key fail the check.
    assertEquals(0, PreferencesUtil.getInt("gender", 1))
    assertEquals(60.5f, PreferencesUtil.getFloat("weight"), 0f)
    assertEquals(165, PreferencesUtil.getInt("height"))
    opensMain(profile)

    // A new launch with the saved profile goes straight to MainActivity without any clicks.
    opensMain(Robolectric.buildActivity(ProfileActivity::class.java).setup().get())
  }

  @Test
  fun oldDatabaseAndConfigAreMigratedThenMainOpens() {
    // Two legacy hour records; speed 1.8 and 2.6 must come out as 1 and 2, while the other fields
    // keep their values.
    val hours = """[{"calories":4024.9,"cost_ms":60000,"distance":70.0,"hour":9,"isLastCostZero":true,"speed":1.8,"steps":100},
      {"calories":2012.4,"cost_ms":30000,"distance":35.0,"hour":10,"isLastCostZero":false,"speed":2.6,"steps":50}]"""
    // The legacy schema holds one row per day, with the date as a yyyyMMdd integer and the hours
    // as JSON text; use closes the handle before the activity opens the file.
    old.openOrCreateDatabase("pedometer.db", Context.MODE_PRIVATE, null).use { db ->
      db.execSQL("create table pedometer (_id integer primary key autoincrement, date integer, info text)")
      db.execSQL("insert into pedometer (date, info) values (20190318, ?)", arrayOf(hours))
      // An empty day still becomes its own row.
      db.execSQL("insert into pedometer (date, info) values (20190319, '[]')")
    }
    // Legacy keys carry a key_ prefix, and height and stride are floats; commit writes them
    // synchronously so they exist before the activity starts.
    old.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("key_gender", 0)
      .putFloat("key_weight", 65.5f).putFloat("key_height", 175.9f).putInt("key_goal", 8000)
      .putFloat("key_step_stride", 72.6f).putBoolean("key_stride_from_height", true)
      .putLong("key_last_step_day", 1552977726L).commit()

    opensMain(Robolectric.buildActivity(ProfileActivity::class.java).setup().get())

    // old gender 0 is 男 (1 here); height and stride cut to whole cm
    val p = PreferencesUtil
    assertEquals(listOf(1, 65.5f, 175, 72, 8000, true, 1552977726L), listOf(p.getInt("gender", 0), p.getFloat("weight"),
      p.getInt("height"), p.getInt("step_stride"), p.getInt("goal"), p.getBoolean("stride_from_height"), p.getLong("last_step_day")))
    // Sorted by date so the check does not depend on the order in which listAll returns rows.
    val days = StepsInfo.listAll(StepsInfo::class.java).sortedBy { it.date }
    assertEquals(listOf(20190318, 20190319), days.map { it.date })
    assertEquals(listOf(listOf(9, 100, 1, 60000L, 4024.9f, 70f, true), listOf(10, 50, 2, 30000L, 2012.4f, 35f, false)),
      Gson().fromJson(days[0].info, Array<StepsBean>::class.java)
        .map { listOf(it.hour, it.steps, it.speed, it.cost_ms, it.calories, it.distance, it.isLastCostZero) })
  }

  @Test
  fun unreadableOldDatabaseKeepsTheSettingsAndStillOpensMain() {
    // Creates an empty database file with no pedometer table, so the file exists but there is
    // nothing to read from it.
    old.openOrCreateDatabase("pedometer.db", Context.MODE_PRIVATE, null).close()
    old.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("key_goal", 9000).commit()
    opensMain(Robolectric.buildActivity(ProfileActivity::class.java).setup().get())
    // The goal from the config preferences is still carried over, and no day rows are created.
    assertEquals(9000, PreferencesUtil.getInt("goal"))
    assertEquals(0, StepsInfo.listAll(StepsInfo::class.java).size)
  }
}
