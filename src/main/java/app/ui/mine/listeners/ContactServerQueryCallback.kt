/*
 * Handles the JSON reply to a contact request sent from ContactServerActivity. A body code of 200
 * toasts a string resource and closes the screen. Any other code toasts the server's msg text and
 * leaves the screen open.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.bean.BaseResponseBean
import ai.cyvato.dh_live.ui.activity.mine.ContactServerActivity
import app.cache.ToastUtil
import app.network.JsonCallback

/**
 * 联系客服API响应回调
 *
 * 处理联系客服请求的响应，根据结果执行不同的操作
 *
 * @param activity 联系客服Activity实例
 */
class ContactServerQueryCallback(private val activity: ContactServerActivity) : 
        JsonCallback<BaseResponseBean<Int>>() {
        
    /**
     * API请求成功回调
     *
     * 处理服务器返回的响应数据，根据响应码（code）执行不同的操作：
     * - 成功(200)：显示成功提示，并关闭当前Activity
     * - 失败：显示服务器返回的提示信息
     *
     * @param response HTTP响应对象，包含服务器返回的数据
     */
    override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponseBean<Int>>?) {
        // When the response or its body is null, nothing happens: there is no toast and the
        // activity stays open.
        response?.body()?.let { resultInt ->
            when (resultInt.code) {
                200 -> {
                    ToastUtil.showText(activity.getString(2131755642))
                    activity.finish()
                }
                else -> {
                    ToastUtil.showText(resultInt.msg)
                }
            }
        }
    }
}
