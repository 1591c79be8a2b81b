/*
 * Binds a list of ReportBean groups to a grouped RecyclerView. Each group gets a header row
 * (item_history_week) with its time label and summed steps. Under the header comes one small day
 * row per StepsBean in the group's dayList, and no group has a footer. A null group list counts as
 * zero groups, and a null dayList counts as a group with no children. Child rows show the step
 * count, calories and distance scaled down by 1000, and a duration built from cost_ms. The adapter
 * keeps the caller's list object itself rather than a copy.
 */
package com.pririnor.stepcount.pages.historyPage;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pririnor.stepcount.R;
import com.pririnor.stepcount.bean.ReportBean;
import com.pririnor.stepcount.bean.StepsBean;
import com.pririnor.stepcount.utils.TimeUtils;
import com.pririnor.stepcount.utils.Utils;

import java.util.ArrayList;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * The caller's list, stored by reference and possibly null; getGroupCount turns null into zero
     * groups.
     */
    private ArrayList<ReportBean> mGroups;

    public GroupedListAdapter(Context context, ArrayList<ReportBean> list) {
        super(context);
        mGroups = list;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<StepsBean> groupBean = mGroups.get(groupPosition).dayList;
        // A null dayList still leaves the group's header on screen, because hasHeader is true for
        // every group.
        return groupBean == null ? 0 : groupBean.size();
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_history_week;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_history_day_small;
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ReportBean reportBean = mGroups.get(groupPosition);
        holder.setText(R.id.tv_date, reportBean.time);
        // Concatenating with an empty string turns the int sum into the String that setText
        // expects.
        holder.setText(R.id.tv_value, "" + reportBean.sum_steps);
    }

    /**
     * Formats a duration in milliseconds through TimeUtils, but anything under 60 000 ms (zero and
     * negatives included) is replaced by a fixed "under one minute" label; e.g. 45 000 gives the
     * label, while 60 000 uses the formatter's output.
     */
    public String logicConvertCostms(long time) {
        String timeStr = TimeUtils.INSTANCE.getHHMMbyMS(time);
        if (time < 60 * 1000) {
            timeStr = "< 0时1分";
        }
        return timeStr;
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ReportBean reportBean = mGroups.get(groupPosition);
        StepsBean bean = reportBean.dayList.get(childPosition);
        holder.setText(R.id.tv_step, "" + bean.getSteps());
        // Calories and distance are both divided by 1000f before formatting, so a stored distance
        // of 2500 is shown as Utils.floatFormat(2.5).
        holder.setText(R.id.tv_kcal, Utils.floatFormat(bean.getCalories() / 1000f));
        holder.setText(R.id.tv_dis, Utils.floatFormat(bean.getDistance() / 1000f));
        holder.setText(R.id.tv_time, logicConvertCostms(bean.getCost_ms()));
    }
}
