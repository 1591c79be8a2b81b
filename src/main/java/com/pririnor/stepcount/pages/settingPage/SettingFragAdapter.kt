/*
 * Supplies the settings list: position 0 is a header view handed in by SettingFrag, and positions
 * 1 to 10 are fixed rows built from one drop-down layout. Each row reads its text from Global when
 * it is bound. A tap opens a popup, dialog, activity or feedback mail. Choices made in the popup
 * and dialogs are written through SettingModel and shown in the row at once. getItemViewType
 * returns the position itself, so every row has its own view type and a holder is never recycled
 * into a different row.
 */
package com.pririnor.stepcount.pages.settingPage

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.dotools.privacy.AgreementActivity
import com.dotools.privacy.PrivacyPolicyActivity
import com.dotools.umlibrary.UMPostUtils
import com.dotools.utils.DeviceUtil
import com.dotools.utils.PackageUtils
import com.dotools.utils.Utilities
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.dialog.FirstPermissionDialog
import com.pririnor.stepcount.dialog.SensibilityDialog
import com.pririnor.stepcount.dialog.WeightDialog
import com.pririnor.stepcount.utils.Utils
import com.pririnor.stepcount.widgets.CustomPopupWindow
import java.util.Locale

class SettingFragAdapter(var mContext: Context?) : RecyclerView.Adapter<SettingFragAdapter.item>() {

    var mLanguageList = ArrayList<String>()
    /**
     * This one instance is shared by rows 1 to 3; every goal, sensitivity or weight chosen there
     * is written through it.
     */
    var mSettingModel = SettingModel()
    private var mHeaderView: View? = null

    val TYPE_NORMAL = 1
    val TYPE_HEADER = 0

    var mGoalList = ArrayList<String>()

    fun getHeaderView(): View? {
        return mHeaderView
    }

    init {
        initGoalData()
    }

    private fun initGoalData() {
        // Fills 80 strings, "500" through "40000" in steps of 500. Row 1's popup shows them and
        // parses the picked one back to an integer, so each entry must stay a plain whole number.
        var i = 500
        while (i <= 40000) {
            mGoalList.add("" + i)
            i += 500
        }
    }

