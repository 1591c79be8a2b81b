/*
 * Shows yesterday's step count and the weekly average, with links to reminder settings and
 * history, plus a share button. Sharing runs ScreenShotTask, which renders the report layout to a
 * bitmap on the main thread. The task then saves the bitmap to a file, passes its URI to the
 * system share sheet and recycles the bitmap. The dialog is built with an Activity, kept in mAct
 * for strings, analytics and starting other screens.
 */
package com.pririnor.stepcount.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.historyPage.HistoryActivity
import com.pririnor.stepcount.pages.reportPage.ReportPresenter
import com.pririnor.stepcount.pages.settingPage.ReminderActivity
import com.pririnor.stepcount.utils.BitmapUtils
import com.pririnor.stepcount.utils.ShareUtils
import com.pririnor.stepcount.utils.TimeUtils

class ReportDialog(context: Activity) : Dialog(context) {
    private var mAct: Activity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_daily_report)
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        // The value is in seconds, not milliseconds: the current Unix time in seconds minus 86,400
        // gives the same moment one day earlier, which TimeUtils.getYMD turns into the date shown.
        val yesterday = System.currentTimeMillis() / 1000 - 24 * 60 * 60
        findViewById<TextView>(R.id.tv_yesterday_date).text = TimeUtils.getYMD(yesterday)
        findViewById<TextView>(R.id.tv_yesterday_step).text =
                ReportPresenter().apply { initAllData(); initDayData() }.getYesterdaySteps().toString()
        findViewById<TextView>(R.id.tv_weekly_average).text = mAct!!.getString(R.string.weekly_average) + " " + Global.sCurWeekStepsAvg + " 步"
        findViewById<TextView>(R.id.close).setOnClickListener { v: View? -> dismiss() }
        findViewById<TextView>(R.id.tv_reminder_settings).setOnClickListener { v: View? -> if (mAct != null) mAct!!.startActivity(Intent(mAct, ReminderActivity::class.java)) }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { v: View? -> if (mAct != null) mAct!!.startActivity(Intent(mAct, HistoryActivity::class.java)) }
        findViewById<TextView>(R.id.tv_share).setOnClickListener { v: View? -> ScreenShotTask().execute() }
        UMPostUtils.onEvent(mAct!!, "reportday_dialog_show")
    }

    fun getBitmapByView(view: View): Bitmap {
        // The size comes from the view's current layout, so the view must already be measured; a
        // zero width or height makes createBitmap throw. RGB_565 has no alpha channel, so
        // transparent areas come out black.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    inner class ScreenShotTask : AsyncTask<String, Int, Bitmap>() {
        lateinit var shareBitmap: Bitmap

        override fun onPreExecute() {
            Toast.makeText(mAct, R.string.taking_screenshot, Toast.LENGTH_LONG).show()
            // Draws the report view here, on the main thread that owns it.
            shareBitmap = getBitmapByView(findViewById<ConstraintLayout>(R.id.cl_main))
            super.onPreExecute()
        }

        /**
         * No work is done off the main thread. The bitmap captured in onPreExecute is passed
         * straight through to onPostExecute.
         */
        override fun doInBackground(vararg params: String): Bitmap {
            return shareBitmap
        }

        override fun onPostExecute(result: Bitmap) {
            val uri = BitmapUtils.saveBitmap(result, "reportscreenshot")
            ShareUtils.Builder(mAct).setContentType("image/*").setShareFileUri(uri).setTitle(mAct!!.getString(R.string.achievements)).build().shareBySystem()
            result.recycle()
            super.onPostExecute(result)
        }
    }

    init {
        mAct = context
    }
}
