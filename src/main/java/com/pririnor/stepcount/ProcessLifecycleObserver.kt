/*
 * Decides whether to show SplashActivity again when the whole app comes back to the foreground.
 * onStop records when the app left, and every onStart after the first runs check, which reads the
 * hot-start switch and interval from SMHolder. The splash starts only if the time away exceeds the
 * interval, the switch is 1, and the last known activity name is known and not in limitName.
 */
package com.pririnor.stepcount

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ido.switchmodel.SMHolder
import com.pririnor.stepcount.pages.SplashActivity

class ProcessLifecycleObserver(val application: StepApp) : DefaultLifecycleObserver {

  /**
   * Cleared on the first onStart so a cold start never runs check.
   */
  private var isOnCreate = true // 是否首次onStart
  /**
   * Epoch milliseconds written by onStop and read by check.
   */
  private var lastTime: Long = 0 // 上次进入后台时间
  var limitName = arrayOf("SplashActivity") // 页面名
  private var limitTime = 1 //间隔时间(秒) - 注意单位是s
  var nowShowActivityName:String? = null // 当前展示的Activity的名字

  override fun onCreate(owner: LifecycleOwner) {
    Log.e("AppObserver","onCreate")
  }


  override fun onStart(owner: LifecycleOwner) {
    if (isOnCreate) {
      isOnCreate = false
    } else {
      check()
    }
    Log.e("AppObserver","onStart")
  }
  override fun onResume(owner: LifecycleOwner) {
    Log.e("AppObserver","onResume")
  }

  override fun onPause(owner: LifecycleOwner) {
    Log.e("AppObserver","onPause")
  }
  override fun onStop(owner: LifecycleOwner) {
    Log.e("AppObserver","onStop")
    lastTime = System.currentTimeMillis()
  }
  
  private fun check() {
    try {
      val hotMode = SMHolder.getInstance().hotSplash.getHotMode(application)//获取热启动开关状态
      limitTime = SMHolder.getInstance().hotSplash.getHotIntervalTime(application)//获取热启间隔
      // Whole seconds away minus the interval: 5400 ms away with limitTime 3 gives 5 - 3 = 2, so
      // the splash may show, while 3900 ms gives 0 and it does not.
      val intervalTime = (System.currentTimeMillis() - lastTime) / 1000 - limitTime
      // A limitTime of zero or less turns the splash off.
      if (intervalTime > 0 && limitTime > 0) {
        // 只有能识别出当前页面名且不在限制列表中时才显示开屏
        var isNoShowSplash = false
        // Keeps only the part after the last dot, so pages.SplashActivity becomes SplashActivity;
        // an empty name leaves the flag false and no splash shows.
        if (!nowShowActivityName.isNullOrEmpty()) {
            val fullNameList: List<String> = nowShowActivityName!!.split(".")
            var lastName: String? = null
            if (!fullNameList.isNullOrEmpty()) {
              if (fullNameList.size > 1) {
                lastName = fullNameList[fullNameList.size - 1]
              } else {
                lastName = fullNameList[0]
              }
            }
          if (lastName != null) {
            isNoShowSplash = true
            for (className in limitName) {
              if (lastName == className) {
                isNoShowSplash = false
                break
              }
            }
          }
        }
        var intent: Intent? = null
        if (isNoShowSplash) {
          if (hotMode == 1) {//根据SM的开关是否热启动
            intent = Intent(application, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // check runs only after isOnCreate was cleared, so this extra is always false here.
            intent.putExtra("isIcon", isOnCreate)
          }
          if (intent != null) {
            application.startActivity(intent)
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
