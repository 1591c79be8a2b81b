/*
 * Shows four fixed tag labels in a RecyclerView, highlights the selected one, and reports taps to
 * the listener by position.
 */
package com.pririnor.stepcount.pages.mainPage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pririnor.stepcount.R

class TypeAdapter: RecyclerView.Adapter<TypeAdapter.item>() {
    var onClickItem:OnClickTypeItem? = null
    private val tags = arrayOf("步数","卡路里","时间","距离")
    /**
     * Starts at 0, so the first tag shows the "on" background before any tap.
     */
    private var curClickItem = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): item {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_tag,parent,false)
        return item(layout)
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: item, position: Int) {
        holder.title!!.setText(tags[position])
        // A tap stores the position and notifies the listener. The background is set only while
        // binding, so the new highlight shows once rows are bound again.
        holder.title!!.setOnClickListener {
            curClickItem = position
            onClickItem?.setOnClickTypeItem(position)
        }
        if (curClickItem ==position) {
            holder.title!!.setBackgroundResource(R.drawable.shape_tag_on)
        }else {
            holder.title!!.setBackgroundResource(R.drawable.shape_tag_off)
        }
    }

    /**
     * Sets the same listener as assigning onClickItem directly.
     */
    fun onClickTypeItem(onClickTypeItem: OnClickTypeItem) {
        this.onClickItem = onClickTypeItem
    }

    interface OnClickTypeItem {
        fun setOnClickTypeItem(position:Int)
    }

    class item:RecyclerView.ViewHolder{
        var title: TextView? = null
        constructor(v:View) : super(v) {
            title = v.findViewById(R.id.title)
        }
    }
}
