package com.pririnor.stepcount.manager

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

object CommonFunction {

  private const val TIMEOUT_MS = 10 * 1000

  interface onResult {
    fun onSuccess(code: Int, response: String?)
    fun onFail(error: String)
  }

  /**
   * GETs url on a background thread; the answer is handed to onResult on the main thread:
   * onSuccess with the HTTP code and body for a 2xx answer, onFail otherwise.
   */
  fun getConfig(url: String, result: onResult) {
    // The handler is bound to the main looper, so the callbacks run on the main thread whichever
    // thread called getConfig.
    val mainHandler = Handler(Looper.getMainLooper())
    Thread {
      var connection: HttpURLConnection? = null
      try {
        connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        val code = connection.responseCode
        // Only a 2xx answer has a body to read. For codes of 400 and up, inputStream throws, so
        // those answers go to onFail with the code.
        if (code in 200..299) {
          val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
          mainHandler.post { result.onSuccess(code, body) }
        } else {
          mainHandler.post { result.onFail("HTTP $code") }
        }
      } catch (e: Exception) {
        // Some exceptions carry no message, so toString gives at least the class name.
        val message = e.message ?: e.toString()
        mainHandler.post { result.onFail(message) }
      } finally {
        // This runs on every path, including after an exception.
        connection?.disconnect()
      }
    }.start()
  }
}
