/*
 * Holds one live room's details and fills them from server JSON. parseStageGroup, parseTextList,
 * parseAutoReply and parseExtendInfo each clear or replace one part of the bean from a JSON node.
 * parseExtendInfo branches on liveType, so liveType must hold the room's value before it runs.
 * getDisplayInfo builds the display settings from liveFrame and liveConfig on first use and caches
 * them; setDisplayInfo replaces that cache and keeps liveFrame in step. copy gives a bean with new
 * lists that still share their element objects.
 */
package ai.cyvato.dh_live.bean.live

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo
import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

import java.io.Serializable

import app.common.base.text.util.StringUtils
import common.json.helper.JsonUtils

class LiveDetailBean : Serializable {
    var id = 0
    var liveName: String? = null
    var introduct: String? = null
    /**
     * Stages with their audio items, rebuilt by parseStageGroup; totalTimeLength sums the
     * durations across all of them.
     */
    var groups = ArrayList<AudioLiveGroup>()
    /**
     * Cache for getDisplayInfo, set either lazily there or directly by setDisplayInfo.
     */
    private var displayInfo: AudioLiveDisplayInfo? = null

    /**
     * 直播间播流模式
     */
    var liveFrame = 0

    /**
     * Read by parseExtendInfo; getIntValue yields 0 when the key is missing.
     */
    var playOrder = 0
    var liveContent: String? = null
    var anchorName: String? = null
    var replyInterval = 0
    var liveConfig: String? = null
    /**
     * One entry per element's textContext value, rebuilt by parseTextList.
     */
    var textList = ArrayList<String>()
    /**
     * Rebuilt by parseAutoReply, which clears it first, so repeated calls replace rather than
     * append.
     */
    var autoReplyList = ArrayList<AutoReplyInfo>()
    /**
     * Only replaced by parseExtendInfo when liveType is 3 and a scenes array is present.
     */
    var scenes = ArrayList<SceneDto>()
    var textGroups = ArrayList<ArrayList<AILivePlayInfo>>()

    /**
     * Selects what parseExtendInfo reads: 1, 2 and 3 read the anchor, 1 also reads goods, and 3
     * also reads scenes. getDisplayInfo also passes it to readLocalVideo.
     */
    var liveType = 0

    // One constructor only: fastjson builds a Kotlin bean through its default constructor only
    // when the class has no other (the room list is parsed into this class).
    constructor()

    var liveinfoStatus: Int? = null
    var autoReply: Int? = null
    var createdTime: String? = null
    var updatedTime: String? = null
    /**
     * Stays null until parseExtendInfo sees a goodsDtos key while liveType is 1.
     */
    var goodsDtos: ArrayList<GoodsDto>? = null
    /**
     * Built by parseExtendInfo only for liveType 1 to 3 when an anchor object is present.
     */
    var anchor: LiveAnchor? = null
    fun copy(): LiveDetailBean {
        val bean = LiveDetailBean()
        bean.id = id
        bean.liveName = liveName
        bean.introduct = introduct
        bean.liveType = liveType
        bean.autoReply = autoReply
        bean.replyInterval = replyInterval
        bean.liveConfig = liveConfig
        bean.liveinfoStatus = liveinfoStatus
        bean.liveFrame = liveFrame
        bean.playOrder = playOrder
        bean.liveContent = liveContent
        bean.anchorName = anchorName
        bean.createdTime = createdTime
        bean.updatedTime = updatedTime
        // addAll puts the same element objects into the new lists, so editing a group or reply in
        // one bean shows in the other.
        bean.groups.addAll(groups)
        bean.textList.addAll(textList)
        bean.autoReplyList.addAll(autoReplyList)
        // displayInfo and anchor go through their own copy methods, so the new bean gets its own
        // instance of each, and null stays null.
        bean.displayInfo = if (displayInfo != null) displayInfo!!.copy() else null
        // A null goodsDtos stays null in the copy rather than becoming an empty list.
        if (goodsDtos != null) {
            bean.goodsDtos = ArrayList()
            for (dto in goodsDtos!!) {
                bean.goodsDtos!!.add(dto)
            }
        }
        bean.anchor = if (anchor != null) anchor!!.copy() else null
        bean.scenes.addAll(scenes)
        return bean
    }

