/*
 * Turns the interval query response into AutoReplyIntervalInfo rows and pushes them into the
 * dialog's adapter. On a success code it appends every parsed row to the shared list and finds the
 * first row whose value × unit equals the dialog's selectedInterval. It then replaces the
 * adapter's items and selected position and redraws. Errors are left to the base callback.
 */
package app.live.dialog

import ai.cyvato.dh_live.bean.gpt.AutoReplyIntervalInfo
import android.util.Log
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class IntervalQueryCallback(
    val dialog: AutoReplyDialog,
    val list: ArrayList<AutoReplyIntervalInfo>
) : JsonCallback<JSONObject?>() {

    override fun onSuccess(response: Response<JSONObject?>?) {
        val result = response?.body()
        Log.e("123", "queryInterval result: $result")
        val code = result?.getInteger("code")
        // Both 200 and 0 count as success; any other code, or a missing body (code null), leaves
        // the adapter untouched.
        if (code == 200 || code == 0) {
            val data = result?.getJSONArray("data")
            if (data != null) {
                for (i in 0 until data.size) {
                    val info = AutoReplyIntervalInfo()
                    val item = data.getJSONObject(i)
                    info.id = item.getInteger("id")
                    info.replyTag = item.getString("replyTag")
                    info.replyUnit = item.getString("replyUnit")
                    info.replyValue = item.getString("replyValue")
                    list.add(info)
                }
            }
            // Example: selectedInterval 300 matches a row with value "5" and unit "60"; with no
            // match it stays -1. Only the first match is used.
            var selectedPosition = -1
            for (index in 0 until list.size) {
                val compareValue = list[index].replyValue.toInt() * list[index].replyUnit.toInt()
                if (compareValue == dialog.selectedInterval) {
                    selectedPosition = index
                    break
                }
            }
            dialog.adapter?.apply {
                // Clearing before adding makes the adapter hold exactly the list's rows, and
                // notifyDataSetChanged redraws them all.
                items.clear()
                items.addAll(list)
                this.selectedPosition = selectedPosition
                notifyDataSetChanged()
            }
        }

    }

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)


    }
}
