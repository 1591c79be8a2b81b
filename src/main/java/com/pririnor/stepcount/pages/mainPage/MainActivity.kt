/*
 * Hosts the main screen: a three-page ViewPager of today, report and settings fragments, plus a
 * floating action menu that is shown only while the first tab is selected. One TodayPresenter is
 * created at the start of onCreate and shared by the whole activity. TodayFrag receives it, the
 * menu's reset and quit actions call it, and it registers a receiver in onCreate that onDestroy
 * unregisters. onStart asks it to start the step service unless Global.isStepServicePause is set.
 * onCreate also shows a permission dialog when the presenter says it has not been shown yet,
 * counts launches to decide on an app market dialog, and fetches a remote config that sets
 * AppConfig's hide duration.
 */
package com.pririnor.stepcount.pages.mainPage

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.dotools.umlibrary.UMPostUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.dialog.FirstPermissionDialog
import com.pririnor.stepcount.dialog.QuitDialog
import com.pririnor.stepcount.dialog.ReportDialog
import com.pririnor.stepcount.manager.AppConfig
import com.pririnor.stepcount.manager.CommonFunction
import com.pririnor.stepcount.manager.ConfigBean
import com.pririnor.stepcount.pages.achievementsPage.AchievementsActivity
import com.pririnor.stepcount.pages.historyPage.HistoryActivity
import com.pririnor.stepcount.pages.reportPage.ReportListFrag
import com.pririnor.stepcount.pages.settingPage.SettingFrag
import com.pririnor.stepcount.pages.todayPage.TodayFrag
import com.pririnor.stepcount.pages.todayPage.TodayPresenter
import com.pririnor.stepcount.utils.DialogUtils
import com.pririnor.stepcount.utils.PreferencesUtil

import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页面
 */
