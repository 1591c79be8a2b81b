package com.pririnor.stepcount

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start of the app: Robolectric is its host. This class does the host's and the user's part
 * only: it launches the manifest's launcher activity (StepApp first), runs the main looper,
 * starts what the app asks to start, answers permission requests with Allow, taps the views
 * named in -Dtaps=A,B,... and after each step prints the screen and saves target/apphost-N.png.
 * Run: mvn -q test -Dtest=AppHost [-Dtaps=同意,下一步]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
  private val app = RuntimeEnvironment.getApplication()
  private val stack = ArrayList<ActivityController<out Activity>>()
  private val services = ArrayList<Service>()
  private val answered = ArrayList<Any>()
  private var step = 0

  @Test
  fun run() {
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    start(launch)
    settle()
    show("launch")
    val taps = System.getProperty("taps").orEmpty().split(",").filter { it.isNotBlank() }
    for (text in taps) {
      tap(text.trim())
      settle()
      show("tap \"${text.trim()}\"")
    }
  }

  private fun top(): Activity? = stack.lastOrNull()?.get()

  private fun start(intent: Intent) {
    val name = intent.component?.className
      ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return
    val existing = stack.firstOrNull { it.get().javaClass.name == name }
    if (existing != null && app.packageManager.getActivityInfo(existing.get().componentName, 0).launchMode != 0) {
      while (stack.last() !== existing) stack.removeAt(stack.size - 1).pause().stop().destroy()
      existing.newIntent(intent).resume()
      return
    }
    top()?.let { stack.last().pause().stop() }
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(name) as Class<Activity>
    stack.add(Robolectric.buildActivity(cls, intent).setup())
  }

  /** Runs the looper and does what Android would do for the app until nothing is left. */
  private fun settle() {
    repeat(30) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
      var changed = false
      for (controller in stack.toList()) {
        val activity = controller.get()
        val shadow = shadowOf(activity)
        val request = shadow.lastRequestedPermission
        if (request != null && answered.none { it === request }) {
          answered.add(request)
          shadowOf(app).grantPermissions(*request.requestedPermissions)
          activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
          changed = true
        }
        while (true) {
          val next = shadow.nextStartedActivity ?: break
          start(next); changed = true
        }
      }
      while (true) {
        val next = shadowOf(app).nextStartedActivity ?: break
        start(next); changed = true
      }
      while (true) {
        val next = shadowOf(app).nextStartedService ?: break
        val name = next.component?.className ?: break
        if (services.none { it.javaClass.name == name }) {
          @Suppress("UNCHECKED_CAST")
          val service = Robolectric.buildService(Class.forName(name) as Class<Service>, next).create().get()
          services.add(service)
        }
        services.first { it.javaClass.name == name }.onStartCommand(next, 0, 1)
        changed = true
      }
      for (controller in stack.toList()) {
        if (controller.get().isFinishing) {
          val wasTop = controller === stack.last()
          stack.remove(controller)
          controller.pause().stop().destroy()
          if (wasTop) stack.lastOrNull()?.restart()?.resume()
          changed = true
        }
      }
      if (!changed) return
    }
  }

  private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

  private fun tap(text: String) {
    val roots = listOfNotNull(dialog()?.window?.decorView, top()?.window?.decorView)
    val view = roots.firstNotNullOfOrNull { find(it, text) }
    if (view == null) {
      println("no view with text \"$text\"")
      return
    }
    var target: View = view
    while (true) {
      val parent = target.parent
      if (parent is AdapterView<*>) {
        val position = parent.getPositionForView(target)
        parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
        return
      }
      if (target.isClickable || parent !is View) break
      target = parent
    }
    target.performClick()
  }

  private fun find(view: View, text: String): View? {
    if (!view.isShown) return null
    if (view is TextView && view.text?.toString()?.trim() == text) return view
    if (view.contentDescription?.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
    return null
  }

  private fun texts(view: View, out: MutableList<String>) {
    if (!view.isShown) return
    if (view is TextView && !view.text.isNullOrBlank()) out.add(view.text.toString().replace("\n", " "))
    if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
  }

  private fun show(what: String) {
    val activity = top()
    val dialog = dialog()
    println("== step ${step}: $what")
    println("activity: ${activity?.javaClass?.name ?: "none (the app has closed)"}")
    println("dialog: ${dialog?.javaClass?.name ?: "none"}")
    val out = ArrayList<String>()
    dialog?.window?.decorView?.let { texts(it, out) }
    activity?.window?.decorView?.let { texts(it, out) }
    println("texts: " + out.joinToString(" | "))
    val decor = activity?.window?.decorView ?: return
    val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    decor.draw(canvas)
    dialog?.window?.decorView?.let {
      canvas.drawColor(0x99000000.toInt())
      canvas.save()
      canvas.translate((bitmap.width - it.width) / 2f, (bitmap.height - it.height) / 2f)
      it.draw(canvas)
      canvas.restore()
    }
    val file = File("target/apphost-${step}.png")
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screen: ${file.absolutePath}")
    step++
  }
}