    private fun initLanguage() {
        mLanguageList.add("简体中文")
        mLanguageList.add("日本语")
        mLanguageList.add("English")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): item {
        // The header holder wraps the same View instance that SettingFrag keeps. This works
        // because only position 0 ever has type TYPE_HEADER, so at most one holder is built for
        // it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return item(mHeaderView!!)
        }
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_pref_drop_down, parent, false)
        return item(v)
    }


    /**
     * A zero hour is padded and the minute has two digits, e.g. 0:5 gives "00:05". When reminders are off, it
     * returns the "关" label.
     */
    fun getReminderTime(): String {

        return if (Global.isReminder) {

            // A non-zero hour is not padded, so 9:5 gives "9:05" while 0:5 gives "00:05".
            val hour = if (Global.reminder_hour == 0) {
                "00"
            } else {
                Global.reminder_hour.toString()
            }
            val minute = if (Global.reminder_minute == 0) {
                "00"
            } else {
                Global.reminder_minute.toString().padStart(2, '0')
            }
            "$hour:$minute"
        } else {
            "关"
        }
    }

    fun setHeaderView(headerView: View) {
        mHeaderView = headerView
        // The header always occupies position 0, and getItemCount stays at 11 whether or not a
        // header is set.
        notifyItemInserted(0)
    }


    override fun getItemViewType(position: Int): Int {

        // Both branches yield the position itself, e.g. 0 for the header slot and 6 for the
        // reminder row. Giving each position its own type keeps a holder whose views were hidden,
        // such as row 4 with its value GONE, from being reused for another row.
        return if (mHeaderView == null) {
            if (position == 0) {
                TYPE_HEADER
            } else {
                position
            }
        } else {
            position
        }
    }

    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        val position: Int = holder.layoutPosition
        return if (mHeaderView == null) position else position - 1
    }


    override fun onBindViewHolder(v: item, position: Int) {
        // Position 0 returns early, so the header's numbers come only from SettingFrag.updateUI.
        val viewType = getItemViewType(position)
        if (viewType == TYPE_HEADER) {
            return
        }
        // Cases are adapter positions that count the header, so case 1 is the first row below it.
        when (position) {
            1 -> {
                v.tv_title.setText(R.string.goal_ins_title)
                v.tv_value.text = Global.goal.toString()
                v.iv_icon.setBackgroundResource(R.drawable.ic_goals)
                v.iv_drop_down.setOnClickListener {
                    val customPopupWindow = CustomPopupWindow(mContext, mGoalList)
                    customPopupWindow.showAsDropDown(v.tv_value, 40, 0, Gravity.LEFT)
                    // The picked text comes from mGoalList and is shown, saved through
                    // SettingModel, and logged.
                    customPopupWindow.setItemClick { item ->
                        v.tv_value.text = item
                        // The parse succeeds for every entry, since all popup items come from
                        // initGoalData as whole numbers.
                        mSettingModel.updateGoal(Integer.parseInt(item))
                        UMPostUtils.onEventMap(
                            mContext!!,
                            "objective_step_number",
                            mapOf("objective_step_number" to item)
                        )
                    }
                }
            }
            2 -> {
                v.tv_title.setText(R.string.sensitivity)
                v.tv_value.text = Utils.convertSensitivity(Global.sensitivity)
                v.iv_icon.setBackgroundResource(R.drawable.ic_sensitivity)
                v.tv_description.visibility = View.VISIBLE
                v.tv_description.setText(R.string.sensitivity_desc)
                // A new listener is built on each bind and captures this holder, so a save updates
                // the row the dialog was opened from. The row shows Utils.convertSensitivity's
                // label, while SettingModel receives the raw integer.
                val onClick: SensibilityDialog.OnClick = object : SensibilityDialog.OnClick {
                    override fun SaveClick(value: Int) {
                        v.tv_value.text = Utils.convertSensitivity(value)
                        mSettingModel.updateSensitivity(value)
                        UMPostUtils.onEventMap(
                            mContext!!,
                            "sensitivty",
                            mapOf("sensitivty" to value.toString())
                        )
                    }
                }
                v.iv_drop_down.setOnClickListener {
                    val sensibilityDialog = SensibilityDialog(
                        mContext!!,
                        onClick
                    )
                    sensibilityDialog.show()
                }
            }
            3 -> {
                v.tv_title.setText(R.string.weight)
                v.tv_value.text = Global.weight.toString() + " kg"
                v.iv_icon.setBackgroundResource(R.drawable.ic_weight)
                v.tv_description.visibility = View.VISIBLE
                v.tv_description.setText(R.string.weight_desc)
                val onClick: WeightDialog.OnClick = object : WeightDialog.OnClick {
                    override fun SaveClick(value: Float) {
                        // Unlike rows 1 and 2, a weight change sends no analytics event.
                        v.tv_value.text = value.toString() + " kg"
                        mSettingModel.updateWeight(value)
                    }
                }
                v.iv_drop_down.setOnClickListener {
                    val weightDialog = WeightDialog(mContext!!, onClick)
                    weightDialog.show()
                }
            }
            4 -> {
                v.tv_title.setText(R.string.more_settings)
                // Rows 4 and 5 hide the value and arrow and respond to a tap on the whole row
                // instead.
                v.tv_value.visibility = View.GONE
                v.iv_drop_down.visibility = View.GONE
                v.iv_icon.setBackgroundResource(R.drawable.ic_more_settings)
                v.item.setOnClickListener {
                    mContext!!.startActivity(
                        Intent(
                            mContext,
                            MoreSettingActivity::class.java
                        )
                    )
                }
            }
            5 -> {
                // The title is wrapped in <u> tags so that Html.fromHtml renders it underlined.
                v.tv_title.text =
                    Html.fromHtml("<u>" + mContext!!.getString(R.string.how_to_fix_issue) + "</u>")
                v.tv_value.visibility = View.GONE
                v.iv_drop_down.visibility = View.GONE
                v.iv_icon.setBackgroundResource(R.drawable.ic_reminder)
                v.item.setOnClickListener {
                    val firstPermissionDialog = FirstPermissionDialog(mContext!!)
                    firstPermissionDialog.show()
                }
            }
            6 -> {
                v.tv_title.text = "提醒"
                // The time is read from Global only at bind time, so it refreshes when the list is
                // rebound, e.g. by SettingFrag.onResume after ReminderActivity closes.
                v.tv_value.text = getReminderTime()
                v.tv_description.text = "每天"
                v.iv_icon.setBackgroundResource(R.drawable.ic_reminder)
                v.item.setOnClickListener {
                    mContext!!.startActivity(
                        Intent(
                            mContext,
                            ReminderActivity::class.java
                        )
                    )
                }
            }
            7 -> {
                v.tv_title.text = "说明"
                v.iv_icon.setBackgroundResource(R.drawable.ic_intro)
                v.iv_drop_down.visibility = View.GONE
                v.item.setOnClickListener {
                    mContext?.startActivity(
                        Intent(
                            mContext,
                            InstructionActivity::class.java
                        )
                    )
                    UMPostUtils.onEvent(mContext!!, "click_explain")
                }
            }
            8 -> {
                v.tv_title.text = "意见反馈"
                v.iv_icon.setBackgroundResource(R.drawable.ic_feedback)
                v.iv_drop_down.visibility = View.GONE
                v.item.setOnClickListener {
                    val sb = StringBuilder()
                    // Builds a subject of the form app name(version);device model(SDK level)
                    // followed by a fixed suffix, then passes it with a fixed recipient to
                    // Utilities.sendEmail.
                    sb.append(mContext?.getString(R.string.app_name))
                        .append('(')
                        .append(PackageUtils.getVersionName(mContext, mContext?.packageName))
                        .append(");")
                        .append(DeviceUtil.getDeviceModel())
                        .append('(')
                        .append(DeviceUtil.getSDKVersion()).append("):意见反馈")
                    Utilities.sendEmail(mContext, "contact@mail.example", sb.toString())
                }
            }
            9 -> {
                v.tv_title.text = "隐私权限"
                v.iv_icon.setBackgroundResource(R.drawable.ic_privacy)
                v.iv_drop_down.visibility = View.GONE
                // Rows 9 and 10 share the privacy icon and differ only in the activity they open.
                v.item.setOnClickListener {
                    mContext?.startActivity(
                        Intent(
                            mContext,
                            PrivacyPolicyActivity::class.java
                        )
                    )
                }
            }
            10 -> {
                v.tv_title.text = "用户声明"
                v.iv_icon.setBackgroundResource(R.drawable.ic_privacy)
                v.iv_drop_down.visibility = View.GONE
                v.item.setOnClickListener {
                    mContext?.startActivity(
                        Intent(
                            mContext,
                            AgreementActivity::class.java
                        )
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // One header slot plus ten rows, matching the when cases 1 to 10.
        return 11
    }

    // The header view lacks these children, so the lookups may yield null there.
    class item(v: View) : RecyclerView.ViewHolder(v) {
        var tv_title = v.findViewById<TextView>(R.id.tv_title)
        var iv_icon = v.findViewById<ImageView>(R.id.iv_icon)
        var iv_drop_down = v.findViewById<ImageView>(R.id.iv_drop_down)
        var tv_value = v.findViewById<TextView>(R.id.tv_value)
        var tv_description = v.findViewById<TextView>(R.id.tv_description)
        var sc_button = v.findViewById<SwitchCompat>(R.id.sc_button)
        /**
         * The whole row view, used as the tap target by rows 4 to 10.
         */
        var item: View = v
    }

    private fun setLanguage(locale: Locale) {
        val resources = mContext!!.resources
        val configuration = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
        } else {
            configuration.locale = locale
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(LocaleList(locale))
            mContext!!.createConfigurationContext(configuration)
        } else {
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }


}
