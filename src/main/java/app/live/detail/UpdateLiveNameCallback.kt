/*
 * Handles the reply to renaming a live room. The new name is written into the supplied bean only
 * on code 200, so the local copy changes only after the server accepts the rename. The fragment's
 * adapter is then told to redraw and a confirmation is toasted. Codes 1000005 and 20001 call
 * showTokenErrorDialog(2), other codes toast "msg" and/or "message", and errors go only to the
 * base callback.
 */
package app.live.detail

import ai.cyvato.dh_live.bean.live.LiveDetailBean
import android.annotation.SuppressLint
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * 修改直播间名称回调
 */
class UpdateLiveNameCallback(
    private val fragment: LiveListFragment,
    private val liveDetail: LiveDetailBean,
    private val newName: String
): JsonCallback<JSONObject?>() {

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(response: Response<JSONObject?>?) {
        val responseObj = response?.body()
        if (responseObj != null) {
            val code = responseObj.getIntValue("code")
            Log.i("123", "update liveName result $responseObj")
            val msg = responseObj.getString("msg")
            val message = responseObj.getString("message")
            when (code) {
                200 -> {
                    liveDetail.liveName = newName
                    // notifyDataSetChanged redraws every row, since this callback does not know
                    // the position of the edited bean.
                    fragment.liveAdapter?.notifyDataSetChanged()
                    ToastUtil.showText("直播间名称修改成功")
                }
                1000005, 20001 -> fragment.mContext.showTokenErrorDialog(2)
                else -> {
                    if (msg != null) ToastUtil.showText(
                        msg
                    )
                    if (message != null) ToastUtil.showText(
                        message
                    )
                }
            }
        }
    }

}
