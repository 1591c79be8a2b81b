/*
 * Lets the user set stride length in whole centimetres with plus and minus buttons, or keep the
 * height switch on, and edit height through a dialog. The working value step_length starts from
 * Global.step_stride and is compared with Global on leaving. If the stride or the switch differs,
 * a dialog offers to save through SettingModel or discard. Saving also updates Global, so a later
 * check finds no changes. Height edits are saved at once and are not part of that check.
 */
package com.pririnor.stepcount.pages.settingPage

import android.os.Bundle
import android.text.Html
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.dialog.HeightDialog
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import kotlinx.android.synthetic.main.activity_step_length.*

class StepLengthActivity : BaseActivity() {
    // Copied once when the activity is created; only the plus and minus buttons change it
    // afterwards.
    private var step_length = Global.step_stride
    var mSettingModel = SettingModel()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_length)
        toolbar.setTitle(R.string.step_length_ins_title)
        toolbar.setNavigationIcon(R.drawable.ic_backarrow)
        val activity = this
        toolbar.setNavigationOnClickListener {
            // Nothing to save when both stride and switch match Global; e.g. stride 70 plus two
            // taps on increase gives 72, so leaving prompts.
            if (step_length == Global.step_stride && Global.stride_from_height == sc_button.isChecked) {
                //无需保存
                finish()
            } else {
                MaterialDialog.Builder(activity)
                    .negativeText(R.string.btn_cancel)
                    .positiveText(R.string.btn_confirm_save)
                    .content(R.string.save_changes)
                    .onPositive { dialog, which ->
                        saveConfig()
                        dialog.dismiss()
                        finish()
                    }
                    .onNegative { dialog, which ->
                        dialog.dismiss()
                        // Calling super.onBackPressed skips the override below, which would
                        // otherwise open the same prompt again.
                        super.onBackPressed()
                    }
                    .show()

            }
        }
        //页面初始化
        sc_button.isChecked = Global.stride_from_height
        tv_step_length.text = Global.step_stride.toString()
        tv_height_info.text = Html.fromHtml(
            getString(R.string.step_length_calc_by, "<u><font color=\"#25c4c6\">${Global.height}cm</font></u>"))
        tv_step_length.text = "$step_length cm"
        sc_button.isChecked = Global.stride_from_height
        tv_height_info.setOnClickListener {
            // updateHeight sets Global.height, so the label rebuilt from Global right after shows
            // the new height.
            HeightDialog(activity, object : HeightDialog.OnClick {
                override fun SaveClick(value: Int) {
                    mSettingModel.updateHeight(value)
                    tv_height_info.text = Html.fromHtml(
                        getString(R.string.step_length_calc_by, "<u><font color=\"#25c4c6\">${Global.height}cm</font></u>"))
                }
            }).show()
        }
        iv_step_length_increase.setOnClickListener {
            step_length += 1
            tv_step_length.text = "$step_length cm"
            // A manual adjustment turns the switch off, so after plus then minus the stride is
            // back but a switch that started on now differs, and the prompt still appears.
            sc_button.isChecked = false
            // Reveals the confirm button once the user has adjusted the stride.
            tv_confirm_button.visibility = View.VISIBLE
        }
        iv_step_length_decrease.setOnClickListener {
            step_length -= 1
            tv_step_length.text = "$step_length cm"
            sc_button.isChecked = false
            tv_confirm_button.visibility = View.VISIBLE
        }
        tv_confirm_button.setOnClickListener {
            saveConfig()
            // Reports the saved stride to UMPostUtils as a string under the key
            // step_length_number.
            UMPostUtils.onEventMap(activity, "step_length_number", mapOf("step_length_number" to step_length.toString()))
            finish()
        }
    }

    // Stride is written before the switch state; both go through SettingModel, so Global matches
    // the screen afterwards.
    fun saveConfig() {
        mSettingModel.updateStepStride(step_length)
        mSettingModel.updatestride_from_height(sc_button.isChecked)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onBackPressed() {
        if (step_length == Global.step_stride && Global.stride_from_height == sc_button.isChecked) {
            super.onBackPressed()
        } else {
            MaterialDialog.Builder(this)
                .negativeText(R.string.btn_cancel)
                .positiveText(R.string.btn_confirm_save)
                .content(R.string.save_changes)
                .onPositive { dialog, which ->
                    saveConfig()
                    dialog.dismiss()
                    // Calls the inherited handler rather than this override, so the activity
                    // closes without repeating the check.
                    super.onBackPressed()

                }
                .onNegative { dialog, which ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .show()
        }
    }
}
