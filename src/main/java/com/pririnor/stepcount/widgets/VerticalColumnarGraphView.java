package com.pririnor.stepcount.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pririnor.stepcount.Global;

import java.util.ArrayList;

/**
 * Bar chart of a ChartItemList: one bar per ColumnarItem across the width, the labels in a band
 * along the bottom, and the step goal as a dashed line. With setShowTitle the text of the
 * highlighted bar (today's, else the tallest) is written above it; with setShowTitleInfo its date
 * follows under that text.
 */
public class VerticalColumnarGraphView extends View {
    /**
     * Y in px from the top of the chart where the step goal lies; ChartTitleView draws its goal
     * marker there. -1 until a chart has been laid out.
     */
    public static float sGoalLineTop = -1;

    /**
     * Height of the label band. ChartTitleView puts its 0 at getHeight() - LABEL_AREA and its top
     * value at 0, so bars start and end on the same lines as its axis.
     */
    static final int LABEL_AREA = 85;
    /**
     * ReportPresenter.logicChartYSteps: step bars are scaled to the goal, but at least to 10000.
     */
    private static final int MIN_STEPS_SCALE = 10000;
    /**
     * Each bar fills 60% of its slot and is centered in it. Ten bars on 1000 px give 100 px slots
     * holding 60 px bars with 20 px on each side.
     */
    private static final float BAR_WIDTH_RATIO = 0.6f;

    private ChartItemList mItems;
    private boolean mShowTitle = false;
    private boolean mShowTitleInfo = false;

    private Paint mBarPaint;
    private Paint mGoalPaint;
    private TextPaint mTextPaint;
    private float mTextSize;
    private float mInfoTextSize;

    public VerticalColumnarGraphView(Context context) {
        super(context);
        init();
    }

    public VerticalColumnarGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalColumnarGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGoalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGoalPaint.setColor(Color.parseColor("#26c4c6"));
        mGoalPaint.setStyle(Paint.Style.STROKE);
        mGoalPaint.setStrokeWidth(2);
        mGoalPaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Sizes in sp follow the user's font scale.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mInfoTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
    }

    public void setItems(ChartItemList items) {
        mItems = items;
        invalidate();
    }

    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
        invalidate();
    }

    public void setShowTitleInfo(boolean showTitleInfo) {
        mShowTitleInfo = showTitleInfo;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set at layout, before any view draws, so ChartTitleView beside this chart finds it.
        sGoalLineTop = goalLineTop(h);
    }

    private float goalLineTop(int height) {
        int goal = Global.Companion.getGoal();
        // The ratio is the goal over max(goal, 10000). A goal of 8000 sits at 0.8 of the chart; a
        // goal of 15000 sits at the top.
        float ratio = goal / (float) Math.max(goal, MIN_STEPS_SCALE);
        // The position is measured from the top: 0.8 of a 500 px bar area lies at y 100.
        return (height - LABEL_AREA) * (1 - ratio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float chartHeight = getHeight() - LABEL_AREA;
        // With no list, no bars are drawn, but the labels and the goal line still are.
        ArrayList<ColumnarItem> columns = mItems == null ? null : mItems.columnarList;
        int count = columns == null ? 0 : columns.size();

        //  柱形
        float slot = count == 0 ? 0 : getWidth() / (float) count;
        float barWidth = slot * BAR_WIDTH_RATIO;
        int titleIndex = -1;
        for (int i = 0; i < count; i++) {
            ColumnarItem item = columns.get(i);
            // The ratio is clamped to 0..1, so a bar past the scale stops at the top, and a ratio
            // of 0 or below draws no height.
            float top = chartHeight * (1 - clampRatio(item.ratio));
            // Each bar is centered in slot i. With i = 2, 100 px slots and 60 px bars, left is
            // 220.
            float left = slot * i + (slot - barWidth) / 2;
            mBarPaint.setColor(item.color);
            canvas.drawRect(left, top, left + barWidth, chartHeight, mBarPaint);
            // Any bar beats none, today's beats any other, and otherwise the taller one wins. On
            // equal height the earlier bar stays.
            if (titleIndex == -1 || item.today && !columns.get(titleIndex).today
                    || item.today == columns.get(titleIndex).today && item.ratio > columns.get(titleIndex).ratio) {
                titleIndex = i;
            }
        }

        //  标签
        ArrayList<LabelItem> labels = mItems == null ? null : mItems.labelList;
        if (labels != null) {
            mTextPaint.setTextSize(mTextSize);
            // The baseline sits half a text size below the middle of the band, which roughly
            // centers the digits in it.
            float baseline = chartHeight + LABEL_AREA / 2f + mTextSize / 2;
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i).label;
                if (label == null) continue;
                float x;
                boolean today = false;
                if (labels.size() == count) {
                    // One label per bar: under its bar.
                    x = slot * i + slot / 2;
                    today = columns.get(i).today;
                } else {
                    // Fewer labels than bars (hours, days of a month): evenly spread, so three
                    // labels on 24 hours fall at 6, 12 and 18 o'clock.
                    x = getWidth() * (i + 1) / (float) (labels.size() + 1);
                }
                mTextPaint.setTypeface(today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                canvas.drawText(label, x, baseline, mTextPaint);
            }
            // The face is reset so that the title pass starts from the normal typeface.
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }

        //  目标线
        sGoalLineTop = goalLineTop(getHeight());
        // The goal line is drawn after the bars, so it stays visible over them. Its y is
        // recomputed on every draw, so a changed goal shows without a new layout.
        canvas.drawLine(0, sGoalLineTop, getWidth(), sGoalLineTop, mGoalPaint);

        //  标题
        if (mShowTitle && titleIndex != -1 && columns.get(titleIndex).label != null) {
            ColumnarItem item = columns.get(titleIndex);
            // value holds the date text and is shown only with setShowTitleInfo.
            String info = mShowTitleInfo ? item.value : null;
            float gap = mTextSize / 3;
            // The block is one line, or two lines with a gap of a third of the text size: 12sp +
            // 4sp + 10sp = 26sp.
            float blockHeight = mTextSize + (info != null ? gap + mInfoTextSize : 0);
            float barTop = chartHeight * (1 - clampRatio(item.ratio));
            // Above the bar, moved down into the chart when the bar is too tall for that.
            float blockTop = Math.max(barTop - gap - blockHeight, 0);
            float x = slot * titleIndex + slot / 2;

            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(mTextSize);
            // The label's baseline is one text size below the block top; the info line's baseline
            // is at the block bottom.
            canvas.drawText(item.label, clampX(x, item.label), blockTop + mTextSize, mTextPaint);
            mTextPaint.setTypeface(Typeface.DEFAULT);
            if (info != null) {
                mTextPaint.setTextSize(mInfoTextSize);
                canvas.drawText(info, clampX(x, info), blockTop + blockHeight, mTextPaint);
            }
        }
    }

    private float clampRatio(float ratio) {
        return Math.min(Math.max(ratio, 0f), 1f);
    }

    /**
     * Keeps centered text of the current paint size inside the view's width.
     */
    private float clampX(float x, String text) {
        // The width is measured at the paint's current size, so set the size before calling.
        float half = mTextPaint.measureText(text) / 2;
        return Math.min(Math.max(x, half), getWidth() - half);
    }
}
