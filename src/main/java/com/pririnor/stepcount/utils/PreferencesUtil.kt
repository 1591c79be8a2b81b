/*
 * Typed access to the "config" SharedPreferences file, opened lazily from StepApp.instance's
 * application context. getValue picks the matching SharedPreferences getter from the runtime type
 * of the default value, and the typed getters cast its result. saveValue picks the putter from the
 * value's type and writes with apply. StepApp.instance must be set before the first read or write,
 * or the !! throws.
 */
package com.pririnor.stepcount.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.pririnor.stepcount.StepApp

object PreferencesUtil {

    private val name = "config"


    /**
     * Opened on first use, not when the object loads.
     */
    private val prefs: SharedPreferences by lazy {
        StepApp.instance!!.applicationContext.getSharedPreferences(
            name,
            Context.MODE_PRIVATE)
    }

    /**
     * The default's type decides what is read, e.g. getValue("k", 5) calls getInt; any other type,
     * such as Double, throws IllegalArgumentException.
     */
    fun getValue(key: String, defaultValue: Any): Any {

        return when (defaultValue) {
            is Int ->  prefs.getInt(key, defaultValue)

            is String -> prefs.getString(key, defaultValue)!!

            is Long -> prefs.getLong(key, defaultValue)

            is Float ->  prefs.getFloat(key, defaultValue)

            is Boolean -> prefs.getBoolean(key, defaultValue)

            else -> throw IllegalArgumentException("SharedPreferences 类型错误")

        }
    }

    fun getString(key: String, defaultValue: String = "") = getValue(key, defaultValue) as String

    /**
     * The cast matches the Int default, so it holds whenever getValue returns normally.
     */
    fun getInt(key: String, defaultValue: Int = 0) = getValue(key, defaultValue) as Int

    fun getLong(key: String, defaultValue: Long = 0L) = getValue(key, defaultValue) as Long

    fun getBoolean(key: String, defaultValue: Boolean = false) = getValue(key, defaultValue) as Boolean

    fun getFloat(key: String, defaultValue: Float = 0f) = getValue(key, defaultValue) as Float


    @SuppressLint("ApplySharedPref")
    fun saveValue( key: String, value: Any ) {

        val editor = prefs.edit()

        when (value) {

            is Int -> editor.putInt(key, value)

            is String -> editor.putString(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)

            is Boolean -> editor.putBoolean(key, value)

            else-> throw IllegalArgumentException("SharedPreferences 类型错误")

        }.apply()

    }

//清除所有数据
    fun clear() {

         // Removes every key in the "config" file.
         prefs.edit()
                .clear()
                .apply()

    }

//删除指定数据
    fun remove(key: String) {

        prefs.edit()
                .remove(key)
                .apply()
    }

}
