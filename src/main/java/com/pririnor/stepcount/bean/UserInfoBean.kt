/*
 * Holds a flat set of user and app state values as mutable properties of one class, with no
 * methods or logic of its own. Every property has a default equal to the sample value listed in
 * the class KDoc, so a no-argument instance already carries that whole sample record. Nearly every
 * value property has a Long companion with the _HSpEdit_TS suffix; key_gender is the only one
 * without. Callers read and assign properties directly, and nothing here checks ranges or keeps a
 * value and its companion in step.
 */
package com.pririnor.stepcount.bean

/**
 * Property names reproduce the listed keys exactly, including underscores and mixed case, so any
 * code that matches values to keys by name depends on that spelling staying unchanged.
 */
class UserInfoBean {
    /**
     * key_gender : 0
     * key_last_days_in_week_calories : 0.0
     * key_last_days_in_week_step : 0
     * key_setprofile : false
     * key_stride_from_height : false
     * key_weight : 72.0
     * key_open_times_HSpEdit_TS : 1552978813012
     * key_goal : 5000
     * key_last_start_date : 20190319
     * key_first_date : 20190319
     * key_last_step_day : 20190319
     * key_got_badge_date : 20190318
     * key_got_badge : -1
     * key_button_clicked_button_main_fab : true
     * key_open_times : 4
     * key_max_record : 6000
     * key_step_stride : 70.0
     * key_got_badge_calorie : -1
     * key_last_show_steps : 3
     * key_guide_first_showed : true
     * key_first_of_week : 1
     * pg_model_info : &quot;Xiaomi&quot; &quot;virgo&quot; &quot;MI NOTE LTE&quot; com.miui.home
     * key_last_days_in_week_record_date : 20190319
     * key_web_guide_showed : true
     * key_intro_guide_steps : 1
     * key_should_alive : true
     * key_fix_issue_clicked : true
     * key_got_badge_calorie_HSpEdit_TS : 1552977732460
     * key_button_clicked_button_main_fab_HSpEdit_TS : 1552978257624
     * key_fix_issue_clicked_HSpEdit_TS : 1552978401831
     * key_last_show_steps_HSpEdit_TS : 1552978964023
     * key_first_date_HSpEdit_TS : 1552977726210
     * key_got_badge_HSpEdit_TS : 1552977732460
     * key_first_of_week_HSpEdit_TS : 1552977726210
     * key_got_badge_date_HSpEdit_TS : 1552977732460
     * key_last_show_mills_HSpEdit_TS : 1552977728575
     * key_last_show_mills : 1552977728575
     * key_last_start_date_HSpEdit_TS : 1552977732033
     * pg_model_info_HSpEdit_TS : 1552977726389
     * key_last_days_in_week_calories_HSpEdit_TS : 1552977732458
     * key_last_days_in_week_record_date_HSpEdit_TS : 1552977732458
     * key_guide_first_showed_HSpEdit_TS : 1552977732024
     * key_intro_guide_steps_HSpEdit_TS : 1552978243946
     * key_weight_HSpEdit_TS : 1552978530749
     * key_last_step_day_HSpEdit_TS : 1552977726317
     * key_setprofile_HSpEdit_TS : 1552977731896
     * key_max_record_HSpEdit_TS : 1552977727966
     * key_should_alive_HSpEdit_TS : 1552979247897
     * key_web_guide_showed_HSpEdit_TS : 1552977732027
     * key_goal_HSpEdit_TS : 1552978523286
     * key_step_stride_HSpEdit_TS : 1552978546680
     * key_stride_from_height_HSpEdit_TS : 1552978546680
     * key_last_days_in_week_step_HSpEdit_TS : 1552977732458
     */

