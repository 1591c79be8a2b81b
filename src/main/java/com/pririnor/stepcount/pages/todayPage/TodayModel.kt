/*
 * Reads, deletes and writes today's step list as one JSON record in StepsInfo, keyed by a date
 * derived from the current time in seconds. Writes serialize Global.sCurDayStepList and are
 * throttled by a timestamp kept in preferences, so the limit holds across instances.
 */
package com.pririnor.stepcount.pages.todayPage

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.utils.PreferencesUtil
import com.pririnor.stepcount.utils.TimeUtils

import java.util.ArrayList

class TodayModel {

    var lastSaveTime: Long = 0
    private val saveInterval = 2

    private var mGson = Gson()

    fun getTodayData(): ArrayList<StepsBean>? {
        var ret: ArrayList<StepsBean>?
        try {
            // Takes the first record matching today's date. If there is none, indexing throws and
            // the catch returns null, as it does for JSON that fails to parse.
            val stepsInfo = StepsInfo.find(StepsInfo::class.java, "date=?",
                    *arrayOf(TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000)))[0]
            val stepsStr = stepsInfo.info

            val listType = object : TypeToken<ArrayList<StepsBean>>() {}.type
            ret = mGson.fromJson(stepsStr, listType)

            Logger.e(TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000) + ":" + stepsStr)

        } catch (e: java.lang.Exception) {
            e.toString()
            ret = null
        }
        return ret
    }

    fun delTodayData() {
        try {
            // Looks up today's record and deletes it by id; if there is none, the exception is
            // caught and nothing happens.
            StepsInfo.findById(StepsInfo::class.java, StepsInfo.find(StepsInfo::class.java, "date=?",
                    *arrayOf(TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000)))[0].id).delete()


        } catch (e: java.lang.Exception) {

        }
    }

    fun saveTodayData() {
        // 不能写太过频繁
        lastSaveTime = PreferencesUtil.getLong("lastsavetime", 0L)
        // Times are whole seconds and the check is strict, so a save needs at least 3 seconds
        // since the last one: with last 100, now 102 skips and now 103 saves.
        if (System.currentTimeMillis() / 1000 - lastSaveTime > saveInterval) {
            val stepsStr = mGson.toJson(Global.sCurDayStepList)
            val date = Integer.parseInt(TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000))
            val r = StepsInfo()
            r.date = date
            r.info = stepsStr
            // date is unique, so this replaces today's record.
            r.save()
            Logger.e("saveTodayData")
            PreferencesUtil.saveValue("lastsavetime", System.currentTimeMillis() / 1000)
        }
    }

}
