package com.pririnor.stepcount

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * MainActivity asks its config host on every create. While a ConfigProxy is open, the JVM's HTTP
 * proxy is a server on 127.0.0.1 answering with the config, so that request never leaves the
 * machine. close() waits for the [expected] requests, then restores the proxy settings.
 */
internal class ConfigProxy {
  val requests = CopyOnWriteArrayList<URI>()
  var expected = 0
  private val keys = listOf("http.proxyHost", "http.proxyPort")
  /**
   * Read at construction, before init overwrites them. A null value means unset and is cleared
   * again on close.
   */
  private val old = keys.associateWith { System.getProperty(it) }
  private val server = localServer("/", """{"code":200,"data":{"idostepcount":30}}""") { requests.add(it) }

  init {
    System.setProperty("http.proxyHost", "127.0.0.1")
    // The server was bound to port 0, so the port the system actually picked is read back here.
    System.setProperty("http.proxyPort", server.address.port.toString())
  }

  fun close() {
    // Waits first so late requests still reach the local server. waitUntil gives up after 5 s
    // without failing.
    waitUntil { requests.size >= expected }
    old.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
    server.stop(0)
  }
}

internal fun localServer(path: String, body: String, seen: (URI) -> Unit = {}): HttpServer =
  HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext(path) { ex ->
      val bytes = body.toByteArray()
      // The length is known up front, so it is sent with the headers before the body.
      ex.sendResponseHeaders(200, bytes.size.toLong())
      ex.responseBody.use { it.write(bytes) }
      // Runs after the client already has its answer, so callers poll with waitUntil instead of
      // checking at once.
      seen(ex.requestURI)
    }
    start()
  }

/** Runs the main looper until [done] holds (work from other threads), for 5 s at most. */
internal fun waitUntil(done: () -> Boolean) {
  val end = System.currentTimeMillis() + 5000
  while (System.currentTimeMillis() < end) {
    // Runs work that other threads have posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle()
    if (done()) return
    // Yields to the other threads. On timeout it returns silently and the caller's next assertion
    // reports the failure.
    Thread.sleep(5)
  }
}

internal fun Toolbar.tapNavigation() =
  (0 until childCount).map { getChildAt(it) }.first { it is ImageButton }.performClick()

/** Taps an alert dialog's button (DialogInterface.BUTTON_*) and runs the message it posts. */
internal fun Dialog?.press(which: Int) {
  when (this) {
    is androidx.appcompat.app.AlertDialog -> getButton(which)
    is android.app.AlertDialog -> getButton(which)
    else -> throw IllegalArgumentException("not an alert dialog: $this")
  }.performClick()
  // Idles so the message the click posts, such as the dismiss, runs before the caller asserts.
  shadowOf(Looper.getMainLooper()).idle()
}

/** The view of [pos] in a RecyclerView, scrolled to and laid out. */
internal fun RecyclerView.rowAt(pos: Int): View {
  scrollToPosition(pos)
  // The scroll only takes effect after a layout pass. Without this idle the holder is null and !!
  // throws.
  shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
  return findViewHolderForAdapterPosition(pos)!!.itemView
}

internal fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
