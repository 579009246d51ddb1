/*
 * Handles the network response listing extend styles. On code 200, each entry in data becomes an
 * ExtendStyle with its id and configValue and is appended to the shared extendStyleList. The
 * callback then finds the dialog's selectedStyle in that list and pushes the list and the selected
 * index into the dialog's styleAdapter. Any other code, or a missing body, leaves both the list
 * and the adapter untouched.
 */
package app.live.dialog

import ai.cyvato.dh_live.bean.live.ExtendStyle
import android.util.Log
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class ExtendStyleCallback(val dialog: ExtendStyleDialog, val extendStyleList: ArrayList<ExtendStyle>) : JsonCallback<JSONObject?>() {
    override fun onSuccess(response: Response<JSONObject?>?) {
        val body = response?.body()
        Log.e("123", "LIST_RXTEND_STYLE result: $body")
        val code = body?.getInteger("code")
        if (code == 200) {
            // 数据解析
            val jsonArr = body?.getJSONArray("data")
            if (jsonArr != null) {
                // Entries are appended, not swapped in, so anything already in extendStyleList
                // stays ahead of the new ones.
                for (i in 0 until jsonArr.size) {
                    val info = ExtendStyle()
                    val styleJson = jsonArr.getJSONObject(i)
                    info.id = styleJson.getInteger("id")
                    info.configValue = styleJson.getString("configValue")
                    extendStyleList.add(info)
                }
            }
            // pos stays -1 if nothing was selected or no entry matches. Matching uses equals, and
            // the first match wins; for example, a selection equal to the third entry gives pos 2.
            var pos = -1
            //记录之前的选择
            val temp = dialog!!.selectedStyle
            if (temp != null) {
                for (j in extendStyleList.indices) {
                    val item = extendStyleList.get(j)
                    if (item == temp) {
                        pos = j
                        break
                    }
                }
            }
            //更新数据
            if (dialog!!.styleAdapter != null) {
                val adapter = dialog!!.styleAdapter
                // The adapter's items are replaced with the whole list, and the remembered
                // position is restored before redrawing.
                adapter!!.items.clear()
                adapter.items.addAll(extendStyleList)
                adapter.selectedPosition = pos
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
    }
}
