package com.pririnor.stepcount.widgets;

/**
 * One bar of VerticalColumnarGraphView: ratio is its height as a share of the chart (0 to 1),
 * label its value text (e.g. "8000 步") and value its date text.
 */
public class ColumnarItem {

    public float ratio;
    public int color;
    public boolean today;
    public String label;
    public String value;

}
