/*
 * A dropdown popup that lists strings in a vertical RecyclerView. Tapping a row passes its text to
 * the registered OnPopItemClick and then dismisses the window. The window wraps its content and
 * has a transparent background. It is focusable and closes on an outside touch. The adapter reads
 * mList and mItemClick from the enclosing popup, so a listener set after construction still
 * applies to later taps.
 */
package com.pririnor.stepcount.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririnor.stepcount.R;

import java.util.ArrayList;
import java.util.List;

public class CustomPopupWindow extends PopupWindow {
    private Context mContext;
    private List<String> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    public OnPopItemClick mItemClick;

    public CustomPopupWindow(Context context, List<String> list) {
        super(context);
        mContext=context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的宽
        setOutsideTouchable(true); // 设置点击窗口外部可关闭

        // Focus lets the popup take key events such as back.
        setFocusable(true);

        // A transparent drawable gives the window a background while drawing nothing.
        setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置背景透明

        View view = LayoutInflater.from(context).inflate(R.layout.gobal_popupwindow, null,false);
        setContentView(view);
        // The caller's list replaces the initial empty ArrayList, and it is kept by reference.
        mList = list;
        mRecyclerView=view.findViewById(R.id.md_contentRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new adapter());
    }

    public void setItemClick(OnPopItemClick itemClick){
        mItemClick=itemClick;
    }

    class adapter extends RecyclerView.Adapter<ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_pref_drop_down_2_value_drop_down,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Concatenating with "" turns a null entry into the text "null".
            holder.textView.setText(""+mList.get(position));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, and the popup dismisses whether or not one is set.
                    if (mItemClick!=null){
                        mItemClick.setOnClickItem(mList.get(position));
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Caches the row's text1 view so binding skips findViewById.
         */
        private CheckedTextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.text1);
        }
    }

    /**
     * Receives the string of the tapped row.
     */
    public interface OnPopItemClick{
        void setOnClickItem(String value);
    }

}
