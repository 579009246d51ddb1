/*
 * Takes the corp picked in the selection dialog and logs in with its userId only if checkLimits
 * accepts it, otherwise shows the no-permission toast.
 */
package app.login.callback

import ai.cyvato.dh_live.bean.login.CorpInfo
import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import app.cache.ToastUtil
import app.live.dialog.CorpSelectDialog

class CorpSelectCallback(val activity: LoginActivity) : CorpSelectDialog.CorpSelectListener {
    override fun onCorpSelected(phoneNo: String, code: String, info: CorpInfo?) {
        if (activity.checkLimits(info!!)) {
            activity.realLogin(info.userId, phoneNo, code)
        } else {
            ToastUtil.showText("登录账户无权限，请联系销售人员。")
        }
    }
}
