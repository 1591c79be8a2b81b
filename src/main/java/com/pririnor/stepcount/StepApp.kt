/*
 * Sets up the app process on start: it stores itself in instance, prepares logging and
 * SugarContext, loads persisted settings into Global through SettingModel, and restores or resets
 * the saved step baseline. Third-party SDKs start only once the stored isFirstAgreement flag is
 * false. A process lifecycle observer, fed by activity callbacks with the page in front, can show
 * the splash screen again when the app returns from the background.
 */
package com.pririnor.stepcount

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.dotools.umlibrary.UMPostUtils
import com.dotools.utils.ChannelMgr
import com.pririnor.stepcount.utils.TimeUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.orm.SugarContext
import com.pririnor.stepcount.pages.settingPage.SettingModel
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.Utils

class StepApp : Application() {

  var settingModel = SettingModel()

  override fun onCreate() {
    super.onCreate()
    // Set first, so instance is non-null for the rest of onCreate and afterwards.
    instance = this
    initLogger()
    SugarContext.init(this)
    // Each process starts with an empty list for today's steps.
    Global.sCurDayStepList = ArrayList()
    initConfig()
    initPreviousStep()

    UMPostUtils.preInit(this, ChannelMgr.getUmengKey(this), ChannelMgr.getUmengChannel(this))

    // The default is true, so the SDKs stay off until the agreement flag has been stored as false.
    if (PreferencesUtil.getBoolean("isFirstAgreement", true).not()) {
      Utils.initThirdSdk(this)
    }
    initSplashProcessLife()
  }

  fun initLogger() {
    val formatStrategy = PrettyFormatStrategy
      .newBuilder() // 是否显示线程信息
      .showThreadInfo(false) // 要显示的方法行数
      .methodCount(0) // 设置方法偏移值
      .methodOffset(7) // 日志标记
      .tag("stepcount").build()
    Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
      // Returning false for every priority silences all Logger output through this adapter.
      override fun isLoggable(priority: Int, tag: String?): Boolean = false
    })
  }


  /**
   * Restores the saved boot step baseline only when it was saved on the current day. Otherwise it
   * sets the baseline to 0 in both Global and storage, so an older count is not carried over.
   */
  fun initPreviousStep() {
    val previousReceiverStep = settingModel.getPreviousReceiverStep()
    val lastUpdateData = PreferencesUtil.getLong("lastsavetime", 0L)
    // The current time is passed in seconds, and a missing lastsavetime reads as 0.
    val sameDay = TimeUtils.checkSameDay(lastUpdateData, System.currentTimeMillis() / 1000)
    if (sameDay) {
      Global.sPreviousReceiverStep = previousReceiverStep
    } else {
      Global.sPreviousReceiverStep = 0
      settingModel.savepreviousReceiverStep(0)
    }

  }

  /**
   * Copies the persisted settings from SettingModel into Global, which the rest of the app reads
   * from memory.
   */
  private fun initConfig() {
    Global.height = settingModel.getHeight()
    Global.weight = settingModel.getWeight()
    Global.goal = settingModel.getGoal()
    Global.step_stride = settingModel.getStepStride()
    Global.gender = settingModel.getGender()
    Global.stride_from_height = settingModel.getstride_from_height()
    Global.sensitivity = settingModel.getSensitivity()
    Global.last_step_day = settingModel.getLastStepDay()
    Global.reminder_hour = settingModel.getReminderHour()
    Global.reminder_minute = settingModel.getReminderMinute()
    Global.isReminder = settingModel.getIsReminder()
    Global.reminder_week_index = settingModel.getReminderWeek()
    Global.isNotification = settingModel.getNotification()
    Global.last_report_time = settingModel.getLastReportTime()
    Global.isStepServicePause = settingModel.getIsPause()
  }

  // 是否为主进程
  private fun isMainProcess(application: Context): Boolean {
    return application.applicationContext.packageName == getCurrentProcessName(application)
  }

  /**
   * Scans the running processes for this pid and returns an empty string when none matches.
   */
  private fun getCurrentProcessName(application: Context): String {
    val pid = android.os.Process.myPid()
    val mActivityManager = application.applicationContext
      .getSystemService(ACTIVITY_SERVICE) as ActivityManager
    var processName: String = ""
    for (appProcess in mActivityManager.runningAppProcesses) {
      if (appProcess.pid == pid) {
        processName = appProcess.processName
      }
    }
    return processName
  }

  override fun onTerminate() {
    super.onTerminate()
    SugarContext.terminate()
  }

  /**
   * Built on first use. Returning to the app while any of these pages is in front starts no new
   * splash.
   */
  private val lifecycleObserver: ProcessLifecycleObserver by lazy {
    ProcessLifecycleObserver(this).apply {
      limitName = arrayOf(
        "SplashActivity", "FullVideoActivity", "TTFsEpVkActivity", "TTFsVkActivity",
        "TTDelegateActivity", "TTLPActivity", "TastefulThemeActivity"
      )
    }
  }

  private fun initSplashProcessLife() {
    ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver) // 生命周期观察者
    // Records the most recently created or resumed activity, so check sees the page that was in
    // front before the app went to the background.
    registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
      override fun onActivityPaused(activity: Activity) {
      }

      override fun onActivityStopped(activity: Activity) {
      }

      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
      override fun onActivityDestroyed(activity: Activity) {}
      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.e("onActivityCreated",activity.localClassName)
        lifecycleObserver.nowShowActivityName = activity.localClassName
      }
      override fun onActivityStarted(activity: Activity) {}
      override fun onActivityResumed(activity: Activity) {
        Log.e("onActivityResumed",activity.localClassName)
        lifecycleObserver.nowShowActivityName = activity.localClassName
      }
    })
  }

  companion object {
    var isFullVideoIng = false
    /**
     * Null until onCreate assigns it.
     */
    var instance: Application? = null

  }
}
