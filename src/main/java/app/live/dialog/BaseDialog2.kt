package app.live.dialog

import android.app.Dialog
import app.callback.UpdateListener

class BaseDialog2 protected constructor() : Dialog(null), UpdateListener<Any>
