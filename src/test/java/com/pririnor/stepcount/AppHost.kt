/*
 * Runs the whole app inside Robolectric as a device and its user would. run() adds a step counter
 * sensor and creates the manifest's content providers, then launches the launcher activity and
 * performs each item of the taps property in turn. After the launch and after every item, settle()
 * keeps working the main looper, AsyncTask's pool, permission requests, started and stopped
 * activities and services, and new step listeners until a pass changes nothing. show() then prints
 * the top activity, dialog, toast and texts and saves a PNG. The stack list mirrors the task with
 * its top last, and away blanks the screen that windows() reports.
 */
package com.pririnor.stepcount

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.AsyncTask
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker
import com.github.clans.fab.FloatingActionMenu
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/**
 * The start of the app: Robolectric is its host. This class does the host's and the user's part
 * only: it creates the manifest's content providers, gives the device a step counter, launches the
 * manifest's launcher activity (StepApp first), runs the main looper, starts and stops what the
 * app asks to start and stop, answers permission requests with Allow, does the items named in
 * -Dtaps=A,B,... (see the README) and after each one prints the screen and saves target/apphost-N.png.
 * Run: mvn -q test -Dtest=AppHost [-Dtaps=同意,下一步]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// instrumentedPackages: the app's clock is Robolectric's; a screen tall enough for the whole settings list
@Config(instrumentedPackages = ["com.pririnor.stepcount"], qualifiers = "w360dp-h1000dp")
class AppHost {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * The manifest's launcher activity; the `!!` makes the test fail at construction if the package
   * declares none.
   */
  private val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
  /**
   * A getter, so each use takes the main looper's shadow afresh.
   */
  private val looper get() = shadowOf(Looper.getMainLooper())
  /**
   * Controllers of the activities in the app's task, bottom first; top(), back, finishing and
   * every start work on its last entry.
   */
  private val stack = ArrayList<ActivityController<out Activity>>()
  private val services = ArrayList<ServiceController<out Service>>()
  /**
   * Permission requests already granted, compared by identity, so settle() answers each request
   * object once even though the shadow keeps returning it as the last request.
   */
  private val answered = ArrayList<Any>()
  private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
  private val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
  /**
   * Listeners that were already handed the current total once when they registered; later totals
   * reach them only through walk: items.
   */
  private val fed = ArrayList<SensorEventListener>()
  private var steps = 0f // the counter's total since boot
  private var away = false // sent to the background with "home"
  /**
   * How many toasts had been shown when show() last ran, so that only a newer toast is printed.
   */
  private var toasts = 0
  /**
   * Number of the next printed step, which also names its PNG file.
   */
  private var step = 0

  @Test
  fun run() {
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // Robolectric's clock starts in 1970
    // Registers the counter before any activity or service looks up its sensors.
    shadowOf(sensors).addSensor(counter)
    // Android creates the manifest's content providers before the first activity
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
      @Suppress("UNCHECKED_CAST")
      Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
    }
    start(launch)
    settle()
    show("launch")
    // Items are comma-separated, trimmed, and blanks are dropped, so "a, ,b" gives the two items a
    // and b, and an empty property runs nothing beyond the launch.
    for (item in System.getProperty("taps").orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }) {
      // While away, every item except another home or a wait first brings the app back, so wait:
      // can let time pass in the background and a tap always lands on a visible screen.
      if (away && item != "home" && !item.startsWith("wait:")) comeBack()
      act(item)
      settle()
      show(item)
    }
    // A run that ends in the background still returns to the app for a last print.
    if (away) { comeBack(); show("back to the app") }
  }

  /**
   * The activity of the topmost controller, or null once every activity has finished.
   */
  private fun top(): Activity? = stack.lastOrNull()?.get()

  /**
   * Performs one item: back, home, wait:S (S seconds of looper time), walk:N (N steps half a
   * second apart), set:#id=value, #id (a tap, or opening a FAB menu), or otherwise a tap on the
   * first on-screen view whose trimmed text equals the item or whose content description equals it
   * without brackets ("[Menu]" finds description "Menu"), searching the topmost window first.
   */
  private fun act(item: String) {
    // For an item with no colon this is the whole item, and only the prefixed branches read it;
    // for "set:#hour=7" it is "#hour=7".
    val arg = item.substringAfter(':')
    when {
      // A down and then an up key event go to the topmost window, so an open dialog or popup
      // receives back before the activity.
      item == "back" -> windows().lastOrNull()?.let { root ->
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) root.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
      }
      // Home pauses and stops the top activity without destroying it; a second home while away
      // does nothing.
      item == "home" -> if (!away) { stack.lastOrNull()?.pause()?.stop(); away = true }
      // Advances Robolectric's clock and runs the main-looper work that falls due within those
      // seconds.
      item.startsWith("wait:") -> looper.idleFor(Duration.ofSeconds(arg.toLong()))
      // Each step raises the running total and sends it to every registered listener: walk:3 after
      // 10 earlier steps sends 11, 12 and 13, with 500 ms of looper time after each.
      item.startsWith("walk:") -> repeat(arg.toInt()) {
        steps++
        shadowOf(sensors).sendSensorEventToListeners(count())
        looper.idleFor(Duration.ofMillis(500))
      }
      item.startsWith("set:#") -> {
        // "set:#picker=5" splits into the id "picker" and the value "5"; an unknown id is reported
        // by byId and the item does nothing more.
        val view = byId(arg.substring(1).substringBefore('=')) ?: return
        set(view, arg.substringAfter('='))
      }
      // Looks the view up by its resource entry name.
      item.startsWith("#") -> when (val view = byId(item.substring(1))) {
        null -> {}
        is FloatingActionMenu -> view.open(view.isAnimated) // as its menu button does when it is closed
        else -> tap(view)
      }
      else -> windows().asReversed().firstNotNullOfOrNull { root ->
        find(root) { (it as? TextView)?.text?.toString()?.trim() == item || it.contentDescription?.toString() == item.removeSurrounding("[", "]") }
      }?.let { tap(it) } ?: println("no view with text \"$item\"")
    }
  }

  /** The app comes back to the front as tapping its icon would. */
  private fun comeBack() {
    away = false
    // A remaining top activity is restarted and resumed; if every activity has finished, the
    // launch intent starts the app afresh.
    stack.lastOrNull()?.restart()?.resume() ?: start(launch)
    settle()
  }

  /**
   * A step counter event carrying the running total, not a delta, stamped with the current elapsed
   * realtime.
   */
  private fun count() = SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(steps))
    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build()

  /**
   * Plays the system's part for a started intent: it resolves the target class (explicit component
   * first, then the package manager), reuses an existing activity for singleTask, singleInstance
   * or a singleTop on top, and otherwise builds and fully sets up a new activity.
   */
  private fun start(intent: Intent) {
    val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
    // Permission requests arrive as started activities; skipping them here leaves the grant to
    // settle().
    if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return // answered in settle()
    // An intent that no app activity resolves is only printed.
    if (name == null) return println("started, no app screen takes it: ${describe(intent)}")
    println("start: $name ${describe(intent)}".trim())
    // Matching is by class name, so only the first instance of a class on the stack is ever
    // reused.
    val existing = stack.firstOrNull { it.get().javaClass.name == name }
    // The existing activity's launchMode, or 0 (standard) when there is none.
    val mode = existing?.let { app.packageManager.getActivityInfo(it.get().componentName, 0).launchMode } ?: 0
    // mode >= LAUNCH_SINGLE_TASK covers singleTask (2) and singleInstance (3); singleTop (1)
    // reuses only the activity on top, and a standard activity always gets a new instance.
    if (existing != null && (mode >= ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && existing === stack.last())) {
      val old = stack.last().pause() // a singleTask screen closes the ones above it
      // Everything above the reused activity leaves the stack: with A, B, C and a singleTask A, B
      // and C are removed.
      val above = stack.subList(stack.indexOf(existing) + 1, stack.size).toList().also { stack.removeAll(it) }
      (if (old === existing) existing else existing.restart()).newIntent(intent).resume()
      // Only the old top is still started and needs stop() before destroy(); the others were
      // stopped when they were covered.
      above.forEach { (if (it === old) it.stop() else it).destroy() }
      return
    }
    // For a normal launch, the old top pauses first, the new activity is set up, and then the old
    // one stops, in the order Android uses.
    val old = stack.lastOrNull()?.pause()
    @Suppress("UNCHECKED_CAST")
    stack.add(Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup())
    old?.stop()
  }

  /**
   * A one-line summary of the intent: its action, its type or else its data, and its extras as
   * {key=value}, describing nested Intent extras the same way and leaving out parts that are null.
   */
  private fun describe(intent: Intent): String = listOfNotNull(intent.action, intent.type ?: intent.dataString,
    intent.extras?.let { b -> b.keySet().joinToString(", ", "{", "}") { "$it=" + b.get(it).let { v -> if (v is Intent) describe(v) else v } } }
  ).joinToString(" ")

  /** Runs the looper and does what Android would do for the app until nothing is left. */
  private fun settle() {
    // Runs at most 30 passes; a pass that started, stopped, granted, fed and finished nothing ends
    // the loop early, and an app that never settles still returns after 30.
    repeat(30) {
      // work the app handed to AsyncTask's threads ends before the looper runs on
      val pool = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
      // Waits at most 10 seconds for the pool to drain, so a stuck background task cannot hang the
      // run.
      val end = System.nanoTime() + 10_000_000_000
      while ((pool.activeCount > 0 || pool.queue.isNotEmpty()) && System.nanoTime() < end) Thread.sleep(5)
      looper.idleFor(Duration.ofSeconds(2))
      screen() // a frame: scrolls and animations move on as views draw
      var changed = false
      for (controller in stack.toList()) {
        val activity = controller.get()
        val shadow = shadowOf(activity)
        val request = shadow.lastRequestedPermission
        // The identity check makes sure a request the shadow keeps returning is answered only
        // once.
        if (request != null && answered.none { it === request }) {
          answered.add(request)
          println("permission request answered with Allow: ${request.requestedPermissions.joinToString()}")
          // The grant comes before the callback, so a permission check inside
          // onRequestPermissionsResult already sees it.
          shadowOf(app).grantPermissions(*request.requestedPermissions)
          activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
          changed = true
        }
        // Hands each activity's started intents to start(); because start() can push onto the
        // stack, the loop runs over a copy.
        while (true) start(shadow.nextStartedActivity ?: break).also { changed = true }
      }
      // Intents started through the application context.
      while (true) start(shadowOf(app).nextStartedActivity ?: break).also { changed = true }
      while (true) {
        val next = shadowOf(app).nextStartedService ?: break
        val name = next.component?.className ?: break
        // There is one controller per service class, so a second start reaches the running
        // instance through startCommand instead of creating another.
        val controller = services.firstOrNull { it.get().javaClass.name == name } ?: run {
          @Suppress("UNCHECKED_CAST")
          services.add(Robolectric.buildService(Class.forName(name) as Class<Service>, next).create())
          // a service registers its sensors on its own thread
          val end = System.nanoTime() + 1_000_000_000
          // Waits up to a second for the new service to add a listener that has not been fed, so
          // that the step below gives it the total in this same pass.
          while (shadowOf(sensors).listeners.all { it in fed } && System.nanoTime() < end) Thread.sleep(5)
          services.last()
        }
        controller.withIntent(next).startCommand(0, 1)
        changed = true
      }
      while (true) {
        val next = shadowOf(app).nextStoppedService ?: break
        // Destroys the matching service and forgets it; a stop with no matching service still
        // counts as a change.
        services.firstOrNull { it.get().javaClass.name == next.component?.className }?.let { services.remove(it); it.destroy() }
        changed = true
      }
      // Publishes the services held here as running, so the app's ActivityManager checks see the
      // same set.
      shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(services.map {
        ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, it.get().javaClass) }
      })
      // a step counter reports its total to each new listener
      for (listener in shadowOf(sensors).listeners.filter { it !in fed && shadowOf(sensors).hasListener(it, counter) }) {
        // Only listeners registered for the counter are fed here, and each of them only once.
        fed.add(listener)
        listener.onSensorChanged(count())
        changed = true
      }
      // A finishing top activity pauses, the one below restarts and resumes, and then the finished
      // one stops and is destroyed, following Android's order; a finishing activity that is not on
      // top, or any finishing activity while away, is only destroyed.
      for (controller in stack.toList()) {
        if (controller.get().isFinishing) {
          val wasTop = controller === stack.last()
          stack.remove(controller)
          if (wasTop && !away) controller.pause().also { stack.lastOrNull()?.restart()?.resume() }.stop().destroy()
          else controller.destroy()
          changed = true
        }
      }
      if (!changed) return
    }
  }

  /** The open windows of the screen on top, topmost last: the activity, then its dialogs and popups. */
  private fun windows(): List<View> {
    val top = top() ?: return emptyList()
    if (away) return emptyList()
    return WindowManagerGlobal.getInstance().windowViews.filter { root ->
      var context: Context? = root.context
      // Unwraps ContextWrappers until it reaches an Activity, so a dialog built on a wrapped
      // context of the top activity still counts as one of its windows.
      while (context is ContextWrapper && context !is Activity) context = context.baseContext
      // Keeps only shown windows of the top activity; the windows of covered activities are left
      // out.
      root.isShown && (root === top.window.decorView || context === top)
    }.sortedBy { it !== top.window.decorView } // a dialog shown in onCreate is added before the activity's window
  }

  /**
   * The most recently shown dialog that is still showing and is one of the top activity's windows.
   */
  private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window?.decorView in windows() }

  /**
   * Shown and at least partly inside the visible area, so rows scrolled off screen are neither
   * found nor printed.
   */
  private fun onScreen(view: View) = view.isShown && view.getGlobalVisibleRect(Rect())

  /**
   * Depth-first, with a parent before its children in child order; a subtree that is off screen is
   * skipped, so a match inside a hidden parent is never returned.
   */
  private fun find(view: View, match: (View) -> Boolean): View? {
    if (!onScreen(view)) return null
    if (match(view)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
    return null
  }

  /**
   * The id's resource entry name, or null for a view with no id or an id that has no resource
   * name.
   */
  private fun idName(view: View) = if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

  /**
   * Searches the topmost window first, so a dialog's view wins over an activity view with the same
   * id.
   */
  private fun byId(name: String) = windows().asReversed().firstNotNullOfOrNull { root -> find(root) { idName(it) == name } }
    .also { if (it == null) println("no view with id $name") }

  /**
   * Walks up from the view: the first AdapterView parent gets an item click for that row, and
   * otherwise the first clickable view gets performClick, the way a finger's tap would reach it.
   */
  private fun tap(view: View) {
    var target: View? = view
    while (target != null) {
      val parent = target.parent
      if (parent is AdapterView<*>) {
        val position = parent.getPositionForView(target)
        parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
        return
      }
      if (target.isClickable) { target.performClick(); return }
      target = parent as? View
    }
    // neither the view nor a parent takes a tap: the nearest clickable view of its row (the arrow beside a setting)
    target = view
    // Widens from the view to each ancestor in turn and taps the first clickable view that find()
    // reaches under it.
    while (target?.parent is View) {
      (target as? ViewGroup)?.let { row -> find(row) { it.isClickable } }?.let {
        println("tap: ${idName(it) ?: it.javaClass.simpleName} beside it")
        it.performClick()
        return
      }
      target = target.parent as View
    }
    println("nothing to tap there")
  }

  /** The widget takes the value as the user's finger would give it. */
  private fun set(view: View, value: String) {
    when (view) {
      is NumberPicker -> {
        // Labels map to positions: with min 1 and labels [Jan, Feb, Mar], "Feb" sets 2; a value
        // without a matching label is read as a number.
        val index = view.displayedValues?.indexOf(value) ?: -1
        // setValueInternal with notify set to true is the path a user's scroll takes, so the
        // picker's change listener fires, which it would not with setValue.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
          .apply { isAccessible = true }.invoke(view, if (index >= 0) view.minValue + index else value.toInt(), true)
      }
      is SeekBar -> { // a touch on the bar where the value lies
        // The x position of the value on the track: with paddings of 16, width 232, min 0 and max
        // 100, a value of 50 gives 16 + 50 * 200 / 100 = 116.
        val x = view.paddingLeft + (value.toInt() - view.min) * (view.width - view.paddingLeft - view.paddingRight) / (view.max - view.min).toFloat()
        // A down and an up at the same point, at the bar's vertical middle.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
          view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.height / 2f, 0))
      }
      is TimePicker -> value.split(":").let { view.hour = it[0].toInt(); view.minute = it[1].toInt() }
      is TextView -> view.text = value
      else -> println("${idName(view)} takes no value")
    }
  }

  /**
   * Collects on-screen texts depth-first with newlines flattened; a view that is not a TextView
   * has "[description]" put before its children's texts, unless one of those texts already equals
   * the description.
   */
  private fun texts(view: View, out: MutableList<String>) {
    if (!onScreen(view)) return
    val start = out.size
    if (view is TextView && !view.text.isNullOrBlank()) out.add(view.text.toString().replace("\n", " "))
    if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    val description = view.contentDescription?.toString()
    if (view !is TextView && !description.isNullOrBlank() && description !in out.subList(start, out.size)) out.add(start, "[$description]")
  }

  private fun show(what: String) {
    val activity = top()
    val dialog = dialog()
    val roots = windows()
    // The step number goes up even when no screen is saved, so PNG names always match the printed
    // step numbers.
    val n = step++
    println("== step $n: $what")
    println("activity: " + when {
      activity == null -> "none (the app has closed)"
      away -> "none on screen (the app is in the background, ${activity.javaClass.name} on top of its task)"
      else -> activity.javaClass.name
    })
    println("dialog: ${dialog?.javaClass?.name ?: "none"}")
    // Only the latest toast text is printed, even if several toasts appeared since the last step.
    if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
    toasts = ShadowToast.shownToastCount()
    for (root in roots.asReversed()) {
      val out = ArrayList<String>().also { texts(root, it) }
      // A root that is neither the activity's decor nor the shown dialog's decor is labelled a
      // popup.
      val kind = if (root === activity?.window?.decorView) "" else if (root === dialog?.window?.decorView) " (dialog)" else " (popup)"
      println("texts$kind: " + out.joinToString(" | "))
    }
    // There is no bitmap when no window is visible, either because the app is in the background or
    // because it has closed.
    val bitmap = screen() ?: return println("screen: none")
    val file = File("target/apphost-$n.png")
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screen: ${file.absolutePath}")
  }

  /** The windows drawn where the window manager puts them, on the activity's window. */
  private fun screen(): Bitmap? {
    val roots = windows()
    // windows() sorts the activity's decor first, so it sets the bitmap's size; a size of 0 before
    // layout is raised to 1 pixel.
    val decor = roots.firstOrNull() ?: return null
    val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val display = Rect(0, 0, bitmap.width, bitmap.height)
    for (root in roots) {
      val params = root.layoutParams as WindowManager.LayoutParams
      // A window with FLAG_DIM_BEHIND darkens everything drawn before it, so a dimAmount of 0.6
      // paints black at alpha 153.
      if (root !== decor && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
        canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
      val at = Rect()
      // Places the window in the display by its gravity and x/y offsets, then keeps it inside the
      // display: a centred 300x200 window on a 360x1000 bitmap lands at (30, 400).
      Gravity.apply(params.gravity, root.width, root.height, display, params.x, params.y, at)
      Gravity.applyDisplay(params.gravity, display, at)
      canvas.save()
      canvas.translate(at.left.toFloat(), at.top.toFloat())
      root.draw(canvas)
      canvas.restore()
    }
    return bitmap
  }
}
