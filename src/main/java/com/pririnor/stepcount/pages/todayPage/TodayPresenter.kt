/*
 * Turns the step service's broadcast step readings into per-hour StepsBean records kept in
 * Global.sCurDayStepList, and starts, pauses, stops and resets that service. StepsReceiver passes
 * each reading to packStepsBean, which works out the steps since the previous reading.
 * pushGlobalData merges that into the matching hour, countTimeData totals the day for the view,
 * and SettingModel and TodayModel save the result. Global fields and mLastStepsTime carry state
 * from one broadcast to the next, so each increment depends on the call before it. startService
 * checks whether the stored list still belongs to today before launching the service.
 */
package com.pririnor.stepcount.pages.todayPage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.orhanobut.logger.Logger
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.pages.reportPage.ReportPresenter
import com.pririnor.stepcount.pages.settingPage.SettingModel
import com.pririnor.stepcount.service.StepsService
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.ServiceUtils
import com.pririnor.stepcount.utils.StepsUtils
import com.pririnor.stepcount.utils.TimeUtils

class TodayPresenter : TodayContract.Presenter {
    var mTodayCallBack: TodayContract.View? = null
    var mTodayModel: TodayModel? = null
    var stepServiceIntent: Intent? = null
    var mReportPresenter: ReportPresenter = ReportPresenter()

    fun setTodayCallBack(callback: TodayContract.View) {
        this.mTodayCallBack = callback
    }

    init {
        mTodayModel = TodayModel()
    }

    //现在和上一次广播的时间
    var mNowStepsTime: Long = 0
    var mLastStepsTime: Long = 0
    /**
     * Gaps of 5000 ms or more between broadcasts add no active time (see countCostMS).
     */
    private val mSaveCostMSInterval = 1000 * 5

    //获取
    fun initTodayTimeData() {
        // Any exception while loading is swallowed, leaving Global.sCurDayStepList unchanged.
        try {
            //获取当天的clickSteps数据
            if (mTodayModel?.getTodayData() != null)
                Global.sCurDayStepList = mTodayModel?.getTodayData()!!
        } catch (e: Exception) {
        }
    }

    //计算今天的步数
    fun initTodayData(): StepsBean? {
        // Sums all hourly records into one bean, or returns null if the loop throws. gloalStep is
        // set to Global.goal only inside the loop, so an empty list leaves it at its default.
        var today: StepsBean? = StepsBean()
        try {
            for (data in Global.sCurDayStepList) {
                today!!.steps += data.steps
                today!!.calories += data.calories
                today!!.distance += data.distance
                today!!.gloalStep = Global.goal
                today!!.cost_ms += data.cost_ms
            }
        } catch (e: Exception) {
            today = null
        }

        return today

    }

    /**
     * 同一个小时合并
     */
    fun pushGlobalData(bean: StepsBean) {
        // Records with the same hour are merged. For example, hour 14 holding 100 steps plus an
        // incoming hour-14 bean with 20 steps gives one record with 120 steps, while an hour-15
        // bean is appended. The merged calories and distance are recomputed from bean.steps using
        // the current Global.weight, not copied from bean.
        var isFind = false
        if (Global.sCurDayStepList != null) {
            //遍历找到同一个小时 叠加数据
            for (i in Global.sCurDayStepList.indices) {
                if (Global.sCurDayStepList[i].hour == bean.hour) {
                    isFind = true
                    Global.sCurDayStepList[i].calories += StepsUtils.countCalories(Global.weight, bean.steps)
                    Global.sCurDayStepList[i].distance += StepsUtils.countDistance(bean.steps)
                    Global.sCurDayStepList[i].cost_ms += bean.cost_ms
                    Global.sCurDayStepList[i].steps += bean.steps
                    break
                }
            }
        } else {
            Global.sCurDayStepList = ArrayList()
            Global.sCurDayStepList.add(bean)
            return
        }

        if (!isFind) {
            Global.sCurDayStepList.add(bean)
        }
    }

    //设置数据
    private fun packStepsBean(data: Int): StepsBean {
        val stepsBean = StepsBean()
        // Example: previous reading 500 and data 530 give 30 steps. If data drops below the
        // previous reading, e.g. 20 after 500, the raw 20 is used as the increment.
        val tempSteps = data - Global.sPreviousReceiverStep//计算增量
        if (tempSteps < 0) {
            stepsBean.steps = data//传值改变 不处理
        } else {
            stepsBean.steps = tempSteps
        }
        stepsBean.hour = TimeUtils.getCurHour() //Global  真实时间(如： 14：30=》14)
        stepsBean.calories = StepsUtils.countCalories(Global.weight, stepsBean.steps)
        stepsBean.distance = StepsUtils.countDistance(stepsBean.steps)
        stepsBean.cost_ms = countCostMS()

        Logger.e("packStepsBean--------------------\n sPreviousReceiverStep：" + Global.sPreviousReceiverStep + " \nsteps:" + stepsBean.steps + "\n hour:" + stepsBean.hour + "\n calories:" + stepsBean.calories+" \n distance:"+stepsBean.distance+"\n cost_ms:"+stepsBean.cost_ms+"\n")

        // Must run after the increment is computed so that the next broadcast is measured from
        // this reading. onReceive saves this value afterwards.
        Global.sPreviousReceiverStep = data

        return stepsBean
    }

