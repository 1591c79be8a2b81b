/*
 * Runs SplashActivity on first and later launches. A first launch shows the agreement dialog. Back
 * and 不同意 leave it open, and nothing is requested or opened. 同意 records the agreement, requests
 * three permissions and, once they are answered granted or denied, opens ProfileActivity and
 * finishes. A later launch shows no agreement and asks for nothing before opening ProfileActivity.
 * Helpers find dialog buttons by text and feed a permission result back to the activity.
 */
package com.pririnor.stepcount.pages

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dotools.privacy.AgreementDialog
import com.dotools.toutiaolibrary.TTManagerHolder
import com.pririnor.stepcount.pages.settingPage.ProfileActivity
import com.pririnor.stepcount.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
  /**
   * The splash requests these permissions in one request, in this order.
   */
  private val perms = listOf(Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

  // PreferencesUtil keeps the prefs object of the first test's app: start each test empty.
  @Before
  fun freshPrefs() = PreferencesUtil.clear()

  /**
   * Runs main-looper messages posted up to two seconds ahead, covering delayed launches.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

  /**
   * A depth-first search returns the first TextView whose text matches exactly, or null if none
   * does.
   */
  private fun find(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
    return null
  }

  /**
   * The !! makes a button missing from the dialog fail the test.
   */
  private fun tap(dialog: Dialog, text: String) = find(dialog.window!!.decorView, text)!!.performClick()

  /**
   * The same result code is applied to every requested permission, after checking that the last
   * request asked for exactly perms.
   */
  private fun answer(splash: SplashActivity, result: Int) {
    val request = shadowOf(splash).lastRequestedPermission
    assertEquals(perms, request.requestedPermissions.toList())
    splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
      IntArray(request.requestedPermissions.size) { result })
    idle()
  }

  @Test
  fun firstRunAgreementOkAsksPermissionsThenOpensProfile() {
    // The static sInitSuccess flag is reset by reflection, so the later check proves that 同意 sets
    // it.
    TTManagerHolder::class.java.getDeclaredField("sInitSuccess").apply { isAccessible = true }.setBoolean(null, false)
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    val dialog = ShadowDialog.getLatestDialog()
    assertTrue(dialog is AgreementDialog && dialog.isShowing)

    // Back does nothing; 不同意 only reports: the dialog stays, nothing is asked or opened.
    splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    // Both the down and up events of back are sent, a full key press.
    splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    tap(dialog, "不同意")
    idle()
    assertTrue(dialog.isShowing)
    assertFalse(splash.isFinishing)
    assertNull(shadowOf(splash).lastRequestedPermission)
    assertNull(shadowOf(splash).nextStartedActivity)
    // The default true is returned while no agreement is stored.
    assertTrue(PreferencesUtil.getBoolean("isFirstAgreement", true))

    tap(dialog, "同意")
    assertFalse(dialog.isShowing)
    assertFalse(PreferencesUtil.getBoolean("isFirstAgreement", true))
    assertTrue(TTManagerHolder.getInitSuccess())
    answer(splash, PackageManager.PERMISSION_GRANTED)
    val next = shadowOf(splash).nextStartedActivity
    assertEquals(ProfileActivity::class.java.name, next.component?.className)
    // ProfileActivity is opened with isSplash set to true.
    assertTrue(next.getBooleanExtra("isSplash", false))
    assertTrue(splash.isFinishing)
  }

  @Test
  fun deniedPermissionsStillGoOnAndLaterLaunchesSkipTheAgreement() {
    val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    tap(ShadowDialog.getLatestDialog(), "同意")
    // Denying every permission still leads on to ProfileActivity.
    answer(first, PackageManager.PERMISSION_DENIED)
    assertEquals(ProfileActivity::class.java.name, shadowOf(first).nextStartedActivity?.component?.className)

    val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    // Shown dialogs build up over the test, so one AgreementDialog means only the first launch
    // showed it.
    assertEquals(1, ShadowDialog.getShownDialogs().count { it is AgreementDialog })
    // No permissions are requested on a later launch, yet after idle ProfileActivity is opened and
    // the splash finishes.
    assertNull(shadowOf(later).lastRequestedPermission)
    idle()
    assertEquals(ProfileActivity::class.java.name, shadowOf(later).nextStartedActivity?.component?.className)
    assertTrue(later.isFinishing)
  }
}
