/*
 * Passes the context and adposid straight to GDTAdSdk.init for SDK setup.
 */
package api

import android.content.Context
import com.qq.e.comm.managers.GDTAdSdk

class TXManagerHolder : API_TX_Manager() {
  override fun init(cxt: Context, adposid: String) {
    GDTAdSdk.init(cxt, adposid)
  }
}
