// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview): a number picker whose
// displayedValues, minValue, maxValue and value are those of android.widget.NumberPicker
// (value v shows displayedValues[v - minValue]).
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Extends NumberPicker here; the library's NumberPickerView is a plain View.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