class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    /** 今天活动的presenter */
    private var mTodayPresenter : TodayPresenter? = null

    /** item 的 适配器 */
    private var mAdapter: MainPagerAdapter? = null
    // Holds the "isSplash" extra from the latest non-null intent seen in onNewIntent, and keeps
    // its old value when the intent is null.
    private var isSplash:Boolean = false
    // Order must match the fragment list in initView and the position cases in onPageSelected: 0
    // is today, 1 is report, 2 is settings.
    private val mTitles:Array<String> = arrayOf("今天","报告","更多")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must run before initView, which passes this presenter to TodayFrag with !! and would
        // throw on null.
        mTodayPresenter = TodayPresenter()
        initView()
        initData()

        // The presenter reports whether the dialog has been shown; after showing it,
        // setShowPermissionDialog records that it was.
        if (!mTodayPresenter!!.isShowPermissionDialog()) {
            val permissionDialog = FirstPermissionDialog(this)
            permissionDialog.show()
            mTodayPresenter!!.setShowPermissionDialog()
        }

        mTodayPresenter?.registerReceiver(this)

        // One second after creation, on the main thread, the launch counter in preferences is
        // increased and re-read. With a stored value of 0 the first launch saves 1 and shows
        // nothing. The second launch saves 2 and offers the market dialog, and every later launch
        // offers it again.
        Handler().postDelayed({
            var runTime = PreferencesUtil.getInt("run_time", 0)
            runTime ++
            PreferencesUtil.saveValue("run_time",runTime)
            if (PreferencesUtil.getInt("run_time", 0) >= 2) {
                DialogUtils.showAppMarketDialog(this)
            }
        }, 1000)


        getConfig()
        initSplashClickEyeData()
    }


    /**
     * 数据初始化
     */
    private fun initData() {
        mTodayPresenter?.initTodayTimeData()
    }


    /**
     * 基础界面的初始化
     */
    private fun initView() {

        //动态加入tab
        for (i in mTitles.indices) {
            // setupWithViewPager further down fills the tabs from the adapter's page titles, which
            // is why the same mTitles array is also handed to the adapter through setTitle.
            tab_layout.addTab(tab_layout.newTab())
            tab_layout.getTabAt(i)!!.setText(mTitles[i])
        }

        //实例化分页的现实
        val todayFrag = TodayFrag()
        val reportListFrag = ReportListFrag()
        val settingFrag = SettingFrag()
        val list = listOf<Fragment>(todayFrag, reportListFrag, settingFrag)

        // Only TodayFrag gets the presenter; the other two fragments are used through their own
        // update methods.
        todayFrag.setPresenter(mTodayPresenter!!)

        //加入adapter
        mAdapter = MainPagerAdapter(list, supportFragmentManager)
        mAdapter?.setTitle(mTitles)
        // With three pages, a limit of 2 keeps every fragment alive, so onPageSelected can call
        // methods on the instances created above.
        view_pager.offscreenPageLimit = 2
        view_pager.adapter = mAdapter
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each page refreshes when it becomes visible; selecting page 1 also sends the
            // "click_report" event.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> todayFrag.updateGoal()
                    1 -> {
                        reportListFrag.updateUI()
                        UMPostUtils.onEvent(this@MainActivity, "click_report")
                    }
                    2 -> settingFrag.updateUI()
                }
            }
        })


        //初始化fab
        fam_menu?.setClosedOnTouchOutside(true)



        //连接tab 和 vp
        tab_layout?.setupWithViewPager(view_pager, true)
        // Passing this lets onTabSelected below show or hide the floating menu.
        tab_layout?.addOnTabSelectedListener(this)


        //fab 的点击事件
        fab_badges.setOnClickListener {
            startActivity(Intent(this,AchievementsActivity::class.java))
        }
        fab_historys.setOnClickListener {
            startActivity(Intent(this, HistoryActivity::class.java))
        }
        fab_reset.setOnClickListener {
            // The reset runs only on the positive button: data is reset through the presenter,
            // TodayFrag redraws, and the menu closes.
            MaterialDialog.Builder(this)
                    .content(getString(R.string.reset_step_confirm_content))
                    .positiveText(R.string.reset)
                    .negativeText(R.string.btn_cancel)
                    .onPositive { dialog, which ->
                        mTodayPresenter?.dataReset(this)
                        todayFrag.initUI()
                        fam_menu?.close(true)
                    }.show()

            // Sent when the confirm dialog opens, whatever the user then chooses.
            UMPostUtils.onEvent(this, "click_reset")
        }
        fab_quit.setOnClickListener {
            // The flag is cleared as soon as the dialog is shown. Later presses therefore call
            // quitFun directly, even if the first dialog was closed without pressing OK.
            if (PreferencesUtil.getBoolean("isFirstQuitDialog",true)) {
                val quitDialog = QuitDialog(this,object:QuitDialog.OnClick{
                    override fun OkClick() {
                        quitFun()
                    }
                })
                quitDialog.show()
                PreferencesUtil.saveValue("isFirstQuitDialog",false)
            }else {
                quitFun()
            }

        }
    }

    /**
     * 退出按钮的点击事件方法
     */

    fun quitFun() {
        UMPostUtils.onEvent(this, "click_close")
        mTodayPresenter?.stopService(this)
        finish()
    }

    override fun onStart() {
        super.onStart()
        if (!Global.isStepServicePause) {
            mTodayPresenter?.startService(this, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTodayPresenter?.unRegisterReceiver(this)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Page 0 is today, the only page with the floating menu. The !! throws if the tab is null.
        if (tab!!.position == 0) {
            fam_menu?.visibility = View.VISIBLE
        } else {
            fam_menu?.visibility = View.GONE
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onBackPressed() {
        // From the report or settings page, back returns to today instead of leaving.
        if (view_pager.currentItem != 0) {
            view_pager.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The report reminder dialog appears only when the intent carries "isReportReminder" set
        // to true.
        if (intent != null && intent.getBooleanExtra("isReportReminder",false)){
            var reportDialog = ReportDialog(this)
            reportDialog.show()
        }

        if (intent != null) {
            isSplash = intent.getBooleanExtra("isSplash",false)
        }
        if (isSplash) {
            initSplashClickEyeData()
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

    /**
     * 获取后台数据
     */
    private fun getConfig() {
        // The response is parsed with Gson and applied only when code is 200 and data is non-null.
        // idostepcount is multiplied by 1000, so 30 becomes 30000. Any exception during parsing is
        // caught, and AppConfig is then left unchanged.
        CommonFunction.getConfig("http://config.example/json/conf.json",object :CommonFunction.onResult{
            override fun onSuccess(code: Int, response: String?) {
                try {
                    var configBean = Gson().fromJson(response,ConfigBean::class.java)
                    if (configBean.code == 200 && configBean.data!=null) {
                        var hidetime = configBean.data!!.idostepcount
                        AppConfig.setHideDuration(hidetime*1000)
                        Log.i("getConfig", "=========================time:${hidetime}==========================")
                        Log.i("getConfig", "=========================获取配置结束==========================")
                    }
                }catch (e:Exception){

                }
            }

            // A failure only logs, and the hide duration keeps whatever value it had.
            override fun onFail(error: String) {
                Log.i("getConfig", "=========================error:${error}==========================")
                Log.i("getConfig", "=========================获取配置结束==========================")
                Log.i("getConfig", "=========================获取配置结束==========================")
            }

        })
    }

    private fun initSplashClickEyeData() {
    }

}
