package com.pririnor.stepcount.bean

/**
 * One hour's figures (one entry of StepsInfo.info), or a day's totals when summed by the pages.
 * Gson writes these property names into StepsInfo.info, so renaming one breaks stored days.
 */
class StepsBean {
  var steps: Int = 0
  var calories: Float = 0f
  var distance: Float = 0f
  var cost_ms: Long = 0L // 行走时长 毫秒
  var hour: Int = 0 // 0-23
  var date: String = "" // yyyyMMdd, only set on a day's totals
  var gloalStep: Int = 0 // 目标步数
  /**
   * This is an Int here, while PedometerBean.speed is a Float.
   */
  var speed: Int = 0
  var isLastCostZero: Boolean = false
}
