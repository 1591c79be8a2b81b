/*
 * Draws the y-axis labels for the step chart. Three values sit at the top, the middle and the
 * bottom of the height above VerticalColumnarGraphView.LABEL_AREA. When that view's static
 * sGoalLineTop is set, this view also draws a coloured tag with the current goal and a pointer at
 * that height. The goal marker therefore depends on the graph view having set sGoalLineTop first.
 * setYTitleValues redraws with new labels.
 */
package com.pririnor.stepcount.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pririnor.stepcount.Global;

public class ChartTitleView extends View{
    protected Rect rect = new Rect();

    public ChartTitleView(Context context) {
        super(context);
        init();
    }

    public ChartTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private Paint mPaint;
    private TextPaint mTextPaint;
    private float mTextSize;
    public void init(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getContext().getResources().getDisplayMetrics());
        setItem();
    }


    private boolean mIsGoalVaue=false;
    /**
     * Holds the labels from top to bottom; drawTitle reads indices 0 to 2, so the array needs at
     * least three entries.
     */
    private int[]mValues=new int[]{10000,5000,0};
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitle(canvas);
        drawBgView(canvas);
    }

    public void setYTitleValues(int[] values){
        mValues=values;
        invalidate();
    }

    private void drawTitle(Canvas canvas){
        for (int i = 0; i < 3; i++) {
            //竖坐标的数值
            String data = mValues[i] + "";

            //获取文字宽高，以用于绘制
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getContext().getResources().getDisplayMetrics()));
            mTextPaint.getTextBounds(data, 0, data.length(), rect);
            //在竖坐标的坐标线的合适位置进行数值的绘制
            float startY = (getHeight()-VerticalColumnarGraphView.LABEL_AREA) / 2 * i;
            float fontBottom = mTextPaint.getFontMetrics().bottom;
            // rect.top is negative, so subtracting it pushes the baseline down until the text's
            // top sits at startY; fontBottom adds the descent.
            canvas.drawText(data, 20, startY - rect.top + fontBottom, mTextPaint);
        }



        // -1 means the graph view has not set a goal line yet.
        if(VerticalColumnarGraphView.sGoalLineTop==-1){
            return;
        }
        // The tag is 36px tall and centred on the goal line, and it stops 10px short of the right
        // edge to leave room for the pointer.
        Rect rectGoalLine=new Rect(0,(int)VerticalColumnarGraphView.sGoalLineTop-18,getWidth()-10,(int)VerticalColumnarGraphView.sGoalLineTop+18);

        mPaint.setColor(Color.parseColor("#26c4c6"));
        canvas.drawRect(rectGoalLine,mPaint);

        //绘制目标线值
        canvas.drawText(Global.Companion.getGoal()+"", 20, rectGoalLine.bottom-5, mTextPaint);

        // The triangle starts at the tag's right edge and points 10px to the right at the tag's
        // vertical centre.
        Path path=new Path();
        path.moveTo(rectGoalLine.right,rectGoalLine.top);
        path.lineTo(rectGoalLine.right+10,rectGoalLine.height()/2+rectGoalLine.top);
        path.lineTo(rectGoalLine.right,rectGoalLine.bottom);
        path.close();
        canvas.drawPath(path,mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    private void setItem(){

    }

    private void drawBgView(Canvas canvas){

    }
}
