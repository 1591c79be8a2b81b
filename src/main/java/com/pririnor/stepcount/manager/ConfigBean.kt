package com.pririnor.stepcount.manager

/**
 * The remote config: {"code":200,"data":{"idostepcount":30}}, idostepcount in seconds.
 */
class ConfigBean {
  var code: Int = 0
  /**
   * This is null when the answer has no data object.
   */
  var data: Data? = null

  class Data {
    /**
     * This stays 0 when data has no idostepcount key.
     */
    var idostepcount: Long = 0L
  }
}
