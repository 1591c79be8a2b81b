package com.pririnor.stepcount.utils

import android.app.ActivityManager
import android.content.Context

object ServiceUtils {

  /**
   * Whether a service of the given class name is running; since API 26 the system lists only the
   * app's own services, which are the ones asked about.
   */
  fun isServiceRunning(context: Context, className: String): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    @Suppress("DEPRECATION")
    return activityManager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
  }
}
