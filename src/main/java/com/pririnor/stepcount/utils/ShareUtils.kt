package com.pririnor.stepcount.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Shares one file through the system chooser (ACTION_SEND); made by Builder.
 */
class ShareUtils private constructor(
  private val activity: Activity?,
  private val contentType: String?,
  private val shareFileUri: Uri?,
  private val title: String?
) {

  /** Opens the chooser; nothing happens without an activity or a file to share. */
  fun shareBySystem() {
    if (activity == null || shareFileUri == null) return
    val intent = Intent(Intent.ACTION_SEND)
    // The type is null when setContentType was never called.
    intent.type = contentType
    intent.putExtra(Intent.EXTRA_STREAM, shareFileUri)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // When the title is null, the chooser shows its default title.
    activity.startActivity(Intent.createChooser(intent, title))
  }

  class Builder(private val activity: Activity?) {
    private var contentType: String? = null
    private var shareFileUri: Uri? = null
    private var title: String? = null

    /** MIME type of the shared file. */
    fun setContentType(contentType: String): Builder {
      this.contentType = contentType
      return this
    }

    /**
     * A null Uri is stored as given, and shareBySystem then does nothing.
     */
    fun setShareFileUri(uri: Uri?): Builder {
      shareFileUri = uri
      return this
    }

    /** The chooser's title. */
    fun setTitle(title: String): Builder {
      this.title = title
      return this
    }

    fun build(): ShareUtils = ShareUtils(activity, contentType, shareFileUri, title)
  }
}
