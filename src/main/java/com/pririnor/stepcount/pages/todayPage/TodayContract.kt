/*
 * Declares the two sides of the today page: the view receives StepsBean updates, and the presenter
 * registers receivers and starts, pauses and stops the step service.
 */
package com.pririnor.stepcount.pages.todayPage

import android.content.Context
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.pages.mainPage.IBaseView

interface TodayContract {

    interface View : IBaseView<TodayPresenter> {
        fun updateUI(stepsBean: StepsBean?)
    }

    interface Presenter {
        fun registerReceiver(context: Context)
        fun unRegisterReceiver(context: Context)
        fun startService(c: Context, isPauseToStart: Boolean)
        fun stopService(c: Context)
        fun pauseService(c: Context)
    }
}
