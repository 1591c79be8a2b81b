/*
 * Screen for sending a free-text suggestion, delivered as an analytics event rather than a network
 * request of its own. Setup focuses the text box and shows the keyboard after a short delay.
 * Submitting non-empty text posts it together with device info and closes the screen, while empty
 * text only shows a hint toast. onResume and onPause report the page session to the same analytics
 * library.
 */
package com.pririnor.stepcount.pages

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.R
import com.pririnor.stepcount.utils.Utils

import java.util.HashMap

class FeedbackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.feedback)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_backarrow)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Clearing this flag lets the window interact with the soft keyboard so the text box can
        // take input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        findViewById<EditText>(R.id.edit_feedback).isFocusable = true
        findViewById<EditText>(R.id.edit_feedback).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.edit_feedback).requestFocus()
        // showSoftInput generally has no effect until the view is attached and focused, so it is
        // posted 500 ms later instead of being called right away.
        Handler().postDelayed(Runnable {
            val imm = this@FeedbackActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<EditText>(R.id.edit_feedback),
                    0)
        }, 500)
        findViewById<TextView>(R.id.grid_txt).setOnClickListener { v: View? ->
            val strUsername = findViewById<EditText>(R.id.edit_feedback).text.toString()
            // Only an empty string is rejected; whitespace-only text still passes and is sent.
            if (!TextUtils.isEmpty(strUsername)) {
                postFeedback(strUsername)
                Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show()
                finish()
            } else {
                Toast.makeText(this, "请输入您的意见或建议", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * 上报反馈
     */
    private fun postFeedback(adv: String?) {
        val params: MutableMap<String, String?> = HashMap()
        // The sent value is the device info, a colon, then the user's text; a null text would
        // appear as the literal "null".
        params["feed_back"] = Utils.getPhoneInfo() + ":" + adv
        UMPostUtils.onEventMap(this, "feedback", params)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onActivityResume so the analytics session for this screen starts and ends
        // with its visibility.
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }
}
