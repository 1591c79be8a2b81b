/*
 * Shows a dialog for picking body weight in tenths of a kilogram and hands the result to a
 * caller-supplied callback. onCreate copies the stored Global.weight into the dialog, then
 * initView sets up three NumberPickerViews: whole kilograms (15 to 300), one decimal digit (0 to
 * 9) and a fixed unit label. On save, the two picker values are combined into one Float, passed to
 * OnClick.SaveClick, logged as an analytics event and the dialog is dismissed. Cancel or a touch
 * outside the dialog only dismisses it.
 */
package com.pririnor.stepcount.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import cn.carbswang.android.numberpickerview.library.NumberPickerView

import com.afollestad.materialdialogs.internal.MDButton
import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.settingPage.SettingModel

 class WeightDialog(context: Context, onClick: OnClick) : Dialog(context) {
     var settingModel = SettingModel()

    /**
     * 称重
     */
    var weight = 70f
     private var mContext: Context? = context
     var onClick: OnClick? = onClick

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_dialog_weight)
        setCanceledOnTouchOutside(true)
        // Must run before initView, which seeds both pickers from this field.
        weight = Global.weight
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.md_title).setText(R.string.weight)
        findViewById<MDButton>(R.id.md_buttonDefaultPositive)
            .setText(R.string.btn_confirm_save)
        findViewById<MDButton>(R.id.md_buttonDefaultPositive)
            .setOnClickListener { v ->
                val weight = (findViewById<NumberPickerView>(R.id.npv_number1).value + findViewById<NumberPickerView>(
                    R.id.npv_number2
                ).value * 0.1).toFloat()
                // The callback receives the value before the event is logged and the dialog
                // closes.
                onClick!!.SaveClick(weight)
                UMPostUtils.onEventMap(
                    mContext!!,
                    "weight",
                    mapOf("weight" to weight.toString())
                )
                dismiss()
            }
        findViewById<MDButton>(R.id.md_buttonDefaultNegative)
            .setText(R.string.btn_cancel)
        findViewById<MDButton>(R.id.md_buttonDefaultNegative)
            .setOnClickListener { v -> dismiss() }
        // One label per value in 15..300 inclusive, so 286 entries where the label for value i is
        // stored at index i - 15.
        val strings = arrayOfNulls<String>(301 - 15)
        var j = 0
        for (i in 15..300) {
            strings[j] = i.toString()
            j++
        }
        findViewById<NumberPickerView>(R.id.npv_number1).displayedValues = strings
        findViewById<NumberPickerView>(R.id.npv_number1).minValue = 15
        findViewById<NumberPickerView>(R.id.npv_number1).maxValue = 300
        // toInt truncates, so a stored 70.5 selects 70 here and leaves the .5 to the second
        // picker.
        findViewById<NumberPickerView>(R.id.npv_number1).value =
            weight.toInt()
        findViewById<NumberPickerView>(R.id.npv_number2).displayedValues = arrayOf(
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9"
        )
        findViewById<NumberPickerView>(R.id.npv_number2).minValue = 0
        findViewById<NumberPickerView>(R.id.npv_number2).maxValue = 9
        // Takes the digits after the decimal point of the Float's string form, e.g. 70.5f gives
        // "5" and 70f gives "0".
        findViewById<NumberPickerView>(R.id.npv_number2).value =
            getNumber(weight).toInt()
        findViewById<NumberPickerView>(R.id.npv_number3).displayedValues = arrayOf("kg")
    }

    fun getNumber(num: Float): String {
        val str = java.lang.Float.toString(num)
        // Float.toString always emits a decimal point for ordinary values such as "70.0", so index
        // 1 is the fractional digits.
        return str.split(".").toTypedArray()[1]
    }

    /**
     * Implemented by whoever opens the dialog to receive the confirmed weight in kilograms.
     */
    interface OnClick {
        fun SaveClick(value: Float)
    }
}
