/*
 * Answers the force-login confirmation: the right button closes the dialog and submits login with
 * false, and the left button only closes it.
 */
package app.login.callback

import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import app.live.dialog.ConfirmDialog3

class DialogCallback(val activity: LoginActivity) : ConfirmDialog3.ConfirmCallback {
    override fun onRightClick(content: String, args: Array<Any>?) {
        activity.forceLoginDialog?.dismiss()
        //执行真正的登陆动作
        activity.submitLogin(false)
    }

    override fun onLeftClick(content: String, args: Array<Any>?) {
        activity.forceLoginDialog?.dismiss()
    }
}
