/*
 * Handles the reply to the verification code request from DelTel2Activity. Code 0 toasts a string
 * resource and starts the resend countdown, and any other code toasts the server's message text.
 */
package app.ui.setting.listeners

import ai.cyvato.dh_live.ui.activity.setting.DelTel2Activity
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject

/**
 * 验证码发送API响应回调
 *
 * 处理发送验证码请求的响应，根据结果显示不同的提示信息：
 * - 成功：显示发送成功提示，启动倒计时
 * - 失败：显示服务器返回的错误信息
 *
 * @param activity 注销账号第二步Activity实例
 */
class SmsCodeCallback(private val activity: DelTel2Activity) : 
        JsonCallback<JSONObject>() {
        
    /**
     * API请求成功回调
     *
     * 处理服务器返回的响应数据，根据响应码（code）执行不同的操作：
     * - 成功(code=0)：显示发送成功提示，启动60秒倒计时
     * - 失败：显示服务器返回的错误提示信息
     *
     * @param response HTTP响应对象，包含服务器返回的数据
     */
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject>?) {
        val result = response?.body()
        val code = result?.let { com.alibaba.fastjson.util.TypeUtils.castToInt(it.get("code")) }
        val message = result?.getString("message")
        if (code == 0) {
            ToastUtil.showResource(activity.mContext, 2131755329)
            // The count is set to 60 first, and only then is activity.timer posted to
            // messageHandler; the countdown itself runs in that runnable.
            activity.countdownSeconds = 60
            activity.messageHandler.post(activity.timer)
        } else {
            // message may be null here, for example when the body is null, and it is passed to
            // showText unchanged.
            ToastUtil.showText(message)
        }
    }
}