    var key_gender: Int = 0
    /**
     * Calories, weight and stride are Double while steps, goals and counters are Int, so
     * fractional values survive only in the Double fields.
     */
    var key_last_days_in_week_calories: Double = 0.0
    var key_last_days_in_week_step: Int = 0
    var key_setprofile: Boolean = false
    var key_stride_from_height: Boolean = false
    var key_weight: Double = 72.0
    /**
     * The _HSpEdit_TS fields are Long because their values exceed the Int range: 1552978813012 is
     * far above 2147483647. This one sits among the value fields rather than with the other
     * companions further down.
     */
    var key_open_times_HSpEdit_TS: Long = 1552978813012L
    var key_goal: Int = 5000
    /**
     * These eight-digit values are stored as plain Int, so nothing here parses or validates them
     * and any Int assignment is accepted.
     */
    var key_last_start_date: Int = 20190319
    var key_first_date: Int = 20190319
    var key_last_step_day: Int = 20190319
    var key_got_badge_date: Int = 20190318
    /**
     * With key_got_badge_calorie, one of only two Int fields whose default is negative (-1); every
     * other Int starts at zero or above.
     */
    var key_got_badge: Int = -1
    var key_button_clicked_button_main_fab: Boolean = true
    var key_open_times: Int = 4
    var key_max_record: Int = 6000
    var key_step_stride: Double = 70.0
    var key_got_badge_calorie: Int = -1
    var key_last_show_steps: Int = 3
    var key_guide_first_showed: Boolean = true
    var key_first_of_week: Int = 1
    /**
     * The string contains the literal entity text &quot;, not quote characters, so code reading
     * this value sees the escaped form.
     */
    var pg_model_info: String = "&quot;Xiaomi&quot; &quot;virgo&quot; &quot;MI NOTE LTE&quot; com.miui.home"
    var key_last_days_in_week_record_date: Int = 20190319
    var key_web_guide_showed: Boolean = true
    var key_intro_guide_steps: Int = 1
    var key_should_alive: Boolean = true
    var key_fix_issue_clicked: Boolean = true
    /**
     * This default, 1552977732460, is shared with key_got_badge_HSpEdit_TS and
     * key_got_badge_date_HSpEdit_TS, so all three badge companions start identical.
     */
    var key_got_badge_calorie_HSpEdit_TS: Long = 1552977732460L
    var key_button_clicked_button_main_fab_HSpEdit_TS: Long = 1552978257624L
    var key_fix_issue_clicked_HSpEdit_TS: Long = 1552978401831L
    var key_last_show_steps_HSpEdit_TS: Long = 1552978964023L
    var key_first_date_HSpEdit_TS: Long = 1552977726210L
    var key_got_badge_HSpEdit_TS: Long = 1552977732460L
    var key_first_of_week_HSpEdit_TS: Long = 1552977726210L
    var key_got_badge_date_HSpEdit_TS: Long = 1552977732460L
    var key_last_show_mills_HSpEdit_TS: Long = 1552977728575L
    /**
     * key_last_show_mills is itself a Long and starts equal to its own companion, both
     * 1552977728575; it is the only value field whose default matches its _HSpEdit_TS field.
     */
    var key_last_show_mills: Long = 1552977728575L
    var key_last_start_date_HSpEdit_TS: Long = 1552977732033L
    var pg_model_info_HSpEdit_TS: Long = 1552977726389L
    var key_last_days_in_week_calories_HSpEdit_TS: Long = 1552977732458L
    var key_last_days_in_week_record_date_HSpEdit_TS: Long = 1552977732458L
    var key_guide_first_showed_HSpEdit_TS: Long = 1552977732024L
    var key_intro_guide_steps_HSpEdit_TS: Long = 1552978243946L
    var key_weight_HSpEdit_TS: Long = 1552978530749L
    var key_last_step_day_HSpEdit_TS: Long = 1552977726317L
    var key_setprofile_HSpEdit_TS: Long = 1552977731896L
    var key_max_record_HSpEdit_TS: Long = 1552977727966L
    var key_should_alive_HSpEdit_TS: Long = 1552979247897L
    var key_web_guide_showed_HSpEdit_TS: Long = 1552977732027L
    var key_goal_HSpEdit_TS: Long = 1552978523286L
    /**
     * Shares its default, 1552978546680, with key_stride_from_height_HSpEdit_TS, so both
     * stride-related companions start identical.
     */
    var key_step_stride_HSpEdit_TS: Long = 1552978546680L
    var key_stride_from_height_HSpEdit_TS: Long = 1552978546680L
    /**
     * Same default as the calories and record-date companions, 1552977732458, so the three
     * last-days-in-week timestamps start identical.
     */
    var key_last_days_in_week_step_HSpEdit_TS: Long = 1552977732458L
}
