/*
 * Shows the current week's achievement badges and shares a screenshot of them. onCreate loads
 * every stored daily record through ReportModel, initCurWeekData groups them into weekly
 * ReportBean totals and keeps the last group in mCurWeekData, and showAchievements turns that
 * week's calorie and step totals into badge alpha, icons and progress views. The share menu item
 * starts ScreenShotTask, which draws two scroll views into bitmaps on the main thread and joins
 * them in the background. It then saves the image, makes it visible to the media store and hands
 * it to the system share sheet.
 */
package com.pririnor.stepcount.pages.achievementsPage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView
import android.widget.Toast

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.utils.DevicesUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.ReportBean
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.bean.StepsInfo
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import com.pririnor.stepcount.pages.reportPage.ReportModel
import com.pririnor.stepcount.utils.BitmapUtils
import com.pririnor.stepcount.utils.ShareUtils
import com.pririnor.stepcount.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_achievements.*

class AchievementsActivity : BaseActivity() {

    // Latest week's totals; set once in onCreate, and null when there are no stored records.
    var mCurWeekData: ReportBean? = null

    var mReportModel: ReportModel = ReportModel()
    // Raw daily records, replaced on every initCurWeekData call; each record's info holds a JSON
    // array of StepsBean entries that mGson parses.
    var mStepsList : ArrayList<StepsInfo> = arrayListOf()
    // Weekly groups in the order the records came in; rebuilt from empty on each initCurWeekData
    // call.
    var mWeekList : ArrayList<ReportBean> = arrayListOf()
    var mGson : Gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements)

        toolbar.setTitle(R.string.achievements)
        toolbar.setNavigationIcon(R.drawable.ic_backarrow)
        toolbar.inflateMenu(R.menu.menu_share)
        // Always returns true, so every menu click counts as handled, but only menu_share does
        // anything.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem != null) {
                if (menuItem.itemId == R.id.menu_share) {
                    shareAchievements()
                }
            }
            true
        }
        toolbar.setNavigationOnClickListener { finish() }
        // Labels the week containing now, passing the current time in seconds; the same
        // getThisWeekDate helper makes the week labels that initCurWeekData groups by.
        tv_steps_date_range.text = TimeUtils.getThisWeekDate(TimeUtils.getYYMMDD(System.currentTimeMillis() / 1000))
        mCurWeekData = initCurWeekData()

        // showAchievements dereferences mCurWeekData with !!, so it must only be called after this
        // null check.
        if (mCurWeekData != null) {
            showAchievements()
        }

        // Installs a VM policy from a builder with no detections enabled, replacing any VM policy
        // already active for the process.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    @SuppressLint("SetTextI18n")
    private fun showAchievements() {
        val step = mCurWeekData!!.sum_steps
        // Calorie thresholds compare the sum divided by 1000; e.g. a sum of 1,200,000 gives 1200,
        // which passes the 1000 test and lights badges 1 to 3.
        val calorie = mCurWeekData!!.sum_calories / 1000
        // Branches only raise alpha to 1 and never lower it, so badges above the reached tier keep
        // the alpha the layout gives them; below 250 nothing changes.
        if (calorie >= 5000) {
            iv_badge_calories_1.alpha = 1f
            iv_badge_calories_2.alpha = 1f
            iv_badge_calories_3.alpha = 1f
            iv_badge_calories_4.alpha = 1f
            iv_badge_calories_5.alpha = 1f
            iv_badge_calories_6.alpha = 1f
        }else if (calorie >= 3500) {
            iv_badge_calories_1.alpha = 1f
            iv_badge_calories_2.alpha = 1f
            iv_badge_calories_3.alpha = 1f
            iv_badge_calories_4.alpha = 1f
            iv_badge_calories_5.alpha = 1f
        }else if (calorie >= 2000) {
            iv_badge_calories_1.alpha = 1f
            iv_badge_calories_2.alpha = 1f
            iv_badge_calories_3.alpha = 1f
            iv_badge_calories_4.alpha = 1f
        }else if (calorie >= 1000) {
            iv_badge_calories_1.alpha = 1f
            iv_badge_calories_2.alpha = 1f
            iv_badge_calories_3.alpha = 1f
        } else if (calorie >= 500) {
            iv_badge_calories_1.alpha = 1f
            iv_badge_calories_2.alpha = 1f
        } else if (calorie >= 250) {
            iv_badge_calories_1.alpha = 1f
        }

        // Step tiers end at 5000, 10000, 15000, 50000, 80000 and 120000. In each tier the earlier
        // badge icons are filled in, only the progress view for the next badge is shown, and
        // progress is measured from zero to the whole next threshold, not from the previous one.
        if (step < 5000) {
            tv_head_badge_text_1.text = getString(R.string.next_badge_description, (5000 - step).toString())
            // e.g. 3000 steps: 3000/5000F = 0.6, so progress is 60 and the text reports 2000
            // remaining.
            val progress = ((step / 5000F) * 100).toInt()
            iv_head_progressview.setProgress(progress)
            iv_badge_step_progressview_1.setProgress(progress)
            iv_badge_step_progressview_1.visibility = View.VISIBLE
            iv_badge_step_progressview_2.visibility = View.GONE
            iv_badge_step_progressview_3.visibility = View.GONE
            iv_badge_step_progressview_4.visibility = View.GONE
            iv_badge_step_progressview_5.visibility = View.GONE
            iv_badge_step_progressview_6.visibility = View.GONE
        } else if (step < 10000) {
            tv_head_badge_text_1.text = getString(R.string.next_badge_description, (10000 - step).toString())
            // e.g. 7000 steps: 3000 remain and progress is (7000/10000F)*100 = 70, even though the
            // first 5000 were spent reaching badge 1.
            val progress = ((step / 10000F) * 100).toInt()
            iv_badge_step_icon_1.setBackgroundResource(R.drawable.vector_ic_badge_1)
            iv_badge_step_progressview_2.setProgress(progress)
            iv_head_progressview.setProgress(progress)
            iv_badge_step_progressview_1.visibility = View.GONE
            iv_badge_step_progressview_2.visibility = View.VISIBLE
            iv_badge_step_progressview_3.visibility = View.GONE
            iv_badge_step_progressview_4.visibility = View.GONE
            iv_badge_step_progressview_5.visibility = View.GONE
            iv_badge_step_progressview_6.visibility = View.GONE
        } else if (step < 15000) {
            tv_head_badge_text_1.text = getString(R.string.next_badge_description, (15000 - step).toString())
            val progress = ((step / 15000F) * 100).toInt()
            iv_head_progressview.setProgress(progress)
            iv_badge_step_icon_1.setBackgroundResource(R.drawable.vector_ic_badge_1)
            iv_badge_step_progressview_1.visibility = View.GONE
            iv_badge_step_icon_2.setBackgroundResource(R.drawable.vector_ic_badge_2)
            iv_badge_step_progressview_2.visibility = View.GONE
            iv_badge_step_progressview_3.visibility = View.VISIBLE
            iv_badge_step_progressview_3.setProgress(progress)
            iv_badge_step_progressview_4.visibility = View.GONE
            iv_badge_step_progressview_5.visibility = View.GONE
            iv_badge_step_progressview_6.visibility = View.GONE
        } else if (step < 50000) {
            tv_head_badge_text_1.text = getString(R.string.next_badge_description, (50000 - step).toString())
            // e.g. 20000 steps gives progress 40, because the 50000 target is counted from zero.
            val progress = ((step / 50000F) * 100).toInt()
            iv_head_progressview.setProgress(progress)
            iv_badge_step_icon_1.setBackgroundResource(R.drawable.vector_ic_badge_1)
            iv_badge_step_progressview_1.visibility = View.GONE
            iv_badge_step_icon_2.setBackgroundResource(R.drawable.vector_ic_badge_2)
            iv_badge_step_progressview_2.visibility = View.GONE
            iv_badge_step_progressview_3.visibility = View.GONE
            iv_badge_step_icon_3.setBackgroundResource(R.drawable.vector_ic_badge_3)
            iv_badge_step_progressview_4.visibility = View.VISIBLE
            iv_badge_step_progressview_4.setProgress(progress)
            iv_badge_step_progressview_5.visibility = View.GONE
            iv_badge_step_progressview_6.visibility = View.GONE
        } else if (step < 80000) {
            tv_head_badge_text_1.text = getString(R.string.next_badge_description, (80000 - step).toString())
            val progress = ((step / 80000F) * 100).toInt()
            iv_head_progressview.setProgress(progress)
            iv_badge_step_icon_1.setBackgroundResource(R.drawable.vector_ic_badge_1)
            iv_badge_step_progressview_1.visibility = View.GONE
            iv_badge_step_icon_2.setBackgroundResource(R.drawable.vector_ic_badge_2)
            iv_badge_step_progressview_2.visibility = View.GONE
            iv_badge_step_progressview_3.visibility = View.GONE
            iv_badge_step_icon_3.setBackgroundResource(R.drawable.vector_ic_badge_3)
            iv_badge_step_progressview_4.visibility = View.GONE
            iv_badge_step_icon_4.setBackgroundResource(R.drawable.vector_ic_badge_4)
            iv_badge_step_progressview_5.setProgress(progress)
            iv_badge_step_progressview_5.visibility = View.VISIBLE
            iv_badge_step_progressview_6.visibility = View.GONE
        } else if (step < 120000) {
            tv_head_badge_text_1.text = getString(R.string.next_badge_description, (120000 - step).toString())
            val progress = ((step / 120000F) * 100).toInt()
            iv_head_progressview.setProgress(progress)
            iv_badge_step_icon_1.setBackgroundResource(R.drawable.vector_ic_badge_1)
            iv_badge_step_progressview_1.visibility = View.GONE
            iv_badge_step_icon_2.setBackgroundResource(R.drawable.vector_ic_badge_2)
            iv_badge_step_progressview_2.visibility = View.GONE
            iv_badge_step_icon_3.setBackgroundResource(R.drawable.vector_ic_badge_3)
            iv_badge_step_progressview_3.visibility = View.GONE
            iv_badge_step_icon_4.setBackgroundResource(R.drawable.vector_ic_badge_4)
            iv_badge_step_progressview_4.visibility = View.GONE
            iv_badge_step_icon_5.setBackgroundResource(R.drawable.vector_ic_badge_5)
            iv_badge_step_progressview_5.visibility = View.GONE
            iv_badge_step_progressview_6.setProgress(progress)
            iv_badge_step_progressview_6.visibility = View.VISIBLE
        } else if (step >= 120000) {
            tv_head_badge_text_1.text = getString(R.string.complete_all_badge)
            iv_badge_step_icon_1.setBackgroundResource(R.drawable.vector_ic_badge_1)
            iv_badge_step_progressview_1.visibility = View.GONE
            iv_badge_step_icon_2.setBackgroundResource(R.drawable.vector_ic_badge_2)
            iv_badge_step_progressview_2.visibility = View.GONE
            iv_badge_step_icon_3.setBackgroundResource(R.drawable.vector_ic_badge_3)
            iv_badge_step_progressview_3.visibility = View.GONE
            iv_badge_step_icon_4.setBackgroundResource(R.drawable.vector_ic_badge_4)
            iv_badge_step_progressview_4.visibility = View.GONE
            iv_badge_step_icon_5.setBackgroundResource(R.drawable.vector_ic_badge_5)
            iv_badge_step_progressview_5.visibility = View.GONE
            iv_badge_step_icon_6.setBackgroundResource(R.drawable.vector_ic_badge_6)
            iv_badge_step_progressview_6.visibility = View.GONE
            iv_head_badge_icon.setBackgroundResource(R.drawable.vector_ic_badge_6)
            iv_head_progressview.visibility = View.GONE
        }
    }


    // Rebuilds mStepsList and mWeekList from storage and returns the last week group. A new group
    // starts whenever a record's label differs from the previous record's, so records must arrive
    // sorted by date. A week whose records are interrupted by another week's would form two
    // groups.
    fun initCurWeekData(): ReportBean? {
        // An empty list yields no weeks and a null result, which leaves every badge in its default
        // state.
        mStepsList = mReportModel.getAllData()
        var curWeekData: ReportBean? = null
        mWeekList = arrayListOf()
        var checkYYYWW = ""
        var weekBean: ReportBean? = null
        // Group the daily records into weeks; a new week starts whenever the week label changes
        mStepsList.forEach {
            // Week label for the record's date; it is compared only with the previous record's
            // label.
            val yyww = TimeUtils.getThisWeekDate(it.date.toString())
            val list: ArrayList<StepsBean> =
                mGson.fromJson(it.info, object : TypeToken<ArrayList<StepsBean>>() {}.type)

            // Collapses the record's entries into a single day total.
            val dayBean = countDayData(list)
            if (yyww != checkYYYWW) {
                weekBean = ReportBean()
                dayBean?.date = it.date.toString()
                // type_title and time end up holding the same week label as yyww.
                weekBean!!.type_title = TimeUtils.getThisWeekDate(it.date.toString())
                weekBean!!.dayList.add(dayBean)
                checkYYYWW = yyww
                weekBean!!.time = yyww
                mWeekList.add(weekBean!!)
            } else {
                dayBean?.date = it.date.toString()
                weekBean?.dayList?.add(dayBean)
            }
        }
        // Each group holds at least one day, since a group is created together with its first day,
        // so the averages below never divide by zero.
        for (y in mWeekList.indices) {
            for (x in 0 until mWeekList[y].dayList.size) {
                mWeekList[y].sum_steps += mWeekList[y].dayList[x].steps
                mWeekList[y].sum_calories += mWeekList[y].dayList[x].calories
                mWeekList[y].sum_cost_ms += mWeekList[y].dayList[x].cost_ms
                mWeekList[y].sum_distance += mWeekList[y].dayList[x].distance
            }
            // Averages are over recorded days, not over seven; e.g. 21000 steps across 3 recorded
            // days gives ave_steps 7000.
            mWeekList[y].ave_calories = mWeekList[y].sum_calories / mWeekList[y].dayList.size
            mWeekList[y].ave_steps = mWeekList[y].sum_steps / mWeekList[y].dayList.size
            mWeekList[y].ave_cost_ms = mWeekList[y].sum_cost_ms / mWeekList[y].dayList.size
            mWeekList[y].ave_distance = mWeekList[y].sum_distance / mWeekList[y].dayList.size
        }
        if (mWeekList.size > 0) {
            // The last group is the current week only if getAllData returns records oldest first.
            curWeekData = mWeekList[mWeekList.size - 1]
        }
        return curWeekData
    }

    // Sums steps, cost_ms, calories and distance over every entry of one record; gives null for a
    // null list and a bean of zeros for an empty one.
    private fun countDayData(list: java.util.ArrayList<StepsBean>?): StepsBean? {
        val dayBean = StepsBean()
        if (list == null) return null
        for (x in list.indices) {
            dayBean.steps += list[x].steps
            dayBean.cost_ms += list[x].cost_ms
            dayBean.calories += list[x].calories
            dayBean.distance += list[x].distance
        }
        return dayBean
    }


    @SuppressLint("InflateParams")
    private fun shareAchievements() {
        // execute runs tasks on AsyncTask's default serial executor, so repeated taps queue
        // screenshots one after another.
        ScreenShotTask().execute()
    }

    @SuppressLint("SetTextI18n")
    inner class ScreenShotTask : AsyncTask<String, Int, Bitmap>() {

        /**
         * Set in onPreExecute and recycled in doInBackground, so they are valid for one run of the
         * task only.
         */
        lateinit var bitmap1: Bitmap
        lateinit var bitmap2: Bitmap

        /**
         * Views are read and drawn here, on the main thread that owns them.
         */
        override fun onPreExecute() {
            Toast.makeText(this@AchievementsActivity, R.string.taking_screenshot, Toast.LENGTH_LONG).show()
            bitmap1 = getBitmapByView(findViewById(R.id.sv_keep_full))

            bitmap2 = getBitmapByView(findViewById(R.id.sv_content))
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): Bitmap? {
            // bitmap1 from sv_keep_full goes first and bitmap2 from sv_content second; both are
            // recycled right after, so they must not be used once this returns.
            val bitmap: Bitmap = BitmapUtils.toHeadBodyBitmap(bitmap1, bitmap2)

            bitmap1.recycle()
            bitmap2.recycle()

            return bitmap
        }

        override fun onPostExecute(result: Bitmap) {
            // Saving, indexing and sharing all run on the main thread after the background join.
            val  picUri = BitmapUtils.saveBitmap(result, "sharescreenshot")
            // This path is rebuilt from the same name passed to saveBitmap rather than taken from
            // its result, so changing the name or folder in one place does not change it in the
            // other.
            val filePath: String = Environment.getExternalStorageDirectory().absolutePath + "/stepscount" + "/" + "sharescreenshot" + ".jpg"
            indexFile(this@AchievementsActivity, filePath)
            ShareUtils.Builder(this@AchievementsActivity)
                    .setContentType("image/*")
                    .setShareFileUri(picUri)
                    .setTitle(getString(R.string.achievements))
                    .build()
                    .shareBySystem()
            // The bitmap is recycled once written out; the share is given picUri, not this bitmap.
            result.recycle()
            super.onPostExecute(result)
        }

    }


    // Draws the whole scroll content, including the part outside the visible area
    fun getBitmapByView(scrollView: ScrollView): Bitmap {
        // Height is summed over all children because the ScrollView's own height covers only the
        // visible part; e.g. a 1080-wide view with a 3000-tall child gives 1080×3000 pixels, about
        // 6.5 MB at RGB_565's 2 bytes per pixel.
        var h = 0
        val bitmap: Bitmap
        for (i in 0 until scrollView.childCount) {
            h += scrollView.getChildAt(i).height
        }
        // RGB_565 has no alpha channel, so areas the views leave transparent come out black. A
        // width or height of 0, as before layout, makes createBitmap throw.
        bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    override fun onResume() {
        super.onResume()
        // Reports the resume to UMPostUtils; paired with the pause call in onPause.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }


    // Makes the saved image visible to the media store; an empty name does nothing.
    fun indexFile(context: Context, fileName: String) {
        if (!TextUtils.isEmpty(fileName)) {
            // On HarmonyOS the image is inserted into MediaStore under a title with the current
            // time in seconds, using the activity's own contentResolver rather than context; any
            // failure is printed and swallowed.
            if (DevicesUtils.isHarmonyOs()) {
                try {
                    MediaStore.Images.Media.insertImage(contentResolver,
                        fileName, "StepCountShare_" + System.currentTimeMillis() / 1000 + ".jpg", null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val fileList = ArrayList<String>()
                fileList.add(fileName)
                // Elsewhere the existing file is scanned in place, with the MIME type left null
                // and a completion callback that ignores its result.
                MediaScannerConnection.scanFile(context, fileList.toTypedArray(), null) { _: String?, _: Uri? -> }
            }
        }
    }
}
