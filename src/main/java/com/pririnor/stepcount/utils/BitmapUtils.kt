package com.pririnor.stepcount.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

  /**
   * A new bitmap with head drawn above body; the two are not kept, so callers may recycle them.
   */
  fun toHeadBodyBitmap(head: Bitmap, body: Bitmap): Bitmap {
    // The result is as wide as the wider part and as tall as both: a 1080×400 head over a
    // 1080×2000 body gives 1080×2400.
    val result = Bitmap.createBitmap(Math.max(head.width, body.width), head.height + body.height,
      Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    // JPEG has no alpha: a narrower part would leave transparent pixels that save as black.
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(head, 0f, 0f, null)
    canvas.drawBitmap(body, 0f, head.height.toFloat(), null)
    return result
  }

  /**
   * Writes bitmap to <external storage>/stepscount/<name>.jpg, replacing an older file, and
   * returns its file Uri; null when the file cannot be written.
   */
  fun saveBitmap(bitmap: Bitmap, name: String): Uri? {
    val dir = File(Environment.getExternalStorageDirectory(), "stepscount")
    val file = File(dir, "$name.jpg")
    return try {
      // The result of mkdirs is not checked, because a missing folder shows up as the stream
      // failing to open.
      dir.mkdirs()
      // Quality is 90 of 100. use closes the stream even when an exception is thrown.
      FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
      Uri.fromFile(file)
    } catch (e: IOException) {
      e.printStackTrace()
      null
    }
  }
}
