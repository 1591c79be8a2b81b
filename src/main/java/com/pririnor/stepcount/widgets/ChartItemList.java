/*
 * Holds the column items and the labels of a chart in two lists; each setter replaces a list by
 * reference.
 */
package com.pririnor.stepcount.widgets;

import java.util.ArrayList;

public class ChartItemList {

    public ArrayList<ColumnarItem> columnarList;
    public ArrayList<LabelItem> labelList;

    public void setColumnarList(ArrayList<ColumnarItem> columnarList) {
        this.columnarList = columnarList;
    }
    public void setLabelList(ArrayList<LabelItem> labelList) {
        this.labelList = labelList;
    }
}
