package com.pririnor.stepcount.pages.mainPage

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's activities.
 */
open class BaseActivity : AppCompatActivity()
