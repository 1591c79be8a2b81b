package com.pririnor.stepcount.manager

import com.pririnor.stepcount.utils.PreferencesUtil

object AppConfig {

  private const val KEY_HIDE_DURATION = "hide_duration"

  /**
   * Keeps the hide duration from the remote config, in milliseconds.
   */
  fun setHideDuration(ms: Long) {
    // The value must be in milliseconds. ConfigBean's idostepcount of 30 seconds is stored here as
    // 30000.
    PreferencesUtil.saveValue(KEY_HIDE_DURATION, ms)
  }
}
