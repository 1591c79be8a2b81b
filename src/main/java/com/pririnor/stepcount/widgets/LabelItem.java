package com.pririnor.stepcount.widgets;

/**
 * One text along the bottom of VerticalColumnarGraphView.
 */
public class LabelItem {

    public String label;

}
