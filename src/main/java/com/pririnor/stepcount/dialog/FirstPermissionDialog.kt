/*
 * Walks the user through up to three setup steps, each a table row: protected-app settings,
 * auto-start settings and the notification permission. Each row has a done flag. Rows not needed
 * on this device are hidden in initView and their flags set there, so the confirm button and the
 * setting methods only act on pending steps. Tapping a row or confirm opens the matching system
 * screen and ticks that row. Once enough flags are set, confirm is relabelled, so the next tap
 * dismisses.
 */
package com.pririnor.stepcount.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.pririnor.stepcount.R
import com.pririnor.stepcount.utils.DevicesUtils
import com.pririnor.stepcount.utils.DevicesUtils_MIUI
import com.pririnor.stepcount.utils.Utils

class FirstPermissionDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    /**
     * Set from the constructor in init and read with !!. settingNotification casts it to Activity,
     * so the dialog must be built with an Activity.
     */
    private var mContext: Context? = null
    var isRow_1_Click = false
    var isRow_2_Click = false
    var isRow_3_Click = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_first_guide)
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_sub_title).text = mContext!!.getString(R.string.pg_permission_dialog_sub_title,
                mContext!!.getString(R.string.app_name))
        findViewById<ImageView>(R.id.tv_cancel_button).setOnClickListener { v: View? -> dismiss() }
        // The protect-app row only shows on MIUI. Elsewhere it counts as done from the start, so
        // confirm skips it.
        if (DevicesUtils_MIUI.isMIUI()) {
            findViewById<TableRow>(R.id.tr_row_1).visibility = View.VISIBLE
        } else {
            isRow_1_Click = true
            findViewById<TableRow>(R.id.tr_row_1).visibility = View.GONE
        }

        // With notifications already on, row 3 is hidden and counts as done. Example: on a
        // non-MIUI phone with notifications on, only row 2 is pending, so the first confirm tap
        // opens auto-start and the second dismisses.
        if (NotificationManagerCompat.from(mContext!!).areNotificationsEnabled()) {
            findViewById<TableRow>(R.id.tr_row_3).visibility = View.GONE
            isRow_3_Click = true
        } else {
            findViewById<TableRow>(R.id.tr_row_3).visibility = View.VISIBLE
        }

        //权限跳转
        findViewById<TableRow>(R.id.tr_row_1).setOnClickListener { v: View? -> settingProtectApp() }
        findViewById<TableRow>(R.id.tr_row_2).setOnClickListener { v: View? -> settingAutoStart() }
        findViewById<TableRow>(R.id.tr_row_3).setOnClickListener { v: View? -> settingNotification() }
        // Opens the first step not yet done; dismisses once all are done
        findViewById<TextView>(R.id.tv_confirm_button).setOnClickListener { v: View? ->
            if (!isRow_1_Click) {
                settingProtectApp()
            } else if (!isRow_2_Click) {
                settingAutoStart()
            } else if (!isRow_3_Click) {
                settingNotification()
            } else if (isRow_1_Click && isRow_2_Click && isRow_3_Click) {
                dismiss()
            }
        }
    }

    override fun onClick(v: View?) {}
    fun settingProtectApp() {
        isRow_1_Click = true
        findViewById<ImageView>(R.id.iv_protect_app_check).setImageResource(R.drawable.vector_ic_check)
        Utils.jumpProtectIntent(context)
        // This check covers only rows 1 and 2. Row 3's flag is only checked in
        // settingNotification.
        if (isRow_1_Click && isRow_2_Click) findViewById<TextView>(R.id.tv_confirm_button).setText(R.string.abc_action_mode_done)
    }

    fun settingAutoStart() {
        isRow_2_Click = true
        findViewById<ImageView>(R.id.iv_auto_start_check).setImageResource(R.drawable.vector_ic_check)
        Utils.jumpAutoStartIntent(context)
        if (isRow_1_Click && isRow_2_Click) findViewById<TextView>(R.id.tv_confirm_button).setText(R.string.abc_action_mode_done)
    }

    fun settingNotification() {
        isRow_3_Click = true
        findViewById<ImageView>(R.id.iv_notifi_check).setImageResource(R.drawable.vector_ic_check)
        DevicesUtils.openNoticePermission(mContext as Activity)
        if (isRow_1_Click && isRow_2_Click && isRow_3_Click) findViewById<TextView>(R.id.tv_confirm_button).setText(R.string.abc_action_mode_done)
    }

    init {
        mContext = context
    }
}
