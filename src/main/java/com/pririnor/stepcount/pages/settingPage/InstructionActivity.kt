/*
 * Shows a fixed help screen: a toolbar with a back arrow that closes the activity, above a
 * vertical list of ten collapsible instruction entries. The nested adapter builds each row from
 * three parallel resource arrays indexed by list position, and the nested ViewHolder caches the
 * row's child views. Every row is bound collapsed, and tapping its header toggles the content
 * area. The second entry's content text also opens a permission dialog. UMPostUtils is told about
 * each resume and pause.
 */
package com.pririnor.stepcount.pages.settingPage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dotools.umlibrary.UMPostUtils
import com.pririnor.stepcount.R
import com.pririnor.stepcount.dialog.FirstPermissionDialog
import com.pririnor.stepcount.pages.mainPage.BaseActivity

class InstructionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructions)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.instructions)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_backarrow)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.instruction_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.instruction_list).adapter = adapter(this)
    }

    /**
     * Pairs with the onActivityPause call in onPause, so every resume reported to UMPostUtils is
     * followed by a matching pause.
     */
    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    /**
     * The three arrays below are parallel. Index i of each describes the same entry, so adding,
     * removing or reordering an entry means editing all three in the same way.
     */
    class adapter(var context: Context) : RecyclerView.Adapter<ViewHolder>() {
        private val mIconList = arrayOf(
            R.drawable.vector_ic_intro_how_to,
            R.drawable.vector_ic_intro_stops_counting,
            R.drawable.vector_ic_intro_shake_steps,
            R.drawable.vector_ic_intro_drive_steps,
            R.drawable.vector_ic_intro_accuracy,
            R.drawable.vector_ic_intro_placement_suggestion,
            R.drawable.vector_ic_intro_battery_saving,
            R.drawable.vector_ic_intro_privacy,
            R.drawable.vector_ic_intro_calories,
            R.drawable.vector_ic_intro_step_goal
        )

        private val mTitleList = arrayOf(
            R.string.how_to_ins_title,
            R.string.stop_counting_ins_title,
            R.string.shake_phone_title,
            R.string.in_car_steps_ins_title,
            R.string.accuracy_ins_title,
            R.string.placement_ins_title,
            R.string.battery_saving_ins_title,
            R.string.privacy_ins_title,
            R.string.calories_distance_time_ins_title,
            R.string.goal_ins_title
        )

        private val mContentList = arrayOf(
            R.string.how_to_ins_content,
            R.string.stop_counting_ins_content,
            R.string.shake_phone_content,
            R.string.in_car_steps_ins_content,
            R.string.accuracy_ins_content,
            R.string.placement_ins_content,
            R.string.battery_saving_ins_content,
            R.string.privacy_ins_content,
            R.string.calories_distance_time_ins_content,
            R.string.goal_ins_content
        )

        /**
         * Every row uses the same layout, so viewType is ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_pref_instruction, parent, false)
            return ViewHolder(view)
        }

        /**
         * Binding resets the row to collapsed. An entry that was expanded, scrolled out of view
         * and recycled comes back folded.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The `!!` calls throw if the inflated layout lacks the matching id, because
            // findViewById then left that holder field null.
            holder.iv_icon!!.setImageResource(mIconList[position])
            holder.tv_title!!.setText(mTitleList[position])

            holder.tv_value!!.setText(mContentList[position])
            // The listener is set on every row, but only the row bound at position 1 (the second
            // entry, the stop-counting item) reacts. The position is captured when the row is
            // bound, which holds because the list never changes.
            holder.tv_value!!.setOnClickListener {
                if (position == 1) {
                    // the stop-counting item opens the permission dialog
                    FirstPermissionDialog(context).show()
                }
            }
            // The action text is hidden on every row of this screen.
            holder.tv_action!!.visibility = View.GONE
            holder.iv_fold!!.setImageResource(R.drawable.vector_ic_intro_arrow_down)
            holder.ll_content!!.visibility = View.GONE
            // Visibility of ll_content is the only expand state. The arrow is switched in the same
            // branch so the icon always matches it, down when collapsed and up when expanded.
            holder.ll_head!!.setOnClickListener {
                if (holder.ll_content!!.visibility == View.VISIBLE) {
                    holder.ll_content!!.visibility = View.GONE
                    holder.iv_fold!!.setImageResource(R.drawable.vector_ic_intro_arrow_down)
                } else {
                    holder.ll_content!!.visibility = View.VISIBLE
                    holder.iv_fold!!.setImageResource(R.drawable.vector_ic_intro_arrow_up)
                }
            }
        }

        /**
         * Must equal the length of the three arrays above. A larger value would make
         * onBindViewHolder index past their end.
         */
        override fun getItemCount(): Int {
            return 10
        }

    }

    /**
     * Each field is looked up once per inflated row. A field is null when the layout has no view
     * with that id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_icon: ImageView? = itemView.findViewById(R.id.iv_icon)
        var tv_title: TextView? = itemView.findViewById(R.id.tv_title)
        var iv_fold: ImageView? = itemView.findViewById(R.id.iv_fold)
        var tv_value: TextView? = itemView.findViewById(R.id.tv_value)
        var tv_action: TextView? = itemView.findViewById(R.id.tv_action)
        var ll_content: LinearLayout? = itemView.findViewById(R.id.ll_content)
        var ll_head: LinearLayout? = itemView.findViewById(R.id.ll_head)
    }
}
