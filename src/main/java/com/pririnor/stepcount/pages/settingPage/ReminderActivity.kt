/*
 * Edits the step reminder: its on/off switch, its time of day and its repeat days, starting from
 * the saved values in Global. Edits live in the tmp fields and reminderWeekIndex until saveConfig
 * writes them through SettingModel. Leaving by the toolbar arrow or the back key compares the
 * edits with Global. When anything differs, it asks whether to save before closing. The save
 * button saves without asking.
 */
package com.pririnor.stepcount.pages.settingPage

import android.app.TimePickerDialog
import android.os.Bundle

import com.afollestad.materialdialogs.MaterialDialog
import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import kotlinx.android.synthetic.main.activity_reminder.*

class ReminderActivity : BaseActivity() {
    // Unsaved reminder time; onCreate loads it from Global and the time picker overwrites it.
    var tmpHour: Int = 0
    var tmpMinute: Int = 0
    private val mSettingModel = SettingModel()
    // Switch state as loaded from Global. It only tells whether the switch has changed, because
    // saveConfig reads the switch itself.
    var tmpIsReminder: Boolean = true//提醒的初始状态
    // Comma-separated week_name indices of the chosen days, e.g. "0,2,4". getDatebyIndex sets it
    // as a side effect.
    var reminderWeekIndex = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        toolbar.setTitle(R.string.reminder)
        toolbar.setNavigationIcon(R.drawable.ic_backarrow)
        toolbar.setNavigationOnClickListener {
            // The chosen days are compared with the saved ones, so any other set asks to save.
            if (sc_button.isChecked == tmpIsReminder &&
                    tmpHour == Global.reminder_hour &&
                    tmpMinute == Global.reminder_minute && reminderWeekIndex == Global.reminder_week_index
            ) {
                finish()
                return@setNavigationOnClickListener

            }

            // Both answers close the screen; only the positive one saves first.
            MaterialDialog.Builder(this)
                    .negativeText(R.string.btn_cancel)
                    .positiveText(R.string.btn_confirm_save)
                    .content(R.string.save_changes)
                    .onPositive { dialog, which ->
                        saveConfig()
                        dialog.dismiss()
                        finish()
                    }.onNegative { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
        }
        // The saved values are loaded before the views are filled, so the close checks see no
        // change until the user edits something.
        tmpHour = Global.reminder_hour
        tmpMinute = Global.reminder_minute
        tmpIsReminder = Global.isReminder
        reminderWeekIndex = Global.reminder_week_index
        iv_drop_down.setOnClickListener { showPickerDialog() }
        iv_drop_down_2.setOnClickListener {
            showReminderDateDialog()
        }
        sc_button.isChecked = tmpIsReminder

        tv_day_list.text = getDatebyIndex(reminderWeekIndex)
        iv_reminder_time_content.text = convertHHmm(tmpHour, tmpMinute)
        tv_save_button.setOnClickListener {
            saveConfig()
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }
    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }
    private fun showPickerDialog() {
        val hour = Global.reminder_hour
        val minute = Global.reminder_minute
        // The picker opens at the saved time, not at an unsaved pick made earlier. Its result
        // changes only the label and the tmp fields.
        TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { picker, hourOfDay, minute ->
            iv_reminder_time_content.text = convertHHmm(hourOfDay, minute)
            tmpHour = hourOfDay
            tmpMinute = minute
        }, hour, minute, true).show()
    }

    // Formats a 24-hour time. Minutes are always padded to two digits, but hours only when zero,
    // so (7, 5) gives "7:05", (0, 30) gives "00:30" and (13, 0) gives "13:00".
    private fun convertHHmm(h: Int, m: Int): String {
        val hourString = if (h == 0) "00" else h.toString()
        val mString = m.toString().padStart(2, '0')
        return "$hourString:$mString"
    }

    private fun showReminderDateDialog() {
        // All seven days start checked each time the dialog opens, whatever was chosen before. The
        // callback returns true, so every selection is accepted.
        val integers = arrayOf(0, 1, 2, 3, 4, 5, 6)
        MaterialDialog.Builder(this)
                .title("重复")
                .items(R.array.week_name)
                .itemsCallbackMultiChoice(integers) { dialog, integers, sequences -> true }
                .positiveText(R.string.btn_confirm_ok)
                .negativeText(R.string.btn_cancel)
                .onPositive { dialog, action ->
                    val indices = dialog.selectedIndices
                    // with no day selected the previous choice is kept
                    indices?.takeIf { it.isNotEmpty() }?.let {
                        // Joins the selected indices with commas and drops the trailing one, so
                        // indices 1 and 3 become "1,3".
                        var text = ""
                        it.forEach {
                            text += "$it,"
                        }
                        tv_day_list.text = getDatebyIndex(text.substring(0, text.length - 1))

                    }

                }
                .show()


    }

    // Turns an index list into day names and records the list in reminderWeekIndex; for example,
    // "1,3" gives the week_name entries at 1 and 3 joined by a comma. Each part must parse as an
    // int within the array's range.
    fun getDatebyIndex(ids: String): String {
        reminderWeekIndex = ids
        val array = resources.getStringArray(R.array.week_name)
        var text: String = ""
        ids.split(",").forEach {
            text += array[it.toInt()] + ","
        }
        return text.substring(0, text.length - 1)
    }

    // Writes the reminder through SettingModel. The switch is read live, while the time and days
    // come from the pending fields.
    fun saveConfig() {
        mSettingModel.updateReminderHour(tmpHour)
        mSettingModel.updateReminderMinute(tmpMinute)
        mSettingModel.updateIsReminder(sc_button.isChecked)//是否设置提醒
        mSettingModel.updateReminderWeek(reminderWeekIndex)
    }

    override fun onBackPressed() {
        // Uses the same unchanged check as the toolbar arrow. With nothing changed, the activity
        // closes at once without a dialog.
        if (sc_button.isChecked == tmpIsReminder &&
                tmpHour == Global.reminder_hour &&
                tmpMinute == Global.reminder_minute && reminderWeekIndex == Global.reminder_week_index
        ) {
            super.onBackPressed()
            return
        }
        MaterialDialog.Builder(this)
                .negativeText(R.string.btn_cancel)
                .positiveText(R.string.btn_confirm_save)
                .content(R.string.save_changes)
                .onPositive { dialog, which ->
                    saveConfig()
                    dialog.dismiss()
                    super.onBackPressed()
                }.onNegative { dialog, which ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .show()

    }
}
