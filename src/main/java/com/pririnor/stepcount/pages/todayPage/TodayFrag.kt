/*
 * Shows today's live step count, goal, distance, calories and walking time on a wave progress
 * view, plus a start/pause control that drives the step service through TodayPresenter.
 * onCreateView binds the views and then pulls initial data from the presenter, so setPresenter
 * must run before the view is created for that first fill. The presenter later pushes new
 * StepsBean values into updateUI, which publishes current steps and calories to Global and plays a
 * scale animation when the count changes.
 */
package com.pririnor.stepcount.pages.todayPage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.bean.StepsBean
import com.pririnor.stepcount.pages.settingPage.InstructionActivity
import com.pririnor.stepcount.utils.TimeUtils

import me.itangqi.waveloadingview.WaveLoadingView

/**
 * 实时步数界面
 */
class TodayFrag : Fragment(), TodayContract.View {

    var step_count: TextView? = null
    var step_goal: TextView? = null
    var waveLoadingView: WaveLoadingView? = null

    var data_distance: TextView? = null
    var data_calorie: TextView? = null
    var data_walking_time: TextView? = null

    var btn_start: LinearLayout? = null
    var btn_pause: LinearLayout? = null

    var mPresenter: TodayPresenter? = null

    /**
     * Registers this fragment back with the presenter through setTodayCallBack, so the presenter
     * can push data into updateUI.
     */
    override fun setPresenter(presenter: TodayPresenter) {
        mPresenter = presenter
        mPresenter?.setTodayCallBack(this)
    }

    fun updateGoal() {
        step_goal?.text = "目标:" + Global.goal
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onPageEnd("Today")
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onPageStart("Today")
    }

    /**
     * Runs after onCreateView, so the button fields and requireView() used by updateStepStatus
     * already exist. It restores the start/pause buttons from the shared pause flag.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateStepStatus(!Global.isStepServicePause)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.frag_today, container, false)

        step_count = root.findViewById(R.id.step_count)
        step_goal = root.findViewById(R.id.step_goal)
        waveLoadingView = root.findViewById(R.id.waveLoadingView)

        data_distance = root.findViewById(R.id.data_distance)
        data_calorie = root.findViewById(R.id.data_calorie)
        data_walking_time = root.findViewById(R.id.data_walking_time)


        btn_pause_text_icon = root.findViewById(R.id.btn_pause_text_icon)
        btn_start = root.findViewById(R.id.btn_start)
        btn_pause = root.findViewById(R.id.btn_pause)
        start_layout = root.findViewById(R.id.start_layout)
        // A visible start button means counting is paused, so a tap resumes the service with
        // isPauseToStart true. Otherwise the tap pauses it. The buttons switch first, so the UI
        // shows the new state at once.
        start_layout!!.setOnClickListener() {
            if (btn_start!!.visibility == View.VISIBLE) {
                updateStepStatus(true)
                mPresenter!!.startService(requireContext(), true)
            } else {
                updateStepStatus(false)
                mPresenter!!.pauseService(requireActivity())
            }
        }

        waveLoadingView!!.setOnClickListener() {
            startActivity(Intent(activity, InstructionActivity::class.java))
        }

        initUI()

        return root
    }

    /**
     * Toggles the start and pause buttons, the pause label and the wave animation. The analytics
     * event is sent on every call, including the one from onActivityCreated.
     */
    private fun updateStepStatus(isStart: Boolean) {
        if (isStart) {
            btn_pause!!.visibility = View.VISIBLE
            btn_start!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.pause_text).visibility = View.INVISIBLE
            waveLoadingView!!.startAnimation()
            UMPostUtils.onEvent(requireActivity(), "click_open")
        } else if (!isStart) {
            btn_pause!!.visibility = View.GONE
            btn_start!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.pause_text).visibility = View.VISIBLE
            waveLoadingView!!.pauseAnimation()
            UMPostUtils.onEvent(requireActivity(), "click_pause")
        }

    }

    var start_layout: RelativeLayout? = null
    var btn_pause_text_icon: ImageView? = null

    /**
     * Plays the scale animation on the wave view unless the step service is paused. The listener
     * keeps isAnimationIng true while it runs, so updateUI will not restart it mid-play.
     */
    private fun startStepLoadingAnimation() {
        if (Global.isStepServicePause) {
            return
        }
        mAnimation = AnimationUtils.loadAnimation(activity, R.anim.waveload_scale)
        if (mAnimation != null) {
            mAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    isAnimationIng = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    isAnimationIng = true
                }
            })
        }

        waveLoadingView!!.setAnimation(mAnimation)
        if (mAnimation != null) {
            mAnimation!!.start()
        }
    }

    var mAnimation: Animation? = null
    var isAnimationIng: Boolean = false

    var mStepBean: StepsBean = StepsBean()

    /**
     * Fills the views from the presenter's stored data and does nothing if no presenter has been
     * set yet.
     */
    fun initUI() {
        if (mPresenter != null) {
            updateUI(mPresenter?.initTodayData()!!)
        }
    }

    /**
     * Step count at which the last animation was started; it changes only when an animation
     * actually begins.
     */
    var lastAnimSteps: Int = 0

    override fun updateUI(stepsBean: StepsBean?) {
        if (stepsBean == null) {
            return
        }

        mStepBean = stepsBean
        val curSteps = mStepBean.steps
        // Mirrors the shown count into Global so other code can read it; sShowCurCalories below is
        // shared the same way.
        Global.sShowCurSteps = curSteps
        // 当前步数
        if (step_count != null) {
            step_count!!.text = curSteps.toString() + ""
        }

        // 目标步数
        if (step_goal != null) {
            step_goal!!.text = "目标:" + Global.goal
        }

        // 距离
        if (data_distance != null) {
            // Divides by 1000 and keeps two decimals, so 1500.0 becomes 1.50.
            data_distance!!.text = String.format("%.2f", mStepBean.distance / 1000)
        }

        // 卡路里
        Global.sShowCurCalories = String.format("%.2f", mStepBean.calories / 1000)
        if (data_calorie != null) {
            data_calorie!!.text = Global.sShowCurCalories
        }

        // 步行时间
        if (data_walking_time != null) {
            data_walking_time!!.text = TimeUtils.getHHMMbyMS(mStepBean.cost_ms)
        }

        if (waveLoadingView != null) {
            // Percentage of the goal, truncated: 5000 steps with a goal of 10000 gives 50.
            waveLoadingView!!.progressValue = (curSteps / Global.goal.toFloat() * 100).toInt()
        }

        // A change that arrives during an animation is not lost. lastAnimSteps keeps its old
        // value, so the next update after the animation ends still differs and starts a new one.
        if (lastAnimSteps != curSteps) {
            if (!isAnimationIng) {
                lastAnimSteps = curSteps
                startStepLoadingAnimation()
            }
        }
    }
}
