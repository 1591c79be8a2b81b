/*
 * Reads every StepsInfo record sorted by the date column in ascending order and copies them into a
 * new ArrayList.
 */
package com.pririnor.stepcount.pages.reportPage

import com.pririnor.stepcount.bean.StepsInfo

class ReportModel {
    fun getAllData():ArrayList<StepsInfo>{
        val list = ArrayList<StepsInfo>()
        val mAllHis = StepsInfo.listAll(StepsInfo::class.java,"date asc")
        for(i in 0 until  mAllHis.size){
            list.add(mAllHis[i])
        }
        return list
    }
}
