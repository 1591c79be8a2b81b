package com.pririnor.stepcount.dialog

import android.app.Dialog
import android.content.Context

/**
 * Common base of the app's dialogs.
 */
open class BaseDialog(context: Context) : Dialog(context)
