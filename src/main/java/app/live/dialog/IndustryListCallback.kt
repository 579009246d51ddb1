/*
 * Parses the industry list response into two-level groups on the picker, then pushes them into the
 * picker's adapters. Each element of data becomes a group holding its children as trades, and the
 * group is appended to picker.groups. The earlier selected group is then found by name, and the
 * group adapter is refilled and highlighted. The trade adapter then shows that group's trades
 * along with the earlier selected trade.
 */
package app.live.dialog

import ai.cyvato.dh_live.bean.live.IndustryDto
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import android.util.Log
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject

/**
 * 解析 GET_INDUSTRY_LIST2 的结果并填充行业选择器中的行业组和行业。
 */
class IndustryListCallback(private val picker: IndustryPickerDialog) :
    JsonCallback<JSONObject>() {

    override fun onError(response: com.lzy.okgo.model.Response<JSONObject>) {
        super.onError(response)
    }

    public override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject>?) {
        val result = response?.body()
        Log.e("123", "GET_INDUSTRY_LIST2 result: $result")
        val code = result?.getInteger("code")
        // Both 200 and 0 count as success; any other code, or a missing body, leaves the picker
        // unchanged.
        if (code != null && code == 200 || code != null && code == 0) {
            val data = result?.getJSONArray("data")
            if (data != null) {
                // Groups are appended, not replaced; IndustryPickerDialog clears groups before it
                // issues the request.
                for (i in 0 until data.size) {
                    val g = IndustryDtoOneLevel()
                    val group = data.getJSONObject(i)
                    g.industryName = group.getString("name")
                    g.id = group.getInteger("id")
                    // Example: data [{name A, id 1, children [{name A1, id 11}]}] yields one group
                    // A holding one trade A1.
                    val children = group.getJSONArray("children")
                    for (j in 0 until children.size) {
                        val c = children.getJSONObject(j)
                        val t = IndustryDto()
                        t.industryName = c.getString("name")
                        t.id = c.getInteger("id")
                        g.trades.add(t)
                    }
                    picker.groups.add(g)
                }
            }
            // 按名称匹配当前选中的行业组
            var selectedGroupPosition = 0
            if (picker.selectedGroup != null) {
                for (i in 0 until picker.groups.size) {
                    if (picker.groups[i].industryName == picker.selectedGroup!!.industryName) {
                        selectedGroupPosition = i
                    }
                }
            }
            Log.e("123", "GET_INDUSTRY_LIST groups.size: ${picker.groups.size}")
            // With an empty list, both adapters keep their previous contents.
            if (picker.groups.size > 0) {
                val adapter = picker.groupAdapter
                if (adapter != null) {
                    adapter.items.clear()
                    adapter.items.addAll(picker.groups)
                    adapter.selectedPosition = selectedGroupPosition
                    adapter.notifyDataSetChanged()
                }
                // Either way the trade column lists the trades of the highlighted group, and
                // selectedTrade is passed along with them.
                if (selectedGroupPosition > 0) {
                    picker.tradeAdapter?.updateData(picker.groups[selectedGroupPosition].trades, picker.selectedTrade)
                } else {
                    picker.tradeAdapter?.updateData(picker.groups[0].trades, picker.selectedTrade)
                }
            }
        }
    }
}
