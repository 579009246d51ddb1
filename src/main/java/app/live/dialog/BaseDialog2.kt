/*
 * Abstract dialog base that also acts as an UpdateListener.
 */
package app.live.dialog

import android.app.Dialog
import app.callback.UpdateListener

abstract class BaseDialog2 protected constructor() : Dialog(null), UpdateListener<Any>
