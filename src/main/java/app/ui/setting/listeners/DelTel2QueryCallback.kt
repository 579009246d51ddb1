/*
 * Handles the reply to the account deletion request from DelTel2Activity. Code 0 toasts a string
 * resource, clears the stored login, opens LoginActivity and finishes the screen. Any other code
 * toasts the server's texts and stays on the screen.
 */
package app.ui.setting.listeners

import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import ai.cyvato.dh_live.ui.activity.setting.DelTel2Activity
import android.content.Intent
import app.analytics.AppUtils
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject

/**
 * 注销账号第二步API响应回调
 *
 * 处理注销账号请求的响应，根据结果执行不同的操作：
 * - 成功(code=0)：显示提示信息，清除登录信息，跳转到登录页
 * - 失败：显示服务器返回的错误信息，停留在当前页面
 *
 * @param activity 注销账号第二步Activity实例
 */
class DelTel2QueryCallback(private val activity: DelTel2Activity) : 
        JsonCallback<JSONObject>() {
        
    /**
     * API请求成功回调
     *
     * 处理服务器返回的响应数据
     *
     * @param response HTTP响应对象，包含服务器返回的数据
     */
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject>?) {
        val result = response?.body()
        // castToInt converts the raw value, so 0 sent as a number or as the string "0" counts as
        // success. A null body gives a null code and takes the failure branch with no toast.
        val code = result?.let { com.alibaba.fastjson.util.TypeUtils.castToInt(it.get("code")) }
        val message = result?.getString("message")
        val msg = result?.getString("msg")
        if (code == 0) {
            // 成功  --> 提示，退出当前账户，登录页面
            ToastUtil.showResource(activity.mContext, 2131755418)
            AppUtils.clearLoginInfo()
            activity.startActivity(Intent(activity.mContext, LoginActivity::class.java))
            activity.finish()
        } else {
            // 失败 --> 返回错误信息，留在当前页面
            message?.let { ToastUtil.showText(it) }
            // When both message and msg are present, two toasts are shown one after the other.
            msg?.let { ToastUtil.showText(it) }
        }
    }
}
