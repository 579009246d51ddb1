/*
 * Shows one tab of TTS voices and passes the user's pick to the hosting activity. onCreateView
 * reads the tab index, search key and any earlier selection from the arguments. onActivityCreated
 * attaches the adapter and calls loadDubList, which posts a query and turns each entry into an
 * AnchorDubBean through addDubBean. It then marks the entry whose ttsSpeaker matches selectedDub
 * and shows either the list or an empty state. The beans in dubList hold the select and playing
 * flags, which the host changes through updateSelection and resetPlaying.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import app.ui.adapter.AnchorDubAdapter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import common.json.helper.JsonUtils
import com.lzy.okgo.model.Response

class DubListFragment2 : BaseFragment() {

    private var rootView: View? = null
    /**
     * Rows are matched to this by ttsSpeaker, not by id. It is set from the "select" argument and
     * replaced by updateSelection, so a later reload keeps the newest choice.
     */
    private var selectedDub: AnchorDubBean? = null
    /**
     * Comes from the "position" argument. 3 queries the collection endpoint, 1 and 2 add a sex
     * filter, and any other value, 0 included, queries with no sex filter.
     */
    private var dubType = 0
    /**
     * When not empty, it is sent as ttsName and changes the empty-state text. It is public, so it
     * can be changed before loadDubList is called again.
     */
    var searchKey = ""

    /**
     * One-shot flag. It is set only for tab 0 with no selection and cleared on the first non-empty
     * load, so later reloads do not pick the first entry again.
     */
    private var jumpToFirst = false

    /**
     * Only forwards the pick to LiveActivity or AudioTextConfigActivity; any other host gets
     * nothing. Row flags here change only when updateSelection is called.
     */
    fun selectDub(bean: AnchorDubBean, trial: Boolean = false) {
        if (activity is LiveActivity) {
            (activity as LiveActivity).notifyDubSelect(bean, trial)
            Log.e("123", "selectDub: $bean")
        } else if (activity is AudioTextConfigActivity) {
            (activity as AudioTextConfigActivity).notifyDubSelect(bean, trial)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val selected = arguments?.getSerializable("select")
        dubType = arguments?.getInt("position", 0) ?: 0
        searchKey = arguments?.getString("searchKey", "") ?: ""
        if (selected != null) {
            // The "select" argument must be an AnchorDubBean, or this cast throws.
            selectedDub = selected as AnchorDubBean
            Log.e("123", "全部页，看看选中的信息: $selectedDub")
        } else if (dubType == 0) {
            Log.e("123", "全部页，并且没有选中就默认选中第0个")
            jumpToFirst = true
        }
        rootView = inflater.inflate(R.layout.gpt_anchor_dub_list_fragment, container, false)
        return rootView
    }

    /**
     * The same list is handed to the adapter and refilled on each successful response.
     */
    private val dubList = ArrayList<AnchorDubBean>()
    private var dubAdapter: AnchorDubAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("123", "onActivityCreated")
        // This runs after onCreateView, so requireView below has a view to find rv_dub in.
        dubAdapter = AnchorDubAdapter(
            mContext,
            DubItemClickListener(this)
        )
        requireView().findViewById<RecyclerView>(R.id.rv_dub).adapter = dubAdapter
        loadDubList()
    }

    fun loadDubList() {
        // Asks for one page of up to 500 entries. The corpId and productType are sent both here
        // and in the nested "params" object.
        val params = JSONObject().apply {
            put("pageNum", 1)
            put("pageSize", 500)
            put("corpId", AppUtils.getUserInfo().corpId)
            put("productType", 10002)
            if (!TextUtils.isEmpty(searchKey)) {
                put("ttsName", searchKey)
            }
        }
        val platformParams = JSONObject().apply {
            put("productType", 10002)
            put("corpId", AppUtils.getUserInfo().corpId)
        }

        params.put("params", platformParams)
        params.put("userCategory", "")
        val preDubForArray = JSONArray()
        preDubForArray.add(10)
        params.put("includeTtsSource", preDubForArray)
        params.put("isAllocation", 0)
        params.put("queryLanguage", "cn")

        val url: String
        // Example: dubType 3 formats the user's id into the collection URL and adds no sex key.
        // dubType 2 uses the speaker query URL with sex 2, and dubType 0 uses that URL with no sex
        // key. The collection request still carries the filter body.
        if (dubType == 3) {
            url = String.format(ApiConfig.TTS_VOICE_COLLATION_LIST, AppUtils.getUserInfo().userId)
        } else {
            url = ApiConfig.TTS_SPEAKER_QUERY_LIST
            if (dubType == 1) {
                params.put("sex", 1)
            } else if (dubType == 2) {
                params.put("sex", 2)
            }
        }

        val json = params.toJSONString()
        Log.e("123", "query aaa tts dub list: url: $url body: $json")
        // Tagging with this fragment lets OkGo cancel the request by this tag.
        OkGo.post<JSONObject>(url)
            .tag(this)
            .upJson(json)
            .execute(object : JsonCallback<JSONObject>() {
                override fun onSuccess(response: Response<JSONObject>?) {
                    // Cleared before the body is checked, so a null body or a non-200 code leaves
                    // the list empty and the empty state shows.
                    dubList.clear()
                    response?.body()?.let { result ->
                        Log.e("123", "query aaa tts dub result $result")
                        val code = result.getIntValue("code")
                        val msg = result.getString("msg")
                        if (code == 200) {
                            if (dubType == 3) {
                                // Collection responses group voices. Each group's "child" array is
                                // flattened into dubList in order.
                                result.getJSONArray("data")?.let { voiceColls ->
                                    for (i in 0 until voiceColls.size) {
                                        val voiceColl = voiceColls.getJSONObject(i)
                                        voiceColl.getJSONArray("child")?.let { list ->
                                            for (j in 0 until list.size) {
                                                val dub = list.getJSONObject(j)
                                                addDubBean(dub)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Other tabs read a flat data.list array.
                                result.getJSONObject("data").let { data ->
                                    val list = data.getJSONArray("list")
                                    for (i in 0 until list.size) {
                                        val dub = list.getJSONObject(i)
                                        addDubBean(dub)
                                    }
                                }
                            }
                        } else {
                            // On a failed code, the server message is shown as a toast when
                            // present.
                            msg?.let { ToastUtil.showText(msg) }
                        }
                    }

                    if (dubList.isNotEmpty()) {
                        for (dub in dubList) {
                            // If selectedDub is null, the comparison is against null, so only
                            // entries with a null ttsSpeaker get select=true. Every entry starts
                            // with playing cleared.
                            dub.select = dub.ttsSpeaker == selectedDub?.ttsSpeaker
                            dub.playing = false
                        }
                        dubAdapter?.setItems(dubList)
                        requireView().findViewById<RecyclerView>(R.id.rv_dub).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE

                        // Only reached with a non-empty list, so dubList[0] exists.
                        if (jumpToFirst) {
                            Log.e("123", "没有就跳第0个")
                            jumpToFirst = false
                            // Calls selectDub with trial false. The rows do not show the selection
                            // until the host calls updateSelection.
                            selectDub(dubList[0])
                        }

                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rv_dub).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
                        // A search that finds nothing gets a different message from a plain empty
                        // tab.
                        if (!TextUtils.isEmpty(searchKey)) {
                            requireView().findViewById<TextView>(R.id.tv_empty)
                                .setText(R.string.gpt_anchor_no_search_result)
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_empty)
                                .setText(R.string.gpt_anchor_no_dub)
                        }
                    }
                }
            })
    }

    /**
     * Maps one JSON entry into a bean and appends it to dubList. Optional keys are copied only
     * when present, so the bean keeps its own defaults for missing ones. The "ttsPlatForm" object
     * supplies the slider ranges.
     */
    private fun addDubBean(dub: JSONObject) {
        val bean = AnchorDubBean()
        bean.id = dub.getIntValue("id")
        bean.ttsSpeaker = dub.getString("ttsSpeaker")
        bean.ttsIntroduction = dub.getString("ttsIntroduction")
        bean.ttsSource = dub.getIntValue("ttsSource")
        bean.name = dub.getString("ttsName")
        bean.ttsCover = dub.getString("ttsCover")
        bean.ttsAudition = dub.getString("ttsAudition")
        bean.userCategory = dub.getString("userCategory")
        // containsKey keeps a missing key from overwriting the bean default with a zero or false
        // value.
        if (dub.containsKey("isFree")) {
            bean.isFree = dub.getIntValue("isFree")
        }
        if (dub.containsKey("hasBought")) {
            bean.hasBought = dub.getBooleanValue("hasBought")
        }
        if (dub.containsKey("originalPrice")) {
            bean.originalPrice = dub.getIntValue("originalPrice")
        }
        if (dub.containsKey("discountPrice")) {
            bean.discountPrice = dub.getIntValue("discountPrice")
        }
        if (dub.containsKey("open")) {
            bean.open = dub.getIntValue("open")
        }
        if (dub.containsKey("live_tts_model_switch_id")) {
            bean.live_tts_model_switch_id = dub.getIntValue("live_tts_model_switch_id")
        }
        val platform = dub.getJSONObject("ttsPlatForm")
        val volumeMin = platform.getIntValue("volumeMin")
        val volumeMax = platform.getIntValue("volumeMax")
        val speedMin = platform.getIntValue("speedMin")
        val speedMax = platform.getIntValue("speedMax")
        val intonationMin = platform.getIntValue("intonationMin")
        val intonationMax = platform.getIntValue("intonationMax")
        // The emotion range is read from the f0upKey fields.
        val emotionMin = platform.getIntValue("f0upKeyMin")
        val emotionMax = platform.getIntValue("f0upKeyMax")

        // Default volume, speed and intonation come from the platform's extendJson string. If
        // parsing throws, the bean keeps its prior values, and the ranges are still set below.
        try {
            val extendJson = platform.getString("extendJson")
            val extend = JsonUtils.parse(extendJson)
            bean.volume = extend.getIntValue("volume")
            bean.speed = extend.getIntValue("speed")
            bean.intonation = extend.getIntValue("intonation")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The flag is only ever set to true here, and only when f0upKeyFlag equals 1.
        try {
            val ttsExtendJson = dub.getString("ttsExtendJson")
            val extend = JsonUtils.parse(ttsExtendJson)
            val f0UpkeyFlag = extend.getIntValue("f0upKeyFlag")
            if (f0UpkeyFlag == 1) {
                bean.f0upKeyFlag = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        bean.volumeMin = volumeMin
        bean.volumeMax = volumeMax
        bean.speedMin = speedMin
        bean.speedMax = speedMax
        bean.intonationMin = intonationMin
        bean.intonationMax = intonationMax
        bean.emotionMin = emotionMin
        bean.emotionMax = emotionMax
        // The bean is added before the override below; because it is the same object, the list
        // still sees the change.
        dubList.add(bean)
        // For the selected voice, the saved speed, volume, intonation and emotion replace the
        // server defaults, and the host receives the updated bean through supplementSelectInfo. If
        // selectedDub is null and ttsSpeaker is null, all four values become 0.
        if (bean.ttsSpeaker == selectedDub?.ttsSpeaker) {
            bean.speed = selectedDub?.speed ?: 0
            bean.volume = selectedDub?.volume ?: 0
            bean.intonation = selectedDub?.intonation ?: 0
            bean.emotion = selectedDub?.emotion ?: 0
            Log.e("123", "GPTAnchorDubListFragment 找到选中的信息了，给他更新下 $bean")
            (activity as? LiveActivity)?.supplementSelectInfo(bean)
            (activity as? AudioTextConfigActivity)?.supplementSelectInfo(bean)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun resetPlaying() {
        // Clears playing on every row and redraws them all. The select flags are left unchanged.
        for (dub in dubList) {
            dub.playing = false
        }
        dubAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateSelection(selected: AnchorDubBean, trial: Boolean) {
        // Stores the new choice so the next loadDubList marks it too. Every row's playing flag is
        // set to the opposite of trial, and select is set by ttsSpeaker match.
        selectedDub = selected
        for (dub in dubList) {
            dub.select = dub.ttsSpeaker == selectedDub?.ttsSpeaker

            dub.playing = !trial
        }
        dubAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
