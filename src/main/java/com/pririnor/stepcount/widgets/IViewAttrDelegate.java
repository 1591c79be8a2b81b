/*
 * Reads a view's XML attributes from a context, an attribute set and a default style.
 */
package com.pririnor.stepcount.widgets;

import android.content.Context;
import android.util.AttributeSet;

public interface IViewAttrDelegate {
    void initAttr(Context context, AttributeSet attrs, int defStyle);
}
