/*
 * Runs a guided setup for a live room's configuration: first scenes, then the anchor, then auto
 * replies, or only one of these when started with a "step" extra. All screens edit the same
 * LiveDetailBean taken from LiveApp's editLiveDetail. Each fragment's callback writes its result
 * into that bean, then either shows the next fragment or calls save. save posts the whole bean to
 * CREATE_UPDATE_LIVE and passes the response to SmartConfigCallback. submitAutoReply posts the
 * reply rules to BATCH_ADD_RULE_TALKINGS, and end writes the bean back and leaves the screen.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.bean.live.LiveAnchor
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.bean.live.SceneDto
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.callback.EventBus
import app.live.dialog.MessageDialog
import app.audio.group.AnchorDubDialog
import app.audio.group.AutoReplyListFragment
import app.audio.group.SceneEditFragment
import app.live.callback.SmartBatchCallback
import app.live.callback.SmartConfigCallback
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo

class AISmartConfigActivity: BaseActivity() {
    private var sceneFragment: SceneEditFragment? = null
    private var anchorFragment: AnchorDubDialog? = null
    private var autoReplyFragment: AutoReplyListFragment? = null
    var loadingDialog: MessageDialog? = null
    /**
     * Index of the fragment now shown: 0 is scenes, 1 is anchor, 2 is auto reply. Each show method
     * sets it, and onBackPressed reads it to go back one screen.
     */
    private var step = 0
    /**
     * Holds the shared editLiveDetail object, which every fragment callback changes in place; end
     * stores it back into LiveApp.
     */
    lateinit var liveDetail: LiveDetailBean
    var jumpStep = -1 // <0 顺着添加；0场景，1主播，2自动回复：只编辑该项

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_smart_config)
        liveDetail = LiveApp.getAppContext().editLiveDetail
        // Any value other than 1 or 2 opens the scene fragment, including 0 and the default -1.
        // Only -1 or below still means the sequential flow in the callbacks.
        jumpStep = intent.getIntExtra("step",-1)
        when(jumpStep) {
            1 -> {
                showAnchorFragment()
            }
            2 -> {
                showAutoReplyFragment()
            }
            else -> {
                showSceneFragment()
            }
        }
    }

    fun showSceneFragment() {
        step = 0
        // A new fragment is built on every call from the current liveDetail.scenes, so stepping
        // back shows the scenes saved last.
        sceneFragment = SceneEditFragment(liveDetail.scenes, object : SceneEditFragment.SceneSaveCallback {
            override fun onScenesSaved(scenes: ArrayList<SceneDto>) {
                liveDetail.scenes = scenes
                // In single-item mode the scenes are saved and the next screen is not shown. In
                // the sequential flow no request is sent until the auto reply step.
                if(jumpStep > -1) {
                    save(true)
                } else {
                    showAnchorFragment()
                }
            }
        })
        // The fragment was assigned just above, so this block runs on every call.
        sceneFragment?.let {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, it)
            transaction.commit()
        }
    }

    fun showAnchorFragment() {
        step = 1
        anchorFragment = AnchorDubDialog(liveDetail.anchor,false,object: AnchorDubDialog.AnchorSelectListener {
                override fun onAnchorSelected(anchor: LiveAnchor) {
                    liveDetail.anchor = anchor
                    // Same branch as for scenes: single-item mode saves with nextStep true,
                    // otherwise the flow moves on to auto replies.
                    if(jumpStep > -1) {
                        save(true)
                    } else {
                        showAutoReplyFragment()
                    }
                }
            })
        anchorFragment?.let {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, it)
            transaction.commit()
        }
    }

    fun showAutoReplyFragment() {
        step = 2
        // onResult saves with nextStep false, and onFinish decides whether to save again. If only
        // auto replies are being edited, onFinish closes without a further save; otherwise it
        // calls save(true).
        autoReplyFragment = AutoReplyListFragment(liveDetail.replyInterval,liveDetail.autoReplyList,object : AutoReplyListFragment.AutoReplyCallback {
            override fun onResult(replyInterval: Int, autoReplyList: ArrayList<AutoReplyInfo>) {
                liveDetail.replyInterval = replyInterval
                liveDetail.autoReplyList = autoReplyList
                save(false)
            }

            override fun onFinish() {
                if(jumpStep == 2) {
                    finish()
                } else {
                    save(true)
                }
            }
        }, false)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The not-null assertion holds because the fragment was assigned on the line above.
        transaction.replace(R.id.container, autoReplyFragment!!)
        transaction.commit()
    }

    /**
     * Dismisses any saving dialog and posts the update event. Both branches store liveDetail back
     * into LiveApp. Single-item mode returns RESULT_OK with an empty Intent, while the sequential
     * flow opens LiveActivity; the screen closes in both cases.
     */
    fun end() {
        loadingDialog?.dismiss()
        EventBus.getInstance().post("直播间信息更新了", null)
        if (jumpStep > -1) {
            LiveApp.getAppContext().editLiveDetail = liveDetail
            setResult(RESULT_OK, Intent())
        } else {
            LiveApp.getAppContext().editLiveDetail = liveDetail
            startActivity(Intent(mContext, LiveActivity::class.java))
        }
        finish()
    }

    fun save(nextStep: Boolean) {
        // Single-item edits skip the isConfirmed check. Only the sequential flow is gated by it.
        if (jumpStep >= 0 || AppUtils.isConfirmed(mContext)) {
                // Any earlier dialog is dismissed before a new one is made, so repeated saves do
                // not stack dialogs.
                loadingDialog?.dismiss()
                loadingDialog = MessageDialog(mContext, null, false).apply {
                    this.message = "保存中"
                    this.centered = true
                    show()
                }
                val url = ApiConfig.CREATE_UPDATE_LIVE
                var jsonObject = JSONObject()
                // The id is sent only when it is positive, so a bean with id 0 is posted without
                // one.
                if (liveDetail.id > 0) {
                    jsonObject["id"] = liveDetail.id
                }
                jsonObject["liveType"] = liveDetail.liveType
                // liveinfoStatus is sent as 2 on every save.
                jsonObject["liveinfoStatus"] = 2
                if (!TextUtils.isEmpty(liveDetail.liveName)) {
                    jsonObject["liveName"] = liveDetail.liveName
                } else { // 没有直播间名称时，默认创建一个
                    // The generated name is also written into liveDetail. A later save then sends
                    // the same name instead of making a new one.
                    val liveName = "直播_${AppUtils.getTimeString()}"
                    Log.e("123", "先创建一个直播间: $liveName")
                    liveDetail.liveName = liveName
                    jsonObject["liveName"] = liveName
                }
                // replyInterval is left out of the body when it is 0 or negative.
                if (liveDetail.replyInterval > 0) {
                    jsonObject["replyInterval"] = liveDetail.replyInterval
                }
                jsonObject["liveFrame"] = liveDetail.liveFrame
                var scenesNew = JSONArray()
                for (scene in liveDetail.scenes) {
                    var json = JSONObject()
                    json["sceneType"] = scene.sceneType
                    // Only scene types 1, 3 and 4 add fields; any other type is sent with
                    // sceneType alone. Type 1 reads goodsDto.industryDto.id, so those nested
                    // objects must be present for such scenes.
                    when (scene.sceneType) {
                        1 -> {
                            var goodsJson = JSONObject()
                            goodsJson["goodsName"] = scene.goodsDto.goodsName
                            goodsJson["goodsDescribe"] = scene.goodsDto.goodsDescribe
                            goodsJson["industryId"] = scene.goodsDto.industryDto.id
                            json["goodsDto"] = goodsJson
                        }
                        3 -> {
                            json["relateId"] = scene.relateId
                            json["predefineCategoryName"] = scene.predefineCategoryName
                        }
                        4 -> {
                            json["customTitle"] = scene.customTitle
                            json["customSpeech"] = scene.customSpeech
                        }
                    }
                    scenesNew.add(json)
                }
                jsonObject["scenes"] = scenesNew
                // The anchor object is added only when liveDetail.anchor is not null. Inside it,
                // the id is included only when it is above 0.
                liveDetail.anchor?.let { anchor ->
                    var anchorNew = JSONObject()
                    if((liveDetail.anchor?.id?:0) > 0) {
                        anchorNew["id"] = liveDetail.anchor?.id
                    }
                    anchorNew["liveRole"] = anchor.liveRole
                    anchorNew["roleNicename"] = anchor.roleNicename
                    anchorNew["roleStyle"] = anchor.roleStyle
                    anchorNew["roleStyleName"] = anchor.roleStyleName
                    anchorNew["rolePoint"] = anchor.rolePoint
                    anchorNew["rolePepole"] = anchor.rolePepole
                    anchorNew["roleSpeed"] = anchor.roleSpeed
                    anchorNew["roleVoice"] = anchor.roleVoice
                    anchorNew["roleIntonation"] = anchor.roleIntonation
                    anchorNew["roleTtsName"] = anchor.roleTtsName
                    anchorNew["anchorF0upKey"] = anchor.anchorF0upKey
                    anchorNew["roleGender"] = anchor.roleGender
                    anchorNew["ttsCategory"] = anchor.ttsCategory
                    jsonObject["anchor"] = anchorNew
                }

                // When liveFrame is 1, liveConfig is sent as a serialized JSON string inside the
                // body, not as a nested object.
                if(liveDetail.liveFrame == 1) {
                    var liveConfig = JSONObject()
                    val info = liveDetail.getDisplayInfo(mContext)
                    liveConfig["displayRtmp"] = info.rtmpUrl
                    jsonObject["liveConfig"] = liveConfig.toJSONString()
                }
                Log.e("123", "CREATE_UPDATE_LIVE info: url: $url body: ${jsonObject.toJSONString()}")
                // SmartConfigCallback receives nextStep, and the request is tagged with this
                // activity.
                OkGo.post<JSONObject>(url)
                    .upJson(jsonObject.toJSONString()).tag(this@AISmartConfigActivity).execute(SmartConfigCallback(this@AISmartConfigActivity, nextStep))
            } else {
                showConfirmDialog()
        }
    }

    fun submitAutoReply() {
        Log.e("123","别着急，我先存一下自动回复相关的数据")
        // Builds one rule object per auto reply. If the list is empty, the posted body is an empty
        // JSON array.
        var autoReplyBody = JSONArray()
        if(liveDetail.autoReplyList.size > 0) {
            for(autoReply in liveDetail.autoReplyList) {
                var expressionJson = JSONObject()
                // Spaces are removed, the text is split on the full-width comma "，", and the parts
                // are joined with "|". For example, "a， b，c" gives "a|b|c". An ASCII comma does
                // not split. The result is also stored back into the reply item.
                val expressionValue = autoReply.content.replace(" ","").split("，").joinToString("|")
                autoReply.expressionValue = expressionValue
                Log.e("123","expressionValue: $expressionValue")
                expressionJson["expressionValue"] = expressionValue
                expressionJson["liveId"] = liveDetail.id
                // Every rule is sent with expressionType 4 and useStatus true.
                expressionJson["expressionType"] = 4
                expressionJson["useStatus"] = true
                var talkingDtoArr = JSONArray()
                for(audio in autoReply.audioList) {
                    var talkingDto = JSONObject()
                    // For liveType 1, 2 or 3, each audio item is sent as a text talking (type 1)
                    // using only its text. For any other liveType it is sent as type 2 with
                    // duration, name and url.
                    when(liveDetail.liveType) {
                        1-> {
                            talkingDto["ruletalkingType"] = 1// 1 文本 2语音
                            talkingDto["content"] = audio.text
                        }
                        2-> {
                            talkingDto["ruletalkingType"] = 1
                            talkingDto["content"] = audio.text
                        }
                        3-> {
                            talkingDto["ruletalkingType"] = 1
                            talkingDto["content"] = audio.text
                        }
                        else -> {
                            talkingDto["ruletalkingType"] = 2
                            talkingDto["duration"] = audio.duration
                            talkingDto["name"] = audio.name
                            talkingDto["url"] = audio.url
                        }
                    }
                    talkingDto["talkingName"] = "default_group"
                    talkingDtoArr.add(talkingDto)
                }
                expressionJson["ruleTalkingDtoList"] = talkingDtoArr
                autoReplyBody.add(expressionJson)
            }
        }
        Log.e("123","打印看个表达式: $autoReplyBody")
        // The live id is appended straight to the base path, and the same id is also sent in each
        // rule's liveId.
        val url = ApiConfig.BATCH_ADD_RULE_TALKINGS+liveDetail.id
        Log.e("123","BATCH_ADD_RULE_TALKINGS info: url: $url body: ${autoReplyBody.toJSONString()}")
        OkGo.post<JSONObject>(url)
            .upJson(autoReplyBody.toJSONString()).tag(this@AISmartConfigActivity).execute(SmartBatchCallback(this@AISmartConfigActivity))

    }


    /**
     * In single-item mode, back closes the screen. In the sequential flow it rebuilds the previous
     * fragment from liveDetail, and from the scene step it closes the screen.
     */
    override fun onBackPressed() {
        Log.e("123","onBackPressed mStep: $step")
        if(jumpStep > -1) {
            finish()
        } else {
            when (step) {
                0 -> {
                    finish()
                }

                1 -> {
                    showSceneFragment()
                }
                2 -> {
                    showAnchorFragment()
                }
            }
        }
    }

    /**
     * The back key is sent to onBackPressed and reported as handled by returning true, so the
     * default back handling does not also run. Other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
