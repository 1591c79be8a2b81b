/*
 * Pairs one column item with its label for a single chart entry.
 */
package com.pririnor.stepcount.widgets;

public class ChartItem {

    public ColumnarItem columnarItem;
    public LabelItem labelItem;

}
