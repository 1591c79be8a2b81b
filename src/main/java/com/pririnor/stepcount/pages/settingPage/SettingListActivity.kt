/*
 * Shows the settings screen as a vertical, divided list backed by a SettingAdapter, under a
 * toolbar whose back arrow finishes the activity. Each resume reports to UMPostUtils and forces
 * the list to rebind, so rows redraw with any values changed while this screen was hidden.
 */
package com.pririnor.stepcount.pages.settingPage

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import kotlinx.android.synthetic.main.activity_setting_list.*

class SettingListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        initView()
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.more_settings)
        toolbar.setNavigationIcon(R.drawable.md_nav_back)
        // The back arrow only finishes, since this screen keeps no unsaved state of its own.
        toolbar.setNavigationOnClickListener { finish() }
        val layoutManager = LinearLayoutManager(this)
        rv_list.layoutManager = layoutManager
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_list.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        rv_list.adapter = SettingAdapter()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onActivityResume below so UMPostUtils sees each visible span of this screen.
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        // The adapter is set in onCreate before the first resume; rebinding every row here picks
        // up settings changed while this activity was paused.
        if (rv_list.adapter != null) {
            rv_list.adapter?.notifyDataSetChanged()
        }
    }
}
