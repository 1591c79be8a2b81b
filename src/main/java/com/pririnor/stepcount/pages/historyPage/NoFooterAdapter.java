/*
 * Subclass of GroupedListAdapter that declares the no-footer rules again: hasFooter is false,
 * footer binding does nothing and the footer layout is 0. The parent already returns the same
 * values, so both adapters render identically.
 */
package com.pririnor.stepcount.pages.historyPage;

import android.content.Context;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pririnor.stepcount.bean.ReportBean;

import java.util.ArrayList;

public class NoFooterAdapter extends GroupedListAdapter {

    public NoFooterAdapter(Context context, ArrayList<ReportBean> list) {
        super(context, list);
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }
}
