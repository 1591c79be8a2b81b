// Stand-in for the maker's remote switch service (com.ido.switchmodel.SMHolder): no server here, so
// the hot-splash switch reports the values held in HotSplash.mode (1 on, 0 off) and
// HotSplash.intervalTime (seconds away before a hot splash), which tests may set.
package com.ido.switchmodel

import android.content.Context
import android.util.Log

class SMHolder private constructor() {

  val hotSplash = HotSplash()

  class HotSplash {
    var mode = 1
    var intervalTime = 30

    fun init(context: Context, packageName: String, versionCode: String, channel: String, key: String) {
      Log.i("SMHolder", "init $packageName $versionCode $channel $key")
    }

    fun getHotMode(context: Context): Int = mode

    fun getHotIntervalTime(context: Context): Int = intervalTime
  }

  companion object {
    private val holder = SMHolder()

    fun getInstance(): SMHolder = holder
  }
}
