/*
 * Lets the user pick a predefined speech group for a scene received through the intent, then
 * returns the edited scene to the caller. onCreate sets up two lists: tapping a group in the tab
 * list refills the shared detailList shown by the detail list and refreshes the count label. The
 * groups come from a POST request whose callback is given this activity. sure() writes the
 * selected group's id, name and details into the scene and returns it with the incoming
 * editPosition.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.PredefineSpeechDetail
import ai.cyvato.dh_live.bean.live.PredefineSpeechGroup
import ai.cyvato.dh_live.bean.live.SceneDto
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.analytics.AppUtils
import app.ui.adapter.PredefineDetailAdapter
import app.ui.adapter.PredefineGroupAdapter
import app.ui.decor.DashDividerDecoration
import app.live.callback.PrepareGroupCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_ai_smart_prepare_edit.*

/**
 * 智能生成的编辑预设置
 */
class AISmartPrepareEditActivity : BaseActivity() {

    // Sent back unchanged in the result; it is -1 when the intent carries no value.
    private var editPosition = -1
    lateinit var mAISmartLiveItem: SceneDto
    var tabAdapter: PredefineGroupAdapter? = null
    var detailAdapter: PredefineDetailAdapter? = null
    var selectedGroup: PredefineSpeechGroup? = null
    // The detail adapter is given this same list object, so it must be changed in place with
    // clear/addAll; assigning a new list would leave the adapter showing the old one.
    val detailList = arrayListOf<PredefineSpeechDetail>()
    var groupList = ArrayList<PredefineSpeechGroup>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAISmartLiveItem = intent.getSerializableExtra("item") as SceneDto
        editPosition = intent.getIntExtra("editPosition",-1)
        mAISmartLiveItem = mAISmartLiveItem.copy()

        setContentView(R.layout.activity_ai_smart_prepare_edit)

        tv_cancel.setOnClickListener { finish() }

        tv_sure.setOnClickListener { sure() }

        tabAdapter = PredefineGroupAdapter(mContext, object : PredefineGroupAdapter.OnGroupSelectListener {
            // Replaces the detail content with the tapped group's list; for example, a group with
            // 5 entries shows 5 rows and a count of 5.
            override fun onGroupClick(position: Int, group: PredefineSpeechGroup) {
                selectedGroup = group
                tabAdapter?.selectGroup(group)
                detailList.clear()
                detailList.addAll(group.list)
                detailAdapter?.notifyDataSetChanged()
                updateCountLabel()
            }

        })


        rv_tab.adapter = tabAdapter

        detailAdapter = PredefineDetailAdapter(mContext, detailList)
        rv_script.adapter = detailAdapter
        rv_script.addItemDecoration(DashDividerDecoration(AppUtils.dp2px(mContext, 16f)))

        initData()
        updateCountLabel()
    }

    private fun initData(){
        Log.e("123","别着急，我先存一下自动回复相关的数据")
        // PrepareGroupCallback fills groupList, the tab and detail lists and the selection.
        getInitData(PrepareGroupCallback(this))
    }

    /**
     * 获取已经存在的预设置信息
     */
    private fun getInitData(callback: PrepareGroupCallback) {
        val jsonObject = JSONObject()
        // The request body serializes to {"status":1}.
        jsonObject["status"] = 1
        val body = jsonObject.toJSONString()

        Log.e("123", "PREPARE_GROUP_LIST_CATEGORY info: url: ${ApiConfig.PREPARE_GROUP_LIST_CATEGORY} body: $body")

        // The request is tagged with this activity, which lets OkGo cancel it by that tag.
        OkGo.post<JSONObject>(ApiConfig.PREPARE_GROUP_LIST_CATEGORY)
            .tag(this)
            .upJson(body)
            .execute(callback)
    }

    private fun sure(){
        // With no group selected, a toast is shown, no result is set and the screen stays open.
        if(selectedGroup != null){
            mAISmartLiveItem.relateId = selectedGroup!!.id
            mAISmartLiveItem.predefineCategoryName = selectedGroup!!.name
            // Clearing before adding replaces the scene's details instead of appending to them.
            mAISmartLiveItem.predefineSpeechDetails.clear()
            mAISmartLiveItem.predefineSpeechDetails.addAll(selectedGroup!!.list)
        }else{
            ToastUtil.showText("请先选择预设话术")
            return
        }

        val resultData = Intent()
        resultData.putExtra("item", mAISmartLiveItem)
        resultData.putExtra("editPosition", editPosition)
        // Only this path sets RESULT_OK; the cancel button finishes without setting a result.
        setResult(RESULT_OK, resultData)
        finish()
    }

    fun updateCountLabel() {
        // Before any group is chosen, detailList is empty, so the count is 0.
        tv_count.text = getString(2131755335, detailList.size)
    }
}
