/*
 * Supplies a RecyclerView with four rows inflated from item_pref_step_info_report, each showing
 * the same fixed title text.
 */
package com.pririnor.stepcount.pages.settingPage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pririnor.stepcount.R

class SettingAdapter : RecyclerView.Adapter<SettingAdapter.item>() {
    override fun onBindViewHolder(holder: item, position: Int) {
        holder.title.text = "aaa"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): item {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_pref_step_info_report, parent, false)
        return item(v)
    }

    /**
     * The row count is fixed and does not depend on any data.
     */
    override fun getItemCount(): Int {
        return 4
    }

    /**
     * Holds the row's title view, looked up once when the holder is created.
     */
    class item(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tv_title)
    }
}
