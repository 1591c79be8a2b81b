// Stand-in for material-dialogs 0.9.x internal.MDButton: the button view of the md_dialog_* layouts
// (a TextView, as the library's own).
package com.afollestad.materialdialogs.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MDButton extends TextView {

    public MDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
