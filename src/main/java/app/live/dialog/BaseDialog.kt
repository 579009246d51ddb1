/*
 * Declares an empty Dialog subclass whose protected constructor passes null as its context.
 */
package app.live.dialog

import android.app.Dialog

class BaseDialog  protected constructor() : Dialog(null)
