/*
 * Lets the user pick a height in centimetres from a wheel that starts at the value in
 * Global.height, and hands the choice to the caller's OnClick.SaveClick. Saving also logs an
 * analytics event with the value before dismissing.
 */
package com.pririnor.stepcount.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.afollestad.materialdialogs.internal.MDButton
import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R

class HeightDialog(context: Context, onClick: OnClick) : Dialog(context) {
    private var mContext: Context
    var height = 170
    var onClick: OnClick? = onClick
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_dialog_height)
        setCanceledOnTouchOutside(true)
        // Read on each create, so the wheel opens at the current global height. That height is
        // expected to fall within the 25..250 range set below.
        height = Global.height
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.md_title).setText(R.string.height)
        findViewById<MDButton>(R.id.md_buttonDefaultPositive).setText(R.string.btn_confirm_save)
        findViewById<View>(R.id.md_buttonDefaultPositive).setOnClickListener {
            val value = findViewById<NumberPickerView>(R.id.npv_number1).value
            onClick!!.SaveClick(value)
            UMPostUtils.onEventMap(mContext, "height", mapOf<String?, String>("height" to value.toString()))
            dismiss()
        }
        findViewById<MDButton>(R.id.md_buttonDefaultNegative).setText(R.string.btn_cancel)
        findViewById<View>(R.id.md_buttonDefaultNegative).setOnClickListener { dismiss() }
        // Heights from 25 to 250 cm
        val heightArray1 = arrayOfNulls<String>(226)
        // Index i shows i + 25, so with minValue 25 the value 170 maps to index 145 and displays
        // "170". The array length 226 must equal maxValue - minValue + 1.
        for (i in 0..225) {
            heightArray1[i] = (i + 25).toString()
        }
        findViewById<NumberPickerView>(R.id.npv_number1).displayedValues = heightArray1
        findViewById<NumberPickerView>(R.id.npv_number1).minValue = 25
        findViewById<NumberPickerView>(R.id.npv_number1).maxValue = 250
        findViewById<NumberPickerView>(R.id.npv_number1).value = height
        // Only the first and third wheels are used. The middle one is hidden and the third shows a
        // single fixed "cm" label.
        findViewById<View>(R.id.npv_number2).visibility = View.GONE
        val heightArray3 = arrayOfNulls<String>(1)
        heightArray3[0] = "cm"
        findViewById<NumberPickerView>(R.id.npv_number3).displayedValues = heightArray3
    }

    interface OnClick {
        fun SaveClick(value: Int)
    }

    init {
        mContext = context
    }
}
