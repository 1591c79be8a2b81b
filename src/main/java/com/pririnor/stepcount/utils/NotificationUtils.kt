package com.pririnor.stepcount.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews

/**
 * Posts the app's notifications through one channel; the setters keep their values for the
 * following sendNotification calls.
 */
class NotificationUtils(private val context: Context) {

  private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  private var contentIntent: PendingIntent? = null
  private var ongoing = false
  private var flags = 0
  private var content: RemoteViews? = null

  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Channels exist from API 26 on. Creating a channel with an existing id does not add a
      // second one, so every instance can make this call.
      manager.createNotificationChannel(
        NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW))
    }
  }

  fun setContentIntent(intent: PendingIntent) {
    contentIntent = intent
  }

  fun setOngoing(ongoing: Boolean) {
    this.ongoing = ongoing
  }

  /** Notification.FLAG_… values added to the built notification's flags. */
  fun setFlags(flags: Int) {
    this.flags = flags
  }

  fun setContent(views: RemoteViews) {
    content = views
  }

  /**
   * Builds the notification, posts it under id and returns it (e.g. for startForeground).
   */
  @Suppress("DEPRECATION")
  fun sendNotification(id: Int, title: String, text: String, icon: Int): Notification {
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Notification.Builder(context, CHANNEL_ID)
    } else {
      // Before API 26 there are no channels, so the builder without a channel id is used.
      Notification.Builder(context)
    }
    builder.setSmallIcon(icon)
      .setContentTitle(title)
      .setContentText(text)
      .setOngoing(ongoing)
      .setContentIntent(contentIntent)
    // Without a RemoteViews, the standard layout shows the title and text.
    content?.let { builder.setContent(it) }
    val notification = builder.build()
    // The flags are OR-ed in after build, so they add to what setOngoing set, e.g. FLAG_NO_CLEAR
    // alongside FLAG_ONGOING_EVENT.
    notification.flags = notification.flags or flags
    // Posting again under the same id replaces the earlier notification.
    manager.notify(id, notification)
    return notification
  }

  /** Removes every notification the app has posted. */
  fun clearNotification() {
    manager.cancelAll()
  }

  companion object {
    private const val CHANNEL_ID = "stepcount"
    private const val CHANNEL_NAME = "计步"
  }
}
