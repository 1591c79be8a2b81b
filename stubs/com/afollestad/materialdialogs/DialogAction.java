// Stand-in for material-dialogs 0.9.x DialogAction: which dialog button was pressed.
package com.afollestad.materialdialogs;

/**
 * Lacks NEUTRAL, which the library's DialogAction also has.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