    //步数之间的间隔时间
    private fun countCostMS(): Long {
        // Example: broadcasts at 10000 and 13000 ms give 3000. A following one at 19000 ms gives
        // 6000, which is at least 5000, so it returns 0.
        mNowStepsTime = System.currentTimeMillis()
        val temp = mNowStepsTime - mLastStepsTime
        mLastStepsTime = mNowStepsTime
        if (temp >= mSaveCostMSInterval) {
            //间隔时间过长 补 0
            return 0
        }
        return temp
    }


    fun clearCurDayData() {
        Global.sCurDayStepList = ArrayList()
    }

    //计算当天数据
    fun countTimeData(): StepsBean? {
        var today = StepsBean()
        // Unlike initTodayData, returns null only for a null list and leaves gloalStep unset.
        if (Global.sCurDayStepList == null)
            return null
        val N = Global.sCurDayStepList.size
        for (i in 0 until N) {
            today.steps += Global.sCurDayStepList[i].steps
            today.cost_ms += Global.sCurDayStepList[i].cost_ms
            today.calories += Global.sCurDayStepList[i].calories
            today.distance += Global.sCurDayStepList[i].distance
        }
        return today
    }


    //在today  数据不为null条件下 调用
    fun lastTimeSteps(): Int {
        if (Global.sCurDayStepList == null || Global.sCurDayStepList.size <= 0) {
            Logger.e("lastTimeSteps 0")
            return 0
        }
        // Returns the steps of the most recently appended record, not the day's total.
        return Global.sCurDayStepList.last().steps
    }

    override fun registerReceiver(context: Context) {
        //注册广播接收者  动态注册
        context.applicationContext.registerReceiver(stepsReceiver, IntentFilter("com.syd.stepcount.nowBuSu"))
    }

    override fun unRegisterReceiver(context: Context) {

        Logger.e("unRegisterReceiver------------")
        //反注册
        context.applicationContext.unregisterReceiver(stepsReceiver)
    }

    override fun startService(context: Context, isPauseToStart: Boolean) {
        stepServiceIntent = Intent(context, StepsService::class.java)
        // The pause flag is cleared before the day check and the service launch.
        settingModel.updateIsPause(false)

        val lastSteps: Int
        // Both Global.last_step_day and the current time are compared in seconds.
        if (TimeUtils.checkSameDay(Global.last_step_day, System.currentTimeMillis() / 1000)) {
            //同一天
            lastSteps = lastTimeSteps()
        } else {
            //新的一天
            Logger.e("新的一天开始了")
            clearCurDayData()
            Logger.e("startService")
            mTodayCallBack?.updateUI(countTimeData())
            // On a new day the list is emptied, the view gets zero totals and any running service
            // is stopped before the launch check below.
            stopService(context)
            lastSteps = 0
        }


        if (!ServiceUtils.isServiceRunning(context, StepsService::class.java.name)) {

            // Resuming from pause starts the service at 0 rather than at the last record's steps.
            val initNowBuSu = if (isPauseToStart) 0 else lastSteps
            stepServiceIntent!!.putExtra("initNowBuSu", initNowBuSu)

            //服务死掉走此处
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.e("server:startForegroundService")
                context.startForegroundService(stepServiceIntent)
            } else {
                context.startService(stepServiceIntent)
            }
        } else {
            Logger.e("StepsService 已在运行")
        }

    }

    override fun pauseService(context: Context) {
        settingModel.updateIsPause(true)
        // The sensor count at pause time is kept in Global.sPauseStartStepCount.
        Global.sPauseStartStepCount = Global.sSensorStepCount
        Logger.e("暂停时的步数:" + Global.sPauseStartStepCount)
        stopService(context)
    }

    override fun stopService(context: Context) {
        if (ServiceUtils.isServiceRunning(context, StepsService::class.java.name)) {
            context.stopService(stepServiceIntent)
        }
    }


    /**
     * The receiver is unregistered before stored data is deleted, so no broadcast writes records
     * mid-reset. It is then registered again, the list is cleared, the view gets zero totals, and
     * report and today data are reloaded.
     */
    fun dataReset(cxt: Context) {
        stopService(cxt)
        unRegisterReceiver(cxt)
        mTodayModel!!.delTodayData()
        stopService(cxt)
        registerReceiver(cxt)
        clearCurDayData()
        Logger.e("dataReset")
        mTodayCallBack?.updateUI(countTimeData())

        mReportPresenter.initAllData()
        initTodayTimeData()
    }

    fun isShowPermissionDialog(): Boolean {
        return PreferencesUtil.getBoolean("isShowPermissionDialog", false)
    }

    fun setShowPermissionDialog() {
        PreferencesUtil.saveValue("isShowPermissionDialog", true)
    }

    var stepsReceiver = StepsReceiver()

    inner class StepsReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action == "com.syd.stepcount.nowBuSu") {

                val data = intent.getIntExtra("nowBuSu", 0)

                // A missing extra defaults to 0, and zero or negative values are dropped with no
                // record, save or UI update.
                if (data <= 0) return

                // packStepsBean updates Global.sPreviousReceiverStep here, which is the value
                // saved just below.
                pushGlobalData(packStepsBean(data))

                mTodayCallBack?.updateUI(countTimeData())

                settingModel.saveLastStepDay(System.currentTimeMillis() / 1000)
                settingModel.savepreviousReceiverStep(Global.sPreviousReceiverStep)

                mTodayModel?.saveTodayData()

            }
        }
    }


    internal var settingModel: SettingModel = SettingModel()

}
