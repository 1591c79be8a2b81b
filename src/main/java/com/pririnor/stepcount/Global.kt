package com.pririnor.stepcount

import com.pririnor.stepcount.bean.StepsBean

class Global {
  companion object {
    /**
     * Runtime settings are overwritten from SettingModel in StepApp.initConfig; the values here
     * apply only before that runs.
     */
    var sensitivity = 2// 传感器灵敏度
    var sShowCurSteps = 0 // 首页显示的步数
    var sSensorStepCount = 0 // sensor的当小时运动步数
    var sPreviousReceiverStep = 0 // 前台状态， 保存 系统boot到现在的运动步数
    var sPauseStartStepCount = 0// 暂停时的sensor步数
    var isStepServicePause = false//  计数状态是否暂停
    var sCurWeekStepsAvg = 0 // 本周平均 步数
    var sCurWeekStepsSum = 0 // 本周7天 总步数
    // 当日步数集合
    var sCurDayStepList = ArrayList<StepsBean>()
    var sShowCurCalories = "0"  //首页显示的当日卡路里
    var first_date = 20190319 // 第一天记录日期
    var last_start_date = 20190319 // 最后一次启动日期
    var first_of_week = 1 // 星期日为开头
    var last_step_day = 0L // 最后计步日期
    var open_times = 4// 启动次数
    var pg_model_info = "&quot;Xiaomi&quot; &quot;virgo&quot; &quot;MI NOTE LTE&quot; com.miui.home" // 机型信息
    var web_guide_showed = true //是否显示教程
    var got_badge = -1 // 领取的徽章
    var got_badge_date = 20190318 // 上次领取徽章时间
    var got_badge_calorie = -1 // 领取的徽章
    var open_times_HSpEdit_TS = 1552978813012L // 时间戳
    var button_clicked_button_main_fab = true
    var guide_first_showed = true
    var last_show_steps = 3 //上次弹窗显示的步数
    var should_alive = true // 是否应该常驻
    var last_report_time = 0L // 上次上报计步时间
    var stride_from_height = false //是否根据身高算步幅
    var reminder_minute: Int = 0 // 提醒的分钟
    var isReminder: Boolean = false // 是否开启提醒
    /**
     * Comma-separated day indexes from 0 to 6, matching first_of_week where 0 is the first day of
     * the week.
     */
    var reminder_week_index = "0,1,2,3,4,5,6"//提醒日期 0-6 星期
    var reminder_hour: Int = 18 // 提醒的小时
    var setprofile: Boolean = false
    var fix_issue_clicked = true // 是否点击修复
    var height = 170 // int 厘米
    var weight = 72.0f  //  千克
    var goal = 6000 // int 计步目标
    var step_stride = 70 //cm
    var gender = 0 // 性别 int
    var last_days_in_week_step = 0 //int
    var last_days_in_week_calories = 0.0  //double
    var last_days_in_week_record_date = 20190319
    var max_record = 6000 // 日最大记录
    var intro_guide_steps = 1
    var isNotification = true//是否开启通知栏
     /**
      * Ad slot ids kept as compile-time constants; they are not loaded from settings.
      */
     const val gdtAppSplashId = 6050777175154608L
     const val ttSplashId = 832240669
     var goal_Distance = 0f
     var goal_Calories = 0f
    var goal_Step = 0
  }
}
