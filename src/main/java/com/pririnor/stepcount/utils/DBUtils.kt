/*
 * Migrates data from an older storage layout into the current models: the "config"
 * SharedPreferences go into SettingModel, and each row of the pedometer SQLite table becomes a
 * saved StepsInfo. On API 24 and above, all reads go through the device-protected storage context.
 * Each row's JSON list of PedometerBean is parsed, copied field by field into StepsBean, and
 * written back as JSON. extendsDBandShare runs the settings step and then the database step.
 * checkDBexist tests for the old database file without opening it.
 */
package com.pririnor.stepcount.utils

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pririnor.stepcount.bean.PedometerBean
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.pages.settingPage.SettingModel
import java.io.File

class DBUtils() {

    /**
     * Any exception is swallowed silently; if extendsShareDb throws, readDB never runs, and rows
     * saved before a failure inside readDB stay saved.
     */
    fun extendsDBandShare(context: Context) {
        try {
            extendsShareDb(context)
            readDB(context)
        } catch (e: Exception) {
        }
    }

    /**
     * Tests the file only, because openOrCreateDatabase in readDB would create an empty database
     * if none existed.
     */
    fun checkDBexist(cxt: Context): Boolean {
        val context = if (Build.VERSION.SDK_INT >= 24)
            cxt.createDeviceProtectedStorageContext()
        else
            cxt

        val path = context.getDatabasePath("pedometer.db").path
        val file = File(path)
        return file.exists()

    }

    fun  readDB(cxt: Context) {
        // Uses the same storage context as checkDBexist, so both look at the same file.
        val context = if (Build.VERSION.SDK_INT >= 24)
            cxt.createDeviceProtectedStorageContext()
        else
            cxt
        val database = context.openOrCreateDatabase("pedometer.db", Context.MODE_PRIVATE, null)
        // Columns are read by position: index 1 as the int date and index 2 as the JSON text,
        // while index 0 is skipped.
        val cursor = database.rawQuery("select * from pedometer", null)
        if (cursor != null){
            val oldlist = ArrayList<StepsInfo>()
            while (cursor.moveToNext()){
                val date = cursor.getInt(1)
                val info = cursor.getString(2)
                val stepsInfo = StepsInfo()
                stepsInfo.date =date
                stepsInfo.info = info
                oldlist.add(stepsInfo)
            }
            // The cursor is closed before migration begins; the database stays open until the end
            // of the method.
            cursor.close()
            extendsOldVersionDB(oldlist)

        }
        database.close()
    }

    /**
     * A null or empty list does nothing; otherwise each row is converted and saved on its own.
     */
    private  fun extendsOldVersionDB(oldlist: ArrayList<StepsInfo>?) {
        if (oldlist != null && oldlist.size > 0) {
            val gson = Gson()
            for ( info in oldlist ){
                val newinfo =StepsInfo()
                newinfo.date =info.date
                val oldinfo = info.info
                Log.e("ttyy",oldinfo.toString())
                // Text that is not valid JSON makes Gson throw, which escapes to the catch in
                // extendsDBandShare and stops the remaining rows.
                val localList = gson.fromJson<List<PedometerBean>>(oldinfo, object : TypeToken<List<PedometerBean>>() {
                }.type)
                val stepsList = ArrayList<StepsBean>()
                for (pedometerBean in localList) {
                    val stepsBean = StepsBean()
                    stepsBean.calories = pedometerBean.calories
                    stepsBean.cost_ms = pedometerBean.cost_ms
                    stepsBean.distance = pedometerBean.distance
                    stepsBean.hour = pedometerBean.hour
                    stepsBean.isLastCostZero = pedometerBean.isLastCostZero
                    // toInt truncates, e.g. a speed of 3.9 becomes 3.
                    stepsBean.speed = pedometerBean.speed.toInt()
                    stepsBean.steps = pedometerBean.steps

                    stepsList.add(stepsBean)
                }
                newinfo.info = gson.toJson(stepsList)
                newinfo.save()
                Log.e("ttyy", "继承一条数据")
            }

        }

    }

    fun extendsShareDb(cxt: Context) {

        val context =
            if (Build.VERSION.SDK_INT >= 24)
                cxt.createDeviceProtectedStorageContext()
            else
                cxt
        val sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)
        // The defaults apply when a key is absent: weight 70, height 170, gender 0, goal 6000,
        // stride 70, last step day 0.
        val key_stride_from_height = sharedPreferences.getBoolean("key_stride_from_height", false)
        val key_weight = sharedPreferences.getFloat("key_weight", 70f)
        val key_height = sharedPreferences.getFloat("key_height", 170f)
        val key_gender = sharedPreferences.getInt("key_gender", 0)
        val key_goal = sharedPreferences.getInt("key_goal", 6000)
        val key_step_stride = sharedPreferences.getFloat("key_step_stride", 70f)
        val key_last_step_day = sharedPreferences.getLong("key_last_step_day", 0L)

        val model = SettingModel()
        model.updatestride_from_height(key_stride_from_height)
        model.updateWeight(key_weight)
        // Height and stride are truncated to Int, e.g. 172.8 becomes 172.
        model.updateHeight(key_height.toInt())
        // The stored gender code is flipped by convertSex before Utils turns it into a string.
        model.updateGender(Utils.convertGenderStr(convertSex(key_gender)))
        model.updateGoal(key_goal)
        model.updateStepStride(key_step_stride.toInt())
        model.saveLastStepDay(key_last_step_day)

        Log.e("ttyy","同步config")

    }

    /**
     * Maps 0 to 1 and every other value to 0, e.g. 1 gives 0 and 2 gives 0.
     */
    fun convertSex(sex:Int):Int{
        return if (sex == 0)  1 else 0

    }

}
