/*
 * Shows the remaining time on MineFragment. A code of 200 with a non-null value is formatted by
 * AppUtils.formatTime and written into tv_time_rest. Other codes, a null response and a null value
 * change nothing, and any exception, such as a missing or mistyped view, is printed and swallowed.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.BaseObjectResBean
import app.analytics.AppUtils
import app.network.JsonCallback
import android.util.Log
import android.widget.TextView
import com.lzy.okgo.model.Response

class RestTimeCallback(val fragment: MineFragment) :
    JsonCallback<BaseObjectResBean<Int?>>() {
    override fun onSuccess(response: Response<BaseObjectResBean<Int?>>?) {
        Log.d(fragment.TAG, "onSuccess: $response")
        if (response != null) {
            try {
                val body = response.body()
                when (body?.code) {
                    200 -> {
                        val restTime = body?.`object`
                        restTime?.let {
                            (fragment.findCachedView(R.id.tv_time_rest) as TextView).text =
                                AppUtils.formatTime(restTime.toString().toLong())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
