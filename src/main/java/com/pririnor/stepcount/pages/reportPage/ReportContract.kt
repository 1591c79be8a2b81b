/*
 * Defines the report page contract: the presenter changes the type, loads all data, returns
 * nullable week, month and day report lists and sums data, and the view redraws from a step bean.
 */
package com.pririnor.stepcount.pages.reportPage

import com.pririnor.stepcount.bean.ReportBean
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.pages.mainPage.IBaseView

import java.util.ArrayList

interface ReportContract {
    interface Presenter {
        fun changeType(type: Int)
        fun initAllData()
        fun initWeekData(): ArrayList<ReportBean>?
        fun initMonthData(): ArrayList<ReportBean>?
        fun initDayData(): ArrayList<ReportBean>?
        fun sumAllData()
    }

    interface View : IBaseView<ReportPresenter?> {
        fun updateUI(bean: StepsBean?)
    }
}
