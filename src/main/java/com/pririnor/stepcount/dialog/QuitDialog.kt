/*
 * Shows a quit confirmation whose confirm button only calls the caller's OkClick. The dialog does
 * not dismiss itself here, and tapping outside closes it.
 */
package com.pririnor.stepcount.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pririnor.stepcount.R

class QuitDialog(context: Context, onClick: OnClick) : Dialog(context) {
    var onClick: OnClick? = onClick
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_quit_safe)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_confirm_button).setOnClickListener { v: View? -> if (onClick != null) onClick!!.OkClick() }
    }

    interface OnClick {
        fun OkClick()
    }
}
