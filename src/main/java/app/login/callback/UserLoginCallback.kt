/*
 * Handles the reply to the final login request. When the code is 200, fields from the returned
 * LoginBean, together with the phone and the activity's loginType, are copied into a new UserInfo.
 * A deposit flag is derived from funcPerm, the result is saved through AppUtils.saveUserInfo, and
 * then the success dialog is shown. A missing object shows a "no user info" toast. Other codes
 * show one server message.
 */
package app.login.callback

import ai.cyvato.dh_live.bean.BaseObjectRes2Bean
import ai.cyvato.dh_live.bean.login.LoginBean
import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import android.text.TextUtils
import android.util.Log
import app.analytics.AppUtils
import app.cache.ToastUtil
import app.display.UserInfo
import app.network.JsonCallback
import com.lzy.okgo.model.Response

class UserLoginCallback(private val activity: LoginActivity, private val phone: String?) : JsonCallback<BaseObjectRes2Bean<LoginBean>>() {
    override fun onError(response: Response<BaseObjectRes2Bean<LoginBean>>?) {
        super.onError(response)
        Log.e("123", "userLogin exception: ${response?.exception}")
        Log.e("123", "userLogin message: ${response?.message()}")
    }

    override fun onSuccess(response: Response<BaseObjectRes2Bean<LoginBean>>?) {
        val result = response?.body()
        Log.e("123", "HttpUrl.POST_LOGIN result: $result")
        val code = result?.code
        val msg1 = result?.message
        val msg2 = result?.msg
        if (code == 200) {//登录成功
            // The nullable cast lets a missing object reach the elvis branch, which shows the
            // toast instead of throwing.
            val loginInfo = result?.`object` as LoginBean?
            loginInfo?.let { loginBean ->
                val token = loginBean.token
                val user = loginBean.userInfo
                val userInfo = UserInfo()
                userInfo.token = token
                userInfo.userId = user.userId
                userInfo.username = user.username
                userInfo.nickName = user.nickname
                userInfo.corpId = user.corpId
                userInfo.corpName = user.corpName
                userInfo.edition = user.edition
                userInfo.phone = phone
                userInfo.loginType = activity.loginType
                val funcPerm = loginBean.userInfo?.funcPerm
                //funcPerm 中包含 "3" 时才有 deposit 权限
                userInfo.deposit = funcPerm?.split(",")?.contains("3") ?: false
                Log.e("123", "查看userInfo: $userInfo")
                Log.e("123", "查看权限: user.deposit: ${userInfo.deposit}")
                // The user info is stored before the success dialog appears.
                AppUtils.saveUserInfo(userInfo)
                activity.showLoginSuccessDialog()
            } ?: ToastUtil.showText("未获取到用户信息")
        } else {
            // Only one message is shown, with "message" taking priority over "msg".
            if (!TextUtils.isEmpty(msg1)) {
                ToastUtil.showText(msg1.toString())
            } else if (!TextUtils.isEmpty(msg2)) {
                ToastUtil.showText(msg2.toString())
            }
        }
    }
}
