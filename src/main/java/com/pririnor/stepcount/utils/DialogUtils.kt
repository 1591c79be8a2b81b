/*
 * Shows a PraiseDialog for rating and feedback at most once per calendar day, until the user turns
 * it off. It keeps two preferences: the show_market flag and show_market_lasttime, a time in
 * seconds. Thumbs-up, complain, or checking the checkbox clears the flag.
 */
package com.pririnor.stepcount.utils

import android.content.Context
import com.dotools.privacy.PraiseDialog
import com.dotools.utils.DeviceUtil
import com.dotools.utils.PackageUtils
import com.dotools.utils.Utilities
import com.pririnor.stepcount.R

object DialogUtils {


    fun showAppMarketDialog(cxt: Context) {
        // Stored in seconds to match currentTimeSeconds; the default 0 lets the first call show
        // the dialog.
        val lastShowTime = PreferencesUtil.getLong("show_market_lasttime", 0)
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        val showFlag = PreferencesUtil.getBoolean("show_market", true)
        if (showFlag && !TimeUtils.checkSameDay(lastShowTime, currentTimeSeconds)) {
            val dialog = PraiseDialog(cxt, object :PraiseDialog.PraiseBtnClickListener{
                // Closing leaves show_market untouched, so the dialog can appear again on a later
                // day.
                override fun onCloseClick() {

                }

                override fun onThumbUpClick() {
                    PreferencesUtil.saveValue("show_market",false)


                }

                override fun onComplainClick() {
                    PreferencesUtil.saveValue("show_market",false)
                    // The subject line carries the app name, version, device model and SDK level.
                    val title = "${cxt.getString(R.string.app_name)}(${PackageUtils.getVersionName(cxt,cxt.packageName)});${DeviceUtil.getDeviceModel()}(${DeviceUtil.getSDKVersion()}):意见反馈"
                    Utilities.sendEmail(cxt, "support@mail.example",  title)

                }

                override fun onCheckedClick(isChecked: Boolean) {

                    // Checking the box disables the dialog, and unchecking it turns it back on.
                    PreferencesUtil.saveValue("show_market",!isChecked)


                }
            })

            dialog.show()
            // The time is recorded as soon as the dialog is shown, whichever button is used later.
            PreferencesUtil.saveValue("show_market_lasttime",(System.currentTimeMillis()/1000))
        }

    }



}