    /**
     * Returns the cached display info if there is one. Otherwise it builds it once from the
     * current liveFrame and liveConfig. Later changes to those fields do not rebuild it unless
     * setDisplayInfo is called.
     */
    fun getDisplayInfo(context: Context): AudioLiveDisplayInfo {
        if (displayInfo != null) {
            return displayInfo!!
        }
        displayInfo = AudioLiveDisplayInfo()

        displayInfo?.displayMode = liveFrame
        if (liveFrame == 1) {
            if (!TextUtils.isEmpty(liveConfig)) {
                try {
                    // liveConfig is a JSON string and only its displayRtmp value is used. Any
                    // parse error is swallowed, which leaves rtmpUrl unset while the info is still
                    // cached.
                    val jsonObject = JsonUtils.parseObject(liveConfig!!)
                    if (displayInfo != null) {
                        displayInfo?.rtmpUrl = jsonObject.getString("displayRtmp")
                    }
                } catch (e: Exception) {
                }
            }
        } else if (liveFrame == 3) {
            // For frame mode 3, loading goes to readLocalVideo with this room's id and liveType.
            // Other modes keep only displayMode.
            displayInfo?.readLocalVideo(context, id, liveType)
        }
        return if (displayInfo == null) AudioLiveDisplayInfo() else displayInfo!!
    }

    /**
     * Writes displayMode back into liveFrame so the field and the cached info agree.
     */
    fun setDisplayInfo(displayInfo: AudioLiveDisplayInfo) {
        this.liveFrame = displayInfo.displayMode
        this.displayInfo = displayInfo
    }

    //获取直播间总时长
    val totalTimeLength: String
        get() {
            // Durations are summed as longs, then divided by 1000 with truncation before
            // formatting. For example, 90500 + 30000 = 120500, which gives 120 seconds passed to
            // secondsToMS.
            var length: Long = 0
            for (relGroup2 in groups) {
                for (info in relGroup2.audioList) {
                    length += info.duration.toLong()
                }
            }
            return StringUtils.secondsToMS((length / 1000).toInt())
        }

    /**
     * Rebuilds autoReplyList from an array of rule objects, each with an expression, a reply type
     * and an optional list of audio talks.
     */
    fun parseAutoReply(data: JSONArray) {
        autoReplyList.clear()
        for (i in 0 until data.size) {
            val info = AutoReplyInfo()
            val jsonOb = data.getJSONObject(i)
            info.expressionValue = jsonOb.getString("expressionValue")
            info.expression = jsonOb.getString("expression")
            info.expressionValue?.let {
                // Every "|" separator becomes a full-width comma, so "hi|hello" gives content
                // "hi，hello". A null expressionValue leaves content as AutoReplyInfo set it.
                info.content = it.replace("|", "，")
            }
            info.ruleTalkingType = jsonOb.getIntValue("ruleTalkingType")
            // A missing ruleTalkingDtoList leaves the rule's audioList as AutoReplyInfo created
            // it. Each talk's text comes from the "content" key.
            val list = jsonOb.getJSONArray("ruleTalkingDtoList")
            if (list != null) {
                for (j in 0 until list.size) {
                    val ob = list.getJSONObject(j)
                    val talk = AudioNetworkInfo()
                    talk.duration = ob.getLongValue("duration")
                    talk.url = ob.getString("url")
                    talk.name = ob.getString("name")
                    talk.text = ob.getString("content")
                    info.audioList.add(talk)
                }
            }
            autoReplyList.add(info)
        }
    }

