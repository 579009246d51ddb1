/*
 * Turns the prepared speech group list reply into PredefineSpeechGroup objects on
 * AISmartPrepareEditActivity. Each record becomes a group, and its detailList entries become
 * PredefineSpeechDetail items. The groups are appended to the activity's groupList and copied into
 * the tab adapter. The group whose id matches the live item's relateId is selected, or else the
 * first group. Its details then fill the detail list, and the detail adapter and count label are
 * refreshed. A code other than 200 only toasts msg.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.live.PredefineSpeechDetail
import ai.cyvato.dh_live.bean.live.PredefineSpeechGroup
import ai.cyvato.dh_live.ui.activity.live.AISmartPrepareEditActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class PrepareGroupCallback(val activity: AISmartPrepareEditActivity) :
    JsonCallback<JSONObject>() {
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
                    for (i in 0 until count) {
                        val item = records.getJSONObject(i)
                        val group = PredefineSpeechGroup()
                        group.id = item.getIntValue("id")
                        group.name = item.getString("name")
                        group.status = item.getIntValue("status")
                        group.del = item.getIntValue("del")
                        val detailList = item.getJSONArray("detailList")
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
                        // groupList is appended to and not cleared here, so it keeps any groups it
                        // already held; the tab adapter's list, by contrast, is cleared and
                        // refilled from groupList.
                        activity.groupList.add(group)
                    }
                    if (activity.tabAdapter != null) {
                        activity.tabAdapter!!.groups.clear()
                        activity.tabAdapter!!.groups.addAll(activity.groupList)
                    }
                    // The loop does not break, so if several groups share relateId the last one
                    // wins. selectedGroup is not reset first, so with relateId 7 and groups 3 and
                    // 5 an earlier selection is kept.
                    for (g in activity.groupList) {
                        if (g.id == activity.mAISmartLiveItem.relateId) {
                            activity.selectedGroup = g
                        }
                    }
                    if (activity.selectedGroup != null) {
                        activity.tabAdapter?.selectGroup(activity.selectedGroup!!)
                        activity.detailList.clear()
                        activity.detailList.addAll(activity.selectedGroup!!.list)
                    } else if (activity.groupList.size > 0) {
                        activity.selectedGroup = activity.groupList[0]
                        activity.tabAdapter?.selectGroup(activity.selectedGroup!!)
                        activity.detailList.clear()
                        activity.detailList.addAll(activity.selectedGroup!!.list)
                    }
                    activity.detailAdapter?.notifyDataSetChanged()
                    activity.updateCountLabel()
                }
            } else { //异常提示
                ToastUtil.showText(msg)
            }
        }
    }
}
