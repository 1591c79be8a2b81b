/*
 * Keeps each user setting in two places: a persisted preference under a fixed string key and a
 * matching field on Global. Every update method writes the preference first and then copies the
 * same value into Global, so in-memory readers see the change without reloading. The get methods
 * read only the preference and return a built-in default when the key has never been written.
 * Global and storage therefore agree only after an update, not after a get.
 */
package com.pririnor.stepcount.pages.settingPage

import com.orhanobut.logger.Logger
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.Utils

class SettingModel {
    /**
     * Stored under "goal"; getGoal falls back to 6000 while the key is unset.
     */
    fun updateGoal(goal: Int) {
        PreferencesUtil.saveValue("goal", goal)
        Global.goal = goal
    }

    fun getGoal(): Int {
        return PreferencesUtil.getInt("goal", 6000)
    }

    fun updateSensitivity(sensitivity: Int) {
        PreferencesUtil.saveValue("sensitivity", sensitivity)
        Global.sensitivity = sensitivity
    }

    fun getSensitivity(): Int {
        return PreferencesUtil.getInt("sensitivity", 3)
    }

    fun updateWeight(value: Float) {
        PreferencesUtil.saveValue("weight", value)
        Global.weight = value
    }

    fun getWeight(): Float {
        return PreferencesUtil.getFloat("weight", 70f)
    }

    fun updateGender(g: String) {
        // The string is turned into an int by Utils.convertGenderInt, and that int, not the
        // string, is stored and placed in Global; getGender returns it with default 1.
        val type = Utils.convertGenderInt(g)
        PreferencesUtil.saveValue("gender", type)
        Global.gender = type
    }

    fun getGender(): Int {
        return PreferencesUtil.getInt("gender", 1)
    }

    fun updateHeight(v: Int) {
        PreferencesUtil.saveValue("height", v)
        Global.height = v
    }

    fun getHeight(): Int {
        return PreferencesUtil.getInt("height", 170)
    }

    fun updateStepStride(v: Int) {
        PreferencesUtil.saveValue("step_stride", v)
        Global.step_stride = v
    }

    fun getStepStride(): Int {
        return PreferencesUtil.getInt("step_stride", 70)
    }

    /**
     * Stored under "stride_from_height"; getstride_from_height reads true until this has been
     * called once.
     */
    fun updatestride_from_height(b: Boolean) {
        PreferencesUtil.saveValue("stride_from_height", b)
        Global.stride_from_height = b
    }

    fun getstride_from_height(): Boolean {
        return PreferencesUtil.getBoolean("stride_from_height", true)
    }

    fun saveLastStepDay(l: Long) {
        PreferencesUtil.saveValue("last_step_day", l)
        Global.last_step_day = l
    }

    /**
     * Logs an error-level message on every read, and returns 0L until saveLastStepDay has run
     * once.
     */
    fun getLastStepDay(): Long {
        Logger.e("get last stepday")
        return PreferencesUtil.getLong("last_step_day", 0L)
    }

    /**
     * Unlike the update methods, this writes only the preference and leaves Global untouched, so
     * the value is reachable only through getPreviousReceiverStep.
     */
    fun savepreviousReceiverStep(step: Int) {
        PreferencesUtil.saveValue("previousReceiverStep", step)
    }

    fun getPreviousReceiverStep(): Int {
        return PreferencesUtil.getInt("previousReceiverStep", 0)
    }

    /**
     * Hour and minute live under separate keys; their defaults combine to 18:00 when neither was
     * set.
     */
    fun updateReminderHour(hour: Int) {
        PreferencesUtil.saveValue("reminder_hour", hour)
        Global.reminder_hour = hour
    }

    fun getReminderHour(): Int {
        return PreferencesUtil.getInt("reminder_hour", 18)

    }

    fun updateReminderMinute(minute: Int) {
        PreferencesUtil.saveValue("reminder_minute", minute)
        Global.reminder_minute = minute
    }

    fun getReminderMinute(): Int {
        return PreferencesUtil.getInt("reminder_minute", 0)
    }

    fun updateIsReminder(flag: Boolean) {
        PreferencesUtil.saveValue("is_reminder", flag)
        Global.isReminder = flag
    }

    fun getIsReminder(): Boolean {
        return PreferencesUtil.getBoolean("is_reminder", false)
    }

    /**
     * This reads the saved flag only; the update below also sets Global.isStepServicePause.
     */
    fun getIsPause(): Boolean {
        return PreferencesUtil.getBoolean("is_pause", false)
    }

    fun updateIsPause(flag: Boolean) {
        PreferencesUtil.saveValue("is_pause", flag)
        Global.isStepServicePause = flag
    }

    /**
     * Days are kept as one comma-separated string; the default lists all seven indices 0 through
     * 6.
     */
    fun updateReminderWeek(weeks: String) {
        PreferencesUtil.saveValue("reminder_week_index", weeks)
        Global.reminder_week_index = weeks
    }

    fun getReminderWeek(): String {
        return PreferencesUtil.getString("reminder_week_index", "0,1,2,3,4,5,6")
    }

    fun updateNotification(flag: Boolean) {
        PreferencesUtil.saveValue("is_notification", flag)
        Global.isNotification = flag
    }

    fun getNotification(): Boolean {
        return PreferencesUtil.getBoolean("is_notification", true)
    }

    /**
     * Stored as a Long under "last_report_time"; getLastReportTime returns 0L until first set.
     */
    fun updateLastReportTime(time: Long) {
        PreferencesUtil.saveValue("last_report_time", time)
        Global.last_report_time = time
    }

    fun getLastReportTime(): Long {
        return PreferencesUtil.getLong("last_report_time", 0L)
    }
}
