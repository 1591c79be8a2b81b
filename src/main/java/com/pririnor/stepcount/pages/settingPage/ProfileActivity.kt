/*
 * Runs a two-step setup where the user picks a gender and then a weight and height, saves them
 * through SettingModel and then opens MainActivity. On a later launch, or on a first launch where
 * an older database is found and migrated, it goes straight to MainActivity instead. One button
 * drives both steps, and the visibility of gender_layout and profile_layout tells it which step is
 * shown. The back key walks from the second step to the first. Weight and height edits from the
 * dialogs stay in fields until saveConfig reads them.
 */
package com.pririnor.stepcount.pages.settingPage

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.dialog.HeightDialog
import com.pririnor.stepcount.dialog.WeightDialog
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import com.pririnor.stepcount.pages.mainPage.MainActivity
import com.pririnor.stepcount.utils.DBUtils
import com.pririnor.stepcount.utils.Utils
import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity() {
    // Stores the chosen profile values when saveConfig runs.
    var mSettingModel = SettingModel()


    // Hold the values shown and edited in the profile step, starting from the current Global ones;
    // the dialogs overwrite them and saveConfig stores them.
    var weight: Float = Global.weight
    var height: Int = Global.height

    private val dbUtils = DBUtils()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // The first-start flag is set at once, so the first-launch branch runs only once. An
        // existing database there means an older install, which is migrated and sent past the
        // setup.
        if (Utils.isFirstStart()) {
            Log.e("ttyy", "第一次运行")
            Utils.setFirstStart()
            if (dbUtils.checkDBexist(this)) {
                Log.e("ttyy", "老用户第一次运行")
                dbUtils.extendsDBandShare(this)
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        initView()


    }

    private fun initView() {
        // Only one check mark is visible at a time, and picking either gender reveals the button.
        iv_female.setOnClickListener() {
            iv_female_check.visibility = View.VISIBLE
            iv_male_check.visibility = View.INVISIBLE
            button.visibility = View.VISIBLE
            UMPostUtils.onEvent(this, "click_woman")
        }
        iv_male.setOnClickListener() {
            iv_female_check.visibility = View.INVISIBLE
            iv_male_check.visibility = View.VISIBLE
            button.visibility = View.VISIBLE
            UMPostUtils.onEvent(this, "click_man")
        }
        button.setOnClickListener() {
            // The visible layout tells which step is current. On the gender step the button moves
            // to the profile step and becomes the start button; on the profile step it saves and
            // leaves for MainActivity.
            if (gender_layout.visibility == View.VISIBLE) {
                profile_layout.visibility = View.VISIBLE
                gender_layout.visibility = View.GONE
                button.setText(R.string.start)
                UMPostUtils.onEvent(this, "click_next")

            } else if (profile_layout.visibility == View.VISIBLE) {
                saveConfig()
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                UMPostUtils.onEvent(this, "click_star")
            }

        }

        weight_value.text = weight.toString()
        weight_layout.setOnClickListener() {
            // The saved value updates both the label, with its unit, and the field that saveConfig
            // reads.
            WeightDialog(this, object : WeightDialog.OnClick {
                override fun SaveClick(value: Float) {
                    weight_value.setText(value.toString() + " kg")
                    weight = value
                }

            }).show()

        }
        height_value.text = height.toString()
        height_layout.setOnClickListener() {
            HeightDialog(this, object : HeightDialog.OnClick {
                override fun SaveClick(value: Int) {
                    height_value.setText(value.toString() + " cm")
                    height = value
                }
            }).show()
        }


    }

    fun saveConfig() {
        // The gender follows the visible check mark: the female value when the female mark shows,
        // otherwise the male value.
        val gender = if (iv_female_check.visibility == View.VISIBLE) "女" else "男"
        mSettingModel.updateGender(gender)
        mSettingModel.updateHeight(height)
        mSettingModel.updateWeight(weight)
    }

    override fun onBackPressed() {
        // Back from the profile step returns to the gender step. On the gender step the press does
        // nothing, since super is not called, so back cannot leave the setup.
        if (gender_layout.visibility == View.GONE) {
            gender_layout.visibility = View.VISIBLE
            profile_layout.visibility = View.GONE
            button.setText(R.string.pg_next)
        }
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

}
