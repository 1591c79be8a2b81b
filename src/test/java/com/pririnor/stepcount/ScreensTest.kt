/*
 * Builds four screens one at a time and checks what each shows and where its taps lead: the
 * instruction list, the feedback form, the privacy web view and the more-settings list. List rows
 * are read through rowAt, which scrolls to each position and lays it out before its text is taken.
 */
package com.pririnor.stepcount

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pririnor.stepcount.dialog.FirstPermissionDialog
import com.pririnor.stepcount.pages.FeedbackActivity
import com.pririnor.stepcount.pages.PrivateActivity
import com.pririnor.stepcount.pages.settingPage.InstructionActivity
import com.pririnor.stepcount.pages.settingPage.SettingListActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

  /** Job 14: ten rows that expand and fold; the second row's text opens the permission guide. */
  @Test
  fun instructions() {
    val screen = Robolectric.buildActivity(InstructionActivity::class.java).setup().get()
    val list = screen.findViewById<RecyclerView>(R.id.instruction_list)
    // Blank titles are dropped and duplicates merged, so the next check needs exactly ten
    // different non-blank titles, however many rows the adapter has.
    val titles = (0 until list.adapter!!.itemCount).map { list.rowAt(it).text(R.id.tv_title) }
    assertEquals(10, titles.filter { it.isNotBlank() }.toSet().size)
    // The first ten rows must all have different answer texts.
    assertEquals(10, (0 until 10).map { list.rowAt(it).text(R.id.tv_value) }.toSet().size) // each its own answer

    val first = list.rowAt(0)
    val content = first.findViewById<View>(R.id.ll_content)
    // Rows start folded. Each click on ll_head switches ll_content between GONE and VISIBLE.
    assertEquals(View.GONE, content.visibility)
    first.findViewById<View>(R.id.ll_head).performClick()
    assertEquals(View.VISIBLE, content.visibility)
    first.findViewById<View>(R.id.ll_head).performClick()
    assertEquals(View.GONE, content.visibility)

    first.findViewById<View>(R.id.tv_value).performClick()
    // Tapping row 0's answer opens no dialog. Only row 1's answer opens the permission guide.
    assertEquals(null, ShadowDialog.getLatestDialog())
    list.rowAt(1).findViewById<View>(R.id.tv_value).performClick()
    assertTrue(ShadowDialog.getLatestDialog() is FirstPermissionDialog)
  }

  /** Job 16 and its error path: empty text prompts and stays; text is reported, thanked and closes. */
  @Test
  fun feedback() {
    val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    val submit = screen.findViewById<View>(R.id.grid_txt)
    // Submitting an empty text shows a prompt, keeps the screen open and logs no feedback event
    // under the UMPostUtils tag.
    submit.performClick()
    assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast())
    assertFalse(screen.isFinishing)
    assertTrue(ShadowLog.getLogsForTag("UMPostUtils").none { it.msg.startsWith("onEventMap feedback") })

    screen.findViewById<EditText>(R.id.edit_feedback).setText("步数不准")
    submit.performClick()
    assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    assertTrue(screen.isFinishing)
    // single requires exactly one feedback event. Its message ends with the entered text, so the
    // text was reported.
    val report = ShadowLog.getLogsForTag("UMPostUtils").single { it.msg.startsWith("onEventMap feedback") }
    assertTrue(report.msg, report.msg.endsWith(":步数不准}"))
  }

  /** Job 17: the web view loads the policy address; the back image closes. */
  @Test
  fun privacyScreen() {
    val screen = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
    // The shadow's lastLoadedUrl records the address the WebView was asked to load.
    assertEquals("http://privacy.example/隐私声明-74", shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    screen.findViewById<View>(R.id.back_img).performClick()
    assertTrue(screen.isFinishing)
  }

  /** Job 18: the toolbar titled 更多设置 and its four-row list; the arrow closes. */
  @Test
  fun settingList() {
    val screen = Robolectric.buildActivity(SettingListActivity::class.java).setup().get()
    assertEquals("更多设置", screen.supportActionBar!!.title)
    val list = screen.findViewById<RecyclerView>(R.id.rv_list)
    // The list has exactly four rows, each titled "aaa".
    assertEquals(List(4) { "aaa" }, (0 until list.adapter!!.itemCount).map { list.rowAt(it).text(R.id.tv_title) })
    // tapNavigation clicks the toolbar's first ImageButton child, the navigation arrow.
    screen.findViewById<Toolbar>(R.id.toolbar).tapNavigation()
    assertTrue(screen.isFinishing)
  }
}
