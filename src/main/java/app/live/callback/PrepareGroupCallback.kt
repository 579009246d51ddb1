package app.live.callback

import ai.cyvato.dh_live.bean.live.PredefineSpeechDetail
import ai.cyvato.dh_live.bean.live.PredefineSpeechGroup
import android.content.Context
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * Parses the preset speech groups; the caller picks and shows them in success().
 */
open class PrepareGroupCallback(val context: Context) :
    JsonCallback<JSONObject>() {
    open fun success(groupList: ArrayList<PredefineSpeechGroup>) {
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        if (response != null && response.body() != null) {
            val jsonObject = response.body()!!
            val code = jsonObject.getIntValue("code")
            Log.i("123", "PREPARE_GROUP_LIST_CATEGORY info result $jsonObject")
            val msg = jsonObject.getString("msg")
            if (code == 200) { //对象节点
                val data = jsonObject.getJSONObject("data")
                if (data != null) {
                    val records = data.getJSONArray("records")
                    val count = records.size
                    val groupList = ArrayList<PredefineSpeechGroup>()
                    for (i in 0 until count) {
                        val item = records.getJSONObject(i)
                        val group = PredefineSpeechGroup()
                        // Missing int fields read as 0.
                        group.id = item.getIntValue("id")
                        group.name = item.getString("name")
                        group.status = item.getIntValue("status")
                        group.del = item.getIntValue("del")
                        val detailList = item.getJSONArray("detailList")
                        // A group without detailList is still added, with no details appended.
                        if (detailList != null) {
                            val detailCount = detailList.size
                            for (j in 0 until detailCount) {
                                val detailItem = detailList.getJSONObject(j)
                                val detail = PredefineSpeechDetail()
                                detail.id = detailItem.getIntValue("id")
                                detail.content = detailItem.getString("content")
                                detail.status = detailItem.getIntValue("status")
                                detail.del = detailItem.getIntValue("del")
                                group.list.add(detail)
                            }
                        }
                        groupList.add(group)
                    }
                    success(groupList)
                }
            } else { //异常提示
                // Non-200 codes toast only msg; success() is not called.
                ToastUtil.showText(msg)
            }
        }
    }
}