    /**
     * Reads play order and frame mode, then the parts that liveType selects. Missing int keys
     * become 0 through getIntValue.
     */
    fun parseExtendInfo(data: JSONObject) {
        playOrder = data.getIntValue("playOrder")
        liveFrame = data.getIntValue("liveFrame")
        // Negative frame modes are treated as 0, so getDisplayInfo never sees a value below 0.
        if (liveFrame < 0) {
            liveFrame = 0
        }
        if (liveType == 1 || liveType == 2 || liveType == 3) {
            if (data.containsKey("anchor")) {
                val jsonAnchor = data.getJSONObject("anchor")
                if (jsonAnchor != null) {
                    anchor = LiveAnchor()
                    anchor!!.id = jsonAnchor.getIntValue("id")
                    anchor!!.liveId = jsonAnchor.getIntValue("liveId")
                    anchor!!.liveRole = jsonAnchor.getIntValue("liveRole")
                    anchor!!.roleNicename = jsonAnchor.getString("roleNicename")
                    anchor!!.roleStyle = jsonAnchor.getIntValue("roleStyle")
                    anchor!!.roleStyleName = jsonAnchor.getString("roleStyleName")
                    anchor!!.rolePoint = jsonAnchor.getIntValue("rolePoint")
                    anchor!!.rolePepole = jsonAnchor.getString("rolePepole")
                    anchor!!.roleSpeed = jsonAnchor.getIntValue("roleSpeed")
                    anchor!!.roleVoice = jsonAnchor.getIntValue("roleVoice")
                    anchor!!.roleIntonation = jsonAnchor.getIntValue("roleIntonation")
                    anchor!!.roleTtsName = jsonAnchor.getString("roleTtsName")
                    anchor!!.anchorF0upKey = jsonAnchor.getIntValue("anchorF0upKey")
                    anchor!!.roleGender = jsonAnchor.getString("roleGender")
                    anchor!!.ttsCategory = jsonAnchor.getString("ttsCategory")
                }


            }
        }
        if (liveType == 1) {
            // If the key is present but its value is null, goodsDtos becomes an empty list. If the
            // key is absent, goodsDtos keeps its previous value.
            if (data.containsKey("goodsDtos")) {
                val goods = ArrayList<GoodsDto>()
                val jsonGoods = data.getJSONArray("goodsDtos")
                if (jsonGoods != null) {
                    for (i in 0 until jsonGoods.size) {
                        val good = GoodsDto()
                        val itemOb = jsonGoods.getJSONObject(i)
                        good.id = itemOb.getIntValue("id")
                        good.goodsName = itemOb.getString("goodsName")
                        good.goodsDescribe = itemOb.getString("goodsDescribe")
                        good.discountInfo = itemOb.getString("discountInfo")
                        val oneLevel = itemOb.getJSONObject("industryDtoOneLevel")
                        if (oneLevel != null) {
                            val level = IndustryDtoOneLevel()
                            level.id = oneLevel.getIntValue("id")
                            level.industryName = oneLevel.getString("industryName")
                            good.industryDtoOneLevel = level
                        }
                        val two = itemOb.getJSONObject("industryDto")
                        if (two != null) {
                            val towLevel = IndustryDto()
                            towLevel.id = two.getIntValue("id")
                            towLevel.industryName = two.getString("industryName")
                            good.industryDto = towLevel
                        }
                        goods.add(good)
                    }
                }
                goodsDtos = goods
            }
        }
        if (liveType == 3) {
            if (data.containsKey("scenes")) {
                val sceneList = ArrayList<SceneDto>()
                val jsonScenes = data.getJSONArray("scenes")
                // Unlike goodsDtos, scenes is only replaced when the array itself is non-null. A
                // null value keeps the previous scenes.
                if (jsonScenes != null) {
                    for (i in 0 until jsonScenes.size) {
                        val itemOb = jsonScenes.getJSONObject(i)
                        val sceneType = itemOb.getIntValue("sceneType")
                        val scene = SceneDto(sceneType)
                        // Type 1 fills the scene's goods, type 3 a predefined speech category and
                        // its speeches, and type 4 a custom title and speech. Any other type keeps
                        // only its sceneType.
                        when (sceneType) {
                            1 -> {
                                val good = itemOb.getJSONObject("goodsDto")
                                if (good != null) {
                                    scene.goodsDto.goodsName = good.getString("goodsName")
                                    scene.goodsDto.goodsDescribe = good.getString("goodsDescribe")
                                    val oneLevel = good.getJSONObject("industryDtoOneLevel")
                                    if (oneLevel != null) {
                                        val level = IndustryDtoOneLevel()
                                        level.id = oneLevel.getIntValue("id")
                                        level.industryName = oneLevel.getString("industryName")
                                        scene.goodsDto.industryDtoOneLevel = level
                                    }
                                    val two = good.getJSONObject("industryDto")
                                    if (two != null) {
                                        val towLevel = IndustryDto()
                                        towLevel.id = two.getIntValue("id")
                                        towLevel.industryName = two.getString("industryName")
                                        scene.goodsDto.industryDto = towLevel
                                    }
                                }
                            }
                            3 -> {
                                scene.relateId = itemOb.getIntValue("relateId")
                                scene.predefineCategoryName =
                                    itemOb.getString("predefineCategoryName")
                                val speeches = itemOb.getJSONArray("predefineSpeechDetails")
                                if (speeches != null) {
                                    for (k in 0 until speeches.size) {
                                        val speechOb = speeches.getJSONObject(k)
                                        val speech = PredefineSpeechDetail()
                                        speech.id = speechOb.getIntValue("id")
                                        speech.content = speechOb.getString("content")
                                        scene.predefineSpeechDetails.add(speech)
                                    }
                                }
                            }
                            4 -> {
                                scene.customTitle = itemOb.getString("customTitle")
                                scene.customSpeech = itemOb.getString("customSpeech")
                            }
                        }
                        sceneList.add(scene)
                    }
                    scenes = sceneList
                }
            }
        }
    }

