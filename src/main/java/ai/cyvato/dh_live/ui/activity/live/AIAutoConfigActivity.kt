/*
 * Runs a three-step setup for a live room: goods, then anchor, then auto replies. Every step edits
 * the shared LiveDetailBean taken from the app context. When the activity is opened with a "step"
 * extra, only that one step is shown and its result is saved at once. Without the extra it runs as
 * a wizard, where each step's callback shows the next step and the auto-reply step triggers the
 * save. save() builds the create/update JSON and posts it. submitAutoReply() posts the reply
 * rules, and end() stores the bean back and leaves the page.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.bean.live.GoodsDto
import ai.cyvato.dh_live.bean.live.IndustryDto
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import ai.cyvato.dh_live.bean.live.LiveAnchor
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.callback.EventBus
import app.live.dialog.MessageDialog
import app.audio.group.AnchorDubDialog
import app.audio.group.AutoReplyListFragment
import app.audio.group.IndustryFragment
import app.live.callback.AutoConfigCallback
import app.live.callback.CreateUpdateLiveCallback
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.request.PostRequest

class AIAutoConfigActivity : BaseActivity() {

    private var goodsFragment: IndustryFragment? = null
    private var anchorFragment: AnchorDubDialog? = null
    private var autoReplyFragment: AutoReplyListFragment? = null

    //从哪个步骤进入的
    var entryStep = -1

    //0:商品信息     1:主播信息    2:自动回复
    private var step = 0

    /**
     * Draft shared by all steps: fragment callbacks write into it, save() and submitAutoReply()
     * read it, and end() stores it back in the app context.
     */
    lateinit var detail: LiveDetailBean
    /**
     * Only one dialog is kept at a time: save() dismisses the old one before making a new one, and
     * end() dismisses it when the work is done.
     */
    var loadingDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_common_container)
        detail = LiveApp.getAppContext().editLiveDetail
        //需要看看是从哪个节点跳转过来的
        entryStep = intent.getIntExtra("step", -1)
        // A missing extra gives -1, so the wizard starts at the goods step. A value such as 0 also
        // shows the goods step, but because entryStep is then 0, the step saves directly instead
        // of moving on to the anchor step.
        when (entryStep) {
            1 -> {
                showAnchorStep()
            }
            2 -> {
                showAutoReplyStep()
            }
            else -> {
                showGoodsStep()
            }
        }
    }

    /**
     * 商品选择
     */
    private fun showGoodsStep() {
        // The step value is what onBackPressed uses to decide which page to go back to.
        step = 0
        var mIndustryDtoOneLevelLive: IndustryDtoOneLevel? = null
        var mIndustryDtoLive: IndustryDto? = null
        var nameLive: String? = null
        var describeLive: String? = null
        var discountLive: String? = null
        val mGoodsDtosLive = detail.goodsDtos
        // Only the first goods entry is used to prefill the page; a null or empty list leaves
        // every prefill value null.
        if (mGoodsDtosLive != null && mGoodsDtosLive.size > 0) {
            mIndustryDtoOneLevelLive = mGoodsDtosLive[0].industryDtoOneLevel
            mIndustryDtoLive = mGoodsDtosLive[0].industryDto
            nameLive = mGoodsDtosLive[0].goodsName
            describeLive = mGoodsDtosLive[0].goodsDescribe
            discountLive = mGoodsDtosLive[0].discountInfo
        }
        val fragment = IndustryFragment(
            mIndustryDtoOneLevelLive,
            mIndustryDtoLive,
            nameLive,
            describeLive,
            discountLive,
            object : IndustryFragment.IndustryResultCallback {
                override fun onIndustrySelected(
                    oneLevelDto: IndustryDtoOneLevel?,
                    dto: IndustryDto?,
                    name: String?,
                    describe: String?,
                    discount: String?
                ) {
                    // The id of the existing first entry is kept so that the rebuilt entry still
                    // carries it; save() sends it only when it is positive.
                    var id = 0
                    if (detail.goodsDtos != null) {
                        if (detail.goodsDtos!!.size > 0) {
                            id = detail.goodsDtos!![0].id
                        }
                    } else {
                        // A null list is replaced with a new one so that the clear and add below
                        // always have a list to work on.
                        detail.goodsDtos = ArrayList()
                    }

                    //有且仅有一个商品
                    detail.goodsDtos?.clear()
                    val goodsDto = GoodsDto()
                    if (id > 0) {
                        goodsDto.id = id
                    }
                    goodsDto.industryDtoOneLevel = oneLevelDto
                    goodsDto.industryDto = dto
                    goodsDto.goodsName = name
                    goodsDto.goodsDescribe = describe
                    goodsDto.discountInfo = discount
                    detail.goodsDtos?.add(goodsDto)
                    // In single-step mode (entryStep 0 or more) the result is saved and the page
                    // is left; in wizard mode (-1) the flow moves on to the anchor step.
                    if (entryStep > -1) {
                        save(true)
                    } else {
                        showAnchorStep()
                    }
                }
            })
        goodsFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    /**
     * 主播选择
     */
    private fun showAnchorStep() {
        step = 1
        val anchor = detail.anchor
        val fragment = AnchorDubDialog(anchor, true,
            object : AnchorDubDialog.AnchorSelectListener {
                override fun onAnchorSelected(anchor: LiveAnchor) {
                    detail.anchor = anchor
                    // Same branching as the goods step: save when editing a single step, otherwise
                    // go on to the auto-reply step.
                    if (entryStep > -1) {
                        save(true)
                    } else {
                        showAutoReplyStep()
                    }
                }
            })
        anchorFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    /**
     * 自动回复
     */
    private fun showAutoReplyStep() {
        step = 2
        val frequency = detail.replyInterval
        val dto = detail.autoReplyList
        val fragment = AutoReplyListFragment(frequency, dto, object : AutoReplyListFragment.AutoReplyCallback {
            override fun onFinish() {
                // When the auto-reply step was opened on its own, finishing leaves without saving;
                // in every other mode it saves with isBack true.
                if (entryStep == 2) {
                    //直接退出
                    finish()
                } else {
                    save(true)
                }
            }

            override fun onResult(timeIndex: Int, list: java.util.ArrayList<AutoReplyInfo>) {
                // The reply data is stored in the draft before save(false), so the request body
                // reads the new values.
                detail.replyInterval = timeIndex
                detail.autoReplyList = list
                //继续做真正的保存工作
                save(false)
            }
        },
        false)
        autoReplyFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * 保存完成，通知更新并离开当前页面
     */
    fun end() {
        loadingDialog?.dismiss()
        EventBus.getInstance().post("直播间信息更新了", null)
        // Both branches put the draft back into the app context. Single-step mode returns
        // RESULT_OK to the caller, while wizard mode opens LiveActivity.
        if (entryStep > -1) {
            LiveApp.getAppContext().editLiveDetail = detail
            setResult(RESULT_OK, Intent())
        } else {
            LiveApp.getAppContext().editLiveDetail = detail
            startActivity(Intent(mContext, LiveActivity::class.java))
        }
        finish()
    }

    /**
     * In wizard mode an unconfirmed user gets the confirm dialog instead, and no request is sent;
     * isBack is passed on to CreateUpdateLiveCallback.
     */
    private fun save(isBack: Boolean) {
        if (entryStep < 0 && !AppUtils.isConfirmed(mContext)) {
            showConfirmDialog()
        } else {
            loadingDialog?.dismiss()
            loadingDialog = MessageDialog(mContext, null, false).apply {
                message = "保存中"
                centered = true
                show()
            }
            var url = ApiConfig.CREATE_UPDATE_LIVE
            val infoJson = JSONObject()
            // id is left out when it is 0 or less.
            if (detail.id > 0) {
                infoJson["id"] = detail.id
            }
            infoJson["liveType"] = detail.liveType
            infoJson["liveinfoStatus"] = 2
            if (!TextUtils.isEmpty(detail.liveName)) {
                infoJson["liveName"] = detail.liveName
            } else {
                // A blank name is replaced with a time-based default and written back to the
                // draft, so later saves send the same name.
                val liveName = "直播_${AppUtils.getTimeString()}"
                Log.e("123", "先创建一个直播间: $liveName")
                detail.liveName = liveName
                infoJson["liveName"] = liveName
            }
            // A reply interval of 0 or less is left out of the body.
            if (detail.replyInterval > 0) {
                infoJson["replyInterval"] = detail.replyInterval
            }
            infoJson["liveFrame"] = detail.liveFrame

            val mGoodsDtos = detail.goodsDtos
            // Only the first goods entry is sent, as a one-element array that carries the industry
            // id rather than the industry object.
            if (mGoodsDtos != null && mGoodsDtos.size > 0) {
                //商品信息
                val goodsArray = JSONArray()
                val goodsJson = JSONObject()
                if (mGoodsDtos[0].id > 0) {
                    goodsJson["id"] = mGoodsDtos[0].id
                }
                goodsJson["goodsName"] = mGoodsDtos[0].goodsName
                goodsJson["goodsDescribe"] = mGoodsDtos[0].goodsDescribe
                goodsJson["discountInfo"] = mGoodsDtos[0].discountInfo
                goodsJson["industryId"] = mGoodsDtos[0].industryDto.id
                goodsArray.add(goodsJson)
                infoJson["goodsDtos"] = goodsArray
            }
            val anchor = detail.anchor
            if (anchor != null) {
                val anchorJson = JSONObject()
                // Elvis binds tighter than the comparison, so this reads (id ?: 0) > 0: a null or
                // non-positive anchor id is not sent.
                if (detail.anchor?.id ?: 0 > 0) {
                    anchorJson["id"] = detail.anchor?.id
                }
                anchorJson["liveRole"] = anchor.liveRole
                anchorJson["roleNicename"] = anchor.roleNicename
                //风格
                anchorJson["roleStyle"] = anchor.roleStyle

                //风格名称
                anchorJson["roleStyleName"] = anchor.roleStyleName
                //话术
                anchorJson["rolePoint"] = anchor.rolePoint
                //人称
                anchorJson["rolePepole"] = anchor.rolePepole
                //播放语速
                anchorJson["roleSpeed"] = anchor.roleSpeed

                //音色
                anchorJson["roleVoice"] = anchor.roleVoice
                //色调
                anchorJson["roleIntonation"] = anchor.roleIntonation
                //试听名称
                anchorJson["roleTtsName"] = anchor.roleTtsName
                //改变音调
                anchorJson["anchorF0upKey"] = anchor.anchorF0upKey
                anchorJson["roleGender"] = anchor.roleGender
                anchorJson["ttsCategory"] = anchor.ttsCategory
                infoJson["anchor"] = anchorJson
            }
            
            // For liveFrame 1, liveConfig is sent as a JSON string nested inside the body, not as
            // an object.
            if (detail.liveFrame == 1) {
                val frame1Json = JSONObject()
                frame1Json["displayRtmp"] = detail.getDisplayInfo(mContext).rtmpUrl
                infoJson["liveConfig"] = frame1Json.toString()
            }
            var info = infoJson.toString()
            Log.e("123", "CREATE_UPDATE_LIVE info: url: $url body: $info")
            var request: PostRequest<JSONObject> = PostRequest(url)
            request.tag(this)
            request.upJson(info)
            request.execute(CreateUpdateLiveCallback(this, isBack))
        }
    }

    /**
     * 提交自动回复
     */
    fun submitAutoReply() {
        // Builds one rule for each reply entry, and each rule carries its list of talking items;
        // an empty reply list still posts "[]".
        Log.e("123", "别着急，我先存一下自动回复相关的数据")
        val jsonArray = JSONArray()
        if (detail.autoReplyList.size > 0) {
            detail.autoReplyList.forEach {
                val reply = JSONObject()
                // Spaces are removed, the text is split on full-width commas and the parts are
                // joined with "|". For example, "价格 多少，怎么买" becomes "价格多少|怎么买". The value is also
                // written back into the entry.
                val replace = it.content.replace(" ", "")
                val split = replace.split("，")
                it.expressionValue = split.joinToString("|")
                Log.e("123", "expressionValue: ${it.expressionValue}")
                reply["expressionValue"] = it.expressionValue
                reply["liveId"] = detail.id
                reply["expressionType"] = 4
                reply["useStatus"] = true
                val replyList = JSONArray()
                it.audioList.forEach { dto ->
                    var reply2 = JSONObject()
                    // Live types 1, 2 and 3 send a text item (type 1). Every other type sends an
                    // audio item (type 2) with its duration, name and url.
                    if (detail.liveType == 1) {
                        reply2["ruletalkingType"] = 1
                        reply2["content"] = dto.text
                    } else if (detail.liveType == 2) {
                        reply2["ruletalkingType"] = 1
                        reply2["content"] = dto.text
                    } else if (detail.liveType == 3) {
                        reply2["ruletalkingType"] = 1
                        reply2["content"] = dto.text
                    } else {
                        reply2["ruletalkingType"] = 2
                        reply2["duration"] = dto.duration
                        reply2["name"] = dto.name
                        reply2["url"] = dto.url
                    }
                    //放同一个组
                    reply2["talkingName"] = "default_group"
                    replyList.add(reply2)
                }
                reply["ruleTalkingDtoList"] = replyList
                jsonArray.add(reply)
            }
        }
        Log.e("123", "打印看个表达式: $jsonArray")
        // The live id is appended to the endpoint, so detail.id must already be set when this
        // runs.
        var url = "${ApiConfig.BATCH_ADD_RULE_TALKINGS}${detail.id}"
        var info = jsonArray.toString()
        Log.e("123", "BATCH_ADD_RULE_TALKINGS info: url: $url body: $info")
        var request: PostRequest<JSONObject> = PostRequest(url)
        request.tag(this)
        request.upJson(info)
        request.execute(AutoConfigCallback(this))
    }

    /**
     * The back key is consumed here and sent to onBackPressed, so each step's own back logic runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * super is never called, so each route below decides on its own whether to finish. Single-step
     * mode closes straight away. The wizard goes back one step: auto reply goes to anchor, anchor
     * goes to goods, and goods closes the page.
     */
    override fun onBackPressed() {
        Log.e("123", "onBackPressed mStep: $step")
        if (entryStep > -1) {
            finish()
        } else {
            when (step) {
                0 -> {
                    finish()
                }
                1 -> {
                    showGoodsStep()
                }
                2 -> {
                    showAnchorStep()
                }
            }
        }
    }
}
