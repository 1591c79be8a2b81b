// Stand-in for the maker's analytics wrapper (com.dotools.umlibrary.UMPostUtils): no analytics
// service here, so each call is written to the log.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

object UMPostUtils {

  private const val TAG = "UMPostUtils"

  fun preInit(context: Context, appKey: String?, channel: String?) {
    Log.i(TAG, "preInit key=$appKey channel=$channel")
  }

  fun init(context: Context) {
    Log.i(TAG, "init ${context.packageName}")
  }

  fun setDebugLog(debug: Boolean) {
    Log.i(TAG, "setDebugLog $debug")
  }

  fun submitPolicyGrant(context: Context, granted: Boolean) {
    Log.i(TAG, "submitPolicyGrant $granted")
  }

  fun onEvent(context: Context, eventId: String) {
    Log.i(TAG, "onEvent $eventId")
  }

  fun onEventMap(context: Context, eventId: String, map: Map<out String?, String?>) {
    Log.i(TAG, "onEventMap $eventId $map")
  }

  fun onActivityResume(context: Context) {
    Log.i(TAG, "onActivityResume ${context.javaClass.simpleName}")
  }

  fun onActivityPause(context: Context) {
    Log.i(TAG, "onActivityPause ${context.javaClass.simpleName}")
  }

  fun onPageStart(pageName: String) {
    Log.i(TAG, "onPageStart $pageName")
  }

  fun onPageEnd(pageName: String) {
    Log.i(TAG, "onPageEnd $pageName")
  }
}
