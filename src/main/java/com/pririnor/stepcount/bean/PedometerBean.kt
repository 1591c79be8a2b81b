package com.pririnor.stepcount.bean

/**
 * One hourly record of the old pedometer.db (its JSON column), read only by DBUtils to migrate it.
 */
class PedometerBean {
  /**
   * Property names follow the keys of the old JSON records this bean is read from.
   */
  var calories: Float = 0f
  var cost_ms: Long = 0L
  var distance: Float = 0f
  var hour: Int = 0
  var isLastCostZero: Boolean = false
  var speed: Float = 0f
  var steps: Int = 0
}
