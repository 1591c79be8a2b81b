/*
 * Runs the settings screen: it inflates a vertical RecyclerView, gives it a SettingFragAdapter,
 * and passes that adapter a summary header whose three TextViews the fragment keeps. updateUI
 * fills those TextViews from the Global goal values and rebinds the list. onResume only rebinds,
 * so rows that read Global show changes made in other screens. onResume and onPause bracket each
 * visit with UMPostUtils page events under the name "Setting".
 */
package com.pririnor.stepcount.pages.settingPage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R

class SettingFrag : Fragment() {

    var data_kcal: TextView? = null
    var data_distance: TextView? = null
    var data_step: TextView? = null
    var mAdapter: SettingFragAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.frag_setting, container, false)
        val rv: RecyclerView = rootView.findViewById(R.id.setting_list)
        val mLinearLayoutManager = LinearLayoutManager(context)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = mLinearLayoutManager
        // The adapter must exist before setHeader runs, because setHeader passes the header to it
        // with !!. The header is also in place before the RecyclerView first asks for items.
        mAdapter = SettingFragAdapter(context)
        setHeader(rv)
        rv.adapter = mAdapter
        return rootView
    }

    fun setHeader(view: RecyclerView) {
        val header =
            LayoutInflater.from(context).inflate(R.layout.item_pref_step_info_report, view, false)
        data_kcal = header.findViewById(R.id.data_kcal)
        data_distance = header.findViewById(R.id.data_distance)
        data_step = header.findViewById(R.id.data_step)
        mAdapter!!.setHeaderView(header)
    }

    /**
     * The mAdapter check also covers the header TextViews, since they and the adapter are both set
     * in onCreateView.
     */
    fun updateUI() {
        if (mAdapter != null) {
            // Values are divided by 1000 and shown with two decimals, e.g. a goal_Distance of 2500
            // becomes "2.50". The step goal is shown unchanged.
            data_kcal!!.setText(String.format("%.2f", Global.goal_Calories / 1000f))
            data_distance!!.setText(String.format("%.2f", Global.goal_Distance / 1000f))
            data_step!!.setText(Global.goal_Step.toString())
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onPageStart("Setting")
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onPageEnd("Setting")
    }
}
