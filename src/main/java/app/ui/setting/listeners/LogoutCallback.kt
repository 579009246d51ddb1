/*
 * Handles the logout reply for SettingActivity. Code 0 with data true clears the stored login,
 * opens LoginActivity and finishes the settings screen. Code 0 with any other data does nothing. A
 * non-zero or missing code toasts the message and msg texts when they are present.
 */
package app.ui.setting.listeners

import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import ai.cyvato.dh_live.ui.activity.setting.SettingActivity
import android.content.Intent
import app.analytics.AppUtils
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.util.TypeUtils

/**
 * 退出登录API响应回调
 *
 * 处理退出登录请求的响应，根据结果执行不同的操作：
 * - 成功(code=0)且data为true：清除登录信息，跳转到登录页
 * - 失败：显示错误提示信息
 *
 * @param activity 设置Activity实例
 */
class LogoutCallback(private val activity: SettingActivity) : 
        JsonCallback<JSONObject>() {
        
    /**
     * API请求成功回调
     *
     * 处理服务器返回的响应数据，根据响应码（code）执行不同的操作：
     * - 成功(code=0)且data为true：清除本地登录信息，跳转到登录页面并关闭当前页
     * - 失败：显示服务器返回的错误提示信息
     *
     * @param response HTTP响应对象，包含服务器返回的数据
     */
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject>?) {
        val result = response?.body()
        
        if (result?.let { TypeUtils.castToInt(it.get("code")) } == 0) {
            // getBoolean gives null when data is absent, so only a data value of true leads to
            // logout.
            if (result?.getBoolean("data") == true) {
                AppUtils.clearLoginInfo()
                activity.startActivity(Intent(activity.mContext, LoginActivity::class.java))
                activity.finish()
            }
        } else {
            result?.getString("message")?.let { ToastUtil.showText(it) }
            result?.getString("msg")?.let { ToastUtil.showText(it) }
        }
    }
}
