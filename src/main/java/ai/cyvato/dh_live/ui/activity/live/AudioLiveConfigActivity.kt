/*
 * Drives a two-step editor for the live detail held by the app context. Step 0 edits audio groups
 * in an AudioGroupFragment and step 1 edits auto-replies in an AutoReplyListFragment, and both are
 * swapped into the same container. The intent extra "step" sets jumpStep, which picks the first
 * screen; any value above -1 turns the activity into a single-step editor. Fragment callbacks
 * write their results into detail and then call save, which posts the live's basic fields and
 * hands the response to LiveConfigSaveCallback. submitMaterial and submitAutoReply serialize
 * groups and replies for their batch endpoints. end closes the loading dialog, stores detail back
 * in the app context, and either returns a result or opens LiveActivity.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.cache.ApiConfig
import app.analytics.AppUtils
import app.callback.EventBus
import app.live.dialog.MessageDialog
import app.audio.group.AudioGroupFragment
import app.audio.group.AutoReplyListFragment
import app.live.callback.LiveConfigSaveCallback
import app.live.callback.MaterialBatchCallback
import app.live.callback.TalkingRuleBatchCallback
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo

class AudioLiveConfigActivity : BaseActivity() {
    /**
     * Taken from the app context in onCreate and changed in place by each fragment callback; end
     * stores it back there.
     */
    lateinit var detail: LiveDetailBean

    var groupFragment: AudioGroupFragment? = null
    var replyFragment: AutoReplyListFragment? = null
    var loadingDialog: MessageDialog? = null

    /**
     * This is 0 while the group fragment is shown and 1 while the reply fragment is shown;
     * onBackPressed uses it to choose between stepping back and finishing.
     */
    var currentStep = 0

    /**
     * This is -1 when the extra is absent. With any value above -1, back finishes at once, save
     * skips the confirmation check, and end returns RESULT_OK instead of opening LiveActivity.
     */
    var jumpStep = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_audio_config)
        detail = LiveApp.getAppContext().editLiveDetail
        jumpStep = intent.getIntExtra("step", -1)
        // Only 1 opens the reply step; -1, 0 and any other value start with groups.
        if (jumpStep == 1) {
            showReplyStep()
        } else {
            showGroupStep()
        }
    }

    fun showGroupStep() {
        currentStep = 0
        val audioGroup = detail.groups
        val audioListener = object : AudioGroupFragment.GroupsSubmitListener {
            override fun onSubmit(back: Boolean, list: ArrayList<AudioLiveGroup>?) {
                // A null list from the fragment is stored as empty, so submitMaterial can loop
                // over groups without a null check.
                detail.groups = list ?: ArrayList()
                if (jumpStep == 0) {
                    // 直接更新直播间
                    save(true)
                } else {
                    // In the full flow, back=true moves on to the reply step, while back=false
                    // saves at once and never shows replies.
                    if (back) {
                        showReplyStep()
                    } else {
                        save(true)
                    }
                }
            }
        }
        // replace swaps out whichever step fragment currently fills f_layout, so only one step is
        // attached at a time.
        groupFragment = AudioGroupFragment(audioGroup, audioListener)
        groupFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.f_layout, it).commit()
        }
    }

    fun showReplyStep() {
        currentStep = 1
        val replyDtoList = detail.autoReplyList
        val callback: AutoReplyListFragment.AutoReplyCallback = object :
            AutoReplyListFragment.AutoReplyCallback {
            override fun onResult(time: Int, autoReplies: ArrayList<AutoReplyInfo>) {
                detail.replyInterval = time
                detail.autoReplyList = autoReplies
                // Every reply change saves with needDismiss=false; only onFinish saves with
                // needDismiss=true.
                save(false)
            }
            override fun onFinish() {
                // In single-step reply editing, finishing does not save again, so only the earlier
                // onResult saves have been sent.
                if (jumpStep == 1) {
                    finish()
                } else {
                    save(true)
                }
            }
        }
        replyFragment = AutoReplyListFragment(
            detail.replyInterval,
            replyDtoList, callback, true)
        replyFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.f_layout, it).commit()
        }
    }

    /**
     * For example, in the full flow on the reply step (jumpStep -1, currentStep 1), back returns
     * to groups; the same key on groups finishes the activity.
     */
    override fun onBackPressed() {
        Log.e("123", "onBackPressed mStep: $currentStep")
        if (jumpStep > -1) {
            finish()
        } else {
            if (currentStep == 0) {
                finish()
            } else if (currentStep == 1) {
                showGroupStep()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here and routed to onBackPressed, so the step logic applies on
        // this key path too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun save(needDismiss: Boolean) {
        // Single-step edits bypass the AppUtils confirmation check; otherwise an unconfirmed user
        // gets the confirm dialog and no request is sent.
        if (jumpStep > -1 || AppUtils.isConfirmed(mContext)) {
            // An earlier dialog is dismissed before the field is overwritten, so repeated saves
            // never leave an unreachable dialog showing.
            loadingDialog?.dismiss()
            val dialog = MessageDialog(mContext, null, false)
            dialog.message = "保存中"
            dialog.centered = true
            loadingDialog = dialog
            dialog.show()

            val url: String = ApiConfig.CREATE_UPDATE_LIVE
            val update = JSONObject().apply {
                // The id is sent only when it is positive; with 0 or less the body has no id
                // field.
                if (detail.id > 0) {
                    put("id", detail.id)
                }
                put("liveType", detail.liveType)
                put("liveinfoStatus", 2)
                if (!TextUtils.isEmpty(detail.liveName)) {
                    put("liveName", detail.liveName)
                } else {
                    // 没有名称时生成一个默认名称
                    val liveName = StringBuilder().append("直播_").append(AppUtils.getTimeString())
                        .toString()
                    Log.e("123", "先创建一个直播间: $liveName")
                    // The generated name is written back into detail, so later saves reuse it
                    // instead of generating another.
                    detail.liveName = liveName
                    put("liveName", liveName)
                }
                // A zero or negative interval is left out of the body.
                if (detail.replyInterval > 0) {
                    put("replyInterval", detail.replyInterval)
                }
            }
            val json = update.toJSONString()
            Log.e(
                "123",
                "CREATE_UPDATE_LIVE info: url: $url body: $json"
            )
            // needDismiss is passed through to the callback, which also receives this activity.
            OkGo.post<JSONObject>(url)
                .tag(this)
                .upJson(json)
                .execute(LiveConfigSaveCallback(this, needDismiss))
        } else {
            showConfirmDialog()
        }
    }

    fun submitMaterial(needResult: Boolean) {
        val url = ApiConfig.SAVE_SPEECH_BATCH
        val audioAlls = JSONArray()
        // Each group becomes one element; with no groups an empty array is posted.
        for (group: AudioLiveGroup in detail.groups) {
            val audioAll = JSONObject()
            audioAll.put("liveId", detail.id)
            audioAll.put("stageName", group.name)
            audioAll.put("playOrder", group.playOrder)
            val details = JSONArray()
            for (item: AudioNetworkInfo in group.audioList) {
                val audios = JSONObject()
                audios.put("detailName", item.name)
                audios.put("content", item.content)
                audios.put("url", item.url)
                audios.put("duration", item.duration)
                details.add(audios)
            }
            audioAll["detailList"] = details
            audioAlls += audioAll
        }
        val speechBatchBody = audioAlls.toJSONString()
        // 生成并创建素材
        Log.e("123", "SAVE_SPEECH_BATCH info: url: $url body: $audioAlls")
        OkGo.post<JSONObject>(url)
            .tag(this)
            .upJson(speechBatchBody)
            .execute(MaterialBatchCallback(this, needResult))
    }

    fun submitAutoReply() {
        Log.e("123", "别着急，我先存一下自动回复相关的数据")
        val stageBody = JSONArray().apply {
            if (detail.autoReplyList.size > 0) {
                detail.autoReplyList.forEach {
                    val reply = JSONObject()
                    // Spaces are removed, then the text is split on the full-width comma and
                    // joined with "|". For example, "red，blue sky" becomes "red|bluesky".
                    val exvalue = it.content.replace(" ", "").split("，").joinToString("|")
                    // The computed value is also written back into the reply object that detail
                    // holds.
                    it.expressionValue = exvalue
                    Log.e("123", "expressionValue: $exvalue")
                    reply.put("expressionValue", exvalue)
                    reply.put("liveId", detail.id)
                    reply.put("expressionType", 4)
                    reply.put("useStatus", true)
                    val replays = JSONArray()
                    it.audioList.forEach { item ->
                        val each = JSONObject()
                        // liveType 1, 2 and 3 all produce a text rule (ruletalkingType 1 with
                        // content); any other type produces an audio rule with duration, name and
                        // url.
                        if (detail.liveType == 1) {
                            each.put("ruletalkingType", 1)
                            each.put("content", item.text)
                        } else if (detail.liveType == 2) {
                            each.put("ruletalkingType", 1)
                            each.put("content", item.text)
                        } else if (detail.liveType == 3) {
                            each.put("ruletalkingType", 1)
                            each.put("content", item.text)
                        } else {
                            each.put("ruletalkingType", 2)
                            each.put("duration", item.duration)
                            each.put("name", item.name)
                            each.put("url", item.url)
                        }
                        each.put("talkingName", "default_group")
                        replays += each
                    }
                    reply["ruleTalkingDtoList"] = replays
                    add(reply)
                }
            }
        }
        Log.e("123", "打印看个表达式: $stageBody")
        // The live id goes into the URL path as well as into every element's liveId.
        val url: String = ApiConfig.BATCH_ADD_RULE_TALKINGS + detail.id
        val json = stageBody.toJSONString()
        Log.e("123", "BATCH_ADD_RULE_TALKINGS info: url: $url body: $json")
        OkGo.post<JSONObject>(url)
            .tag(this)
            .upJson(json)
            .execute(TalkingRuleBatchCallback(this))
    }

    fun end() {
        Log.e("123", "-------- end mJump: $jumpStep")
        loadingDialog?.dismiss()
        EventBus.getInstance().post("直播间信息更新了", null)
        // Both branches store detail back in the app context; they differ only in returning
        // RESULT_OK or starting LiveActivity, and finish runs in either case.
        if (jumpStep > -1) {
            // 直接返回结果
            LiveApp.getAppContext().editLiveDetail = detail
            setResult(RESULT_OK, Intent())
        } else {
            // 直接进入直播页面
            LiveApp.getAppContext().editLiveDetail = detail
            startActivity(Intent(mContext, LiveActivity::class.java))
        }
        finish()
    }
}
