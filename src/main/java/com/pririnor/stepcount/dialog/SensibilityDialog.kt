/*
 * Lets the user set step sensitivity on a seek bar that starts at Global.sensitivity. When Save is
 * tapped, the bar's position goes back through the caller's OnClick.SaveClick. The label beside
 * the bar is refreshed only when a drag ends.
 */
package com.pririnor.stepcount.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.afollestad.materialdialogs.internal.MDButton
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.settingPage.SettingModel

class SensibilityDialog(context: Context, onClick: OnClick) : Dialog(context) {
    private var mContext: Context
    var sensitivity = 3
    var settingModel = SettingModel()
    var onClick: OnClick? = onClick
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_dialog_sensibility)
        setCanceledOnTouchOutside(true)
        // Loaded on each create, which replaces the default of 3 before the bar is positioned.
        sensitivity = Global.sensitivity
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.md_title).setText(R.string.sensitivity)
        findViewById<MDButton>(R.id.md_buttonDefaultPositive).setText(R.string.btn_confirm_save)
        findViewById<View>(R.id.md_buttonDefaultPositive).setOnClickListener {
            // Reads the bar's live progress, not the sensitivity field, so the saved value matches
            // what the bar shows.
            onClick!!.SaveClick(findViewById<SeekBar>(R.id.sb_seek_bar).progress)
            dismiss()
        }
        findViewById<MDButton>(R.id.md_buttonDefaultNegative).setText(R.string.btn_cancel)
        findViewById<View>(R.id.md_buttonDefaultNegative).setOnClickListener { dismiss() }
        findViewById<SeekBar>(R.id.sb_seek_bar).progress = sensitivity
        findViewById<SeekBar>(R.id.sb_seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // The label is only written on release, not at every intermediate position. For
            // example, dragging from 3 to 5 sets it once, to the sensitivity string plus " 5".
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                sensitivity = seekBar!!.progress
                findViewById<TextView>(R.id.tv_seek_bar_value).text = context.getString(R.string.sensitivity) + " " + sensitivity
            }
        })
    }

    interface OnClick {
        fun SaveClick(value: Int)
    }

    init {
        mContext = context
    }
}