    /**
     * Rebuilds groups from stage objects. Each stage's name comes from stageName, and each audio
     * item's name comes from detailName.
     */
    fun parseStageGroup(data: JSONArray) {
        groups.clear()
        for (i in 0 until data.size) {
            val jsonOb = data.getJSONObject(i)
            val audioLiveGroup = AudioLiveGroup()
            audioLiveGroup.name = jsonOb.getString("stageName")
            audioLiveGroup.playOrder = jsonOb.getIntValue("playOrder")
            val audio = ArrayList<AudioNetworkInfo>()
            // A stage with no detailList gets an empty audio list instead of failing.
            val audioList = jsonOb.getJSONArray("detailList") ?: JSONArray()
            for (j in 0 until audioList.size) {
                val ob = AudioNetworkInfo()
                val detailOb = audioList.getJSONObject(j)
                ob.url = detailOb.getString("url")
                ob.duration = detailOb.getLongValue("duration")
                ob.content = detailOb.getString("content")
                ob.name = detailOb.getString("detailName")
                audio.add(ob)
            }
            audioLiveGroup.audioList = audio
            groups.add(audioLiveGroup)
        }
    }

    /**
     * Replaces textList with each element's textContext string, in array order.
     */
    fun parseTextList(data: JSONArray) {
        textList.clear()
        for (i in 0 until data.size) {
            val ob = data.getJSONObject(i)
            textList.add(ob.getString("textContext"))
        }
    }

    /**
     * Prints only id, replyInterval, goodsDtos and anchor, not the whole bean.
     */
    override fun toString(): String {
        return "id: $id replyInterval: $replyInterval goodsDtos: $goodsDtos anchor: $anchor"
    }

}
