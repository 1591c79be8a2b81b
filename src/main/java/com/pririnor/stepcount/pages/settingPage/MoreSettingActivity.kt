/*
 * Shows a two-row settings list: gender and step length. Row 0 opens a drop-down popup whose
 * selection is passed to SettingModel, and row 1 opens StepLengthActivity. The activity keeps the
 * adapter so onResume can rebind both rows, which refreshes values changed on the other screen.
 * Displayed values are always read from Global, never kept in the adapter.
 */
package com.pririnor.stepcount.pages.settingPage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.Global
import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.mainPage.BaseActivity
import com.pririnor.stepcount.utils.Utils
import com.pririnor.stepcount.widgets.CustomPopupWindow

import java.util.ArrayList

class MoreSettingActivity : BaseActivity() {
    /**
     * Null until onCreate runs. The safe call in onResume depends on that.
     */
    var listAdapter: adapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.more_settings)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_backarrow)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
        listAdapter = adapter(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = listAdapter
    }

    override fun onResume() {
        super.onResume()
        // Rebinds both rows so the step length shows the current Global.step_stride after
        // returning from StepLengthActivity.
        listAdapter?.notifyDataSetChanged()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    class adapter(var context: Context) : RecyclerView.Adapter<ViewHolder>() {
        var mSettingModel = SettingModel()
        /**
         * Built once from string resources, male first and female second. This order is the order
         * the popup lists them in.
         */
        var list = ArrayList<String>().apply {
            add(context.getString(R.string.male))
            add(context.getString(R.string.female))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_pref_drop_down, parent, false)
            return ViewHolder(view)
        }

        /**
         * Positions other than 0 and 1 match no branch. They are never requested while
         * getItemCount returns 2.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (position) {
                0 -> {
                    holder.tv_title!!.setText(R.string.gender)
                    holder.tv_description!!.setText(R.string.gender_desc)
                    holder.tv_value!!.setText(Utils.convertGenderStr(Global.gender))
                    // The whole row, not just the value text, opens the popup. A new
                    // CustomPopupWindow is created on each click.
                    holder.view!!.setOnClickListener {
                        CustomPopupWindow(context, list).apply {
                            // The popup is anchored under the value text, offset 40 px to the
                            // right, with left gravity.
                            showAsDropDown(holder.tv_value, 40, 0, Gravity.LEFT)
                            setItemClick {
                                mSettingModel.updateGender(it)
                                // The label is re-read from Global.gender rather than taken from
                                // the picked item. It shows whatever Global.gender holds after
                                // updateGender returns.
                                holder.tv_value!!.setText(Utils.convertGenderStr(Global.gender))
                            }
                        }
                    }
                }
                1 -> {
                    holder.tv_title!!.setText(R.string.step_length_ins_title)
                    holder.tv_description!!.setText(R.string.height_desc)
                    // The stride is shown as a whole string with a fixed unit, e.g. a value of 70
                    // shows as "70 cm".
                    holder.tv_value!!.setText("${Global.step_stride} cm")
                    holder.view!!.setOnClickListener {
                        context.startActivity(Intent(context, StepLengthActivity::class.java))
                    }
                }
            }
        }

        /**
         * Must match the number of branches in onBindViewHolder.
         */
        override fun getItemCount(): Int {
            return 2
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView? = itemView.findViewById(R.id.tv_title)
        var tv_description: TextView? = itemView.findViewById(R.id.tv_description)
        var tv_value: TextView? = itemView.findViewById(R.id.tv_value)
        var iv_drop_down: ImageView? = itemView.findViewById(R.id.iv_drop_down)
        var iv_icon: ImageView? = itemView.findViewById(R.id.iv_icon)
        var view: View? = itemView

        /**
         * The shared drop-down layout is adapted for this screen: the icon is hidden and the
         * description shown on every row. The `!!` calls throw if the layout lacks those ids.
         */
        init {
            iv_icon!!.visibility = View.GONE
            tv_description!!.visibility = View.VISIBLE
        }
    }
}
