/*
 * Builds and posts the app's two notifications through one shared NotificationUtils: a step-count
 * notification drawn on a RemoteViews that is reused across calls, and a report notification
 * showing yesterday's steps. getInstance keeps one instance, built from the Context of the first
 * call. Each show method sets the content intent, flags, ongoing state and content on
 * notificationUtils before calling sendNotification. Both notifications open MainActivity, and
 * their extras tell it which notification was tapped.
 */
package com.pririnor.stepcount.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.utils.NotificationUtils
import com.pririnor.stepcount.utils.StepsUtils
import java.text.DecimalFormat

class NotificationManager private constructor(private val mContext: Context) {
    /**
     * The two IDs differ, so the step and report notifications are posted under separate IDs.
     */
    private val STEP_NOTIFICATION_ID = 1
    private val REPORT_NOTIFICATION_ID = 2

    private val notificationUtils: NotificationUtils = NotificationUtils(mContext)
    /**
     * Created once in init and reused, so each showNotification call only rewrites the text and
     * progress on the same view.
     */
    private val remoteView: RemoteViews
    /**
     * Assigned only in showReportNotification, which builds a new view on every call, so it must
     * not be read before that method has run.
     */
    private lateinit var remoteReportView: RemoteViews


    init {
        remoteView = RemoteViews(mContext.packageName, R.layout.widget_notification)
    }

    companion object {
        private var instance: NotificationManager? = null

        /**
         * Synchronized so concurrent first calls cannot build two instances; the Context passed on
         * later calls is ignored.
         */
        @Synchronized
        fun getInstance(cxt: Context): NotificationManager {
            if (instance == null) {
                instance = NotificationManager(cxt)
            }
            return instance!!
        }
    }

    /**
     * The progress bar uses Global.goal as its maximum, e.g. goal 6000 and nowBuSu 1500 fills a
     * quarter; the calories text comes from Global.sShowCurCalories rather than from nowBuSu.
     */
    fun showNotification(nowBuSu: Int): Notification {
        remoteView.setTextViewText(R.id.tv_steps, nowBuSu.toString())
        remoteView.setTextViewText(R.id.tv_calories, Global.sShowCurCalories)
        remoteView.setProgressBar(R.id.pb_progress, Global.goal, nowBuSu, false)
        val notificationIntent = Intent(mContext, MainActivity::class.java)
        notificationIntent.putExtra("isStepNotifi",true)
        notificationIntent.putExtra("isReportReminder",false)
        notificationUtils.setContentIntent(PendingIntent.getActivity(mContext, 0, notificationIntent, 0))
        notificationUtils.setOngoing(false)
        // FLAG_NO_CLEAR stops a clear-all action from removing the step notification.
        notificationUtils.setFlags(Notification.FLAG_NO_CLEAR)
        notificationUtils.setContent(remoteView)
        return notificationUtils.sendNotification(STEP_NOTIFICATION_ID, "", "", R.drawable.ic_notification_vector)
    }

    /**
     * Worked example: weight 70, stride 70 and 10000 steps give distance 7000 and 402486 from
     * countCalories, which /1000 and "0.0" format as "402.5".
     */
    private fun getCalories(nowBuSu: Int): String {
        val countCalories = StepsUtils.countCalories(Global.weight, nowBuSu)
        val df = DecimalFormat("0.0")
        return df.format(countCalories / 1000)
    }

    fun closeNotification(){
        notificationUtils.clearNotification()
    }

    fun showReportNotification(busu:Int): Notification  {
        remoteReportView = RemoteViews(mContext.packageName, R.layout.notification_report_layout)
        // The label is the yesterday_steps string, a space, then the count.
        remoteReportView.setTextViewText(R.id.report_noti_content_tv,mContext.getString(R.string.yesterday_steps)+" "+busu)
        val notificationIntent = Intent(mContext, MainActivity::class.java)
        notificationIntent.putExtra("isReportReminder",true)

        // Request code 1 keeps this apart from the step intent (code 0); FLAG_UPDATE_CURRENT makes
        // the isReportReminder extra replace a stale one.
        notificationUtils.setContentIntent(PendingIntent.getActivity(mContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        // FLAG_AUTO_CANCEL removes the report notification once it is tapped.
        notificationUtils.setFlags(Notification.FLAG_AUTO_CANCEL)
        notificationUtils.setContent(remoteReportView)
        notificationUtils.setOngoing(false)
        return notificationUtils.sendNotification(REPORT_NOTIFICATION_ID, "", "", R.drawable.ic_notification_vector)
    }

}
