/*
 * Turns a step count into distance (steps times Global.step_stride, over 100) and calories (weight
 * times distance times 0.8214).
 */
package com.pririnor.stepcount.utils

import com.pririnor.stepcount.Global

class StepsUtils {

    companion object {
        fun countCalories(weight: Float, steps: Int): Float {
            return (weight * countDistance(steps) * 0.8214).toFloat()
        }

        fun countDistance(steps: Int): Float {
            return steps.toFloat() * Global.step_stride / 100
        }
    }
}
