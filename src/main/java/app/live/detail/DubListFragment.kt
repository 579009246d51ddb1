/*
 * Shows one tab of the voice list. Arguments give the tab position, a search key and an optional
 * preselected voice; once the activity exists, the fragment builds the adapter and posts a query.
 * The position picks the URL and the filters, and the reply is flattened into dubList, marked
 * against selectedDub and shown, or an empty state appears instead. selectDub either forwards a
 * choice to LiveActivity or, inside AnchorDubDialog, updates the dialog, syncs every sibling list
 * and starts an audition. findCachedView memoizes view lookups until onDestroyView clears them.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.audio.group.AnchorDubDialog
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import app.ui.adapter.AnchorDubAdapter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import common.json.helper.JsonUtils
import com.lzy.okgo.model.Response

class DubListFragment : BaseFragment() {

    /**
     * Built in onActivityCreated, so it is null until then; every use goes through a safe call.
     */
    var adapter: AnchorDubAdapter? = null

    /**
     * Created on first lookup and cleared in onDestroyView, so a recreated view never returns
     * views from the old layout.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Tab index from the arguments: 1 and 2 add a sex filter, 3 switches to the per-user URL, and
     * 0 applies no filter.
     */
    var position: Int = 0
    /**
     * Set only on tab 0 with no preselected voice. The first non-empty load consumes it, so later
     * reloads such as searches do not reselect item 0.
     */
    var selectFirstPending: Boolean = false
    private var rootView: View? = null

    /**
     * Returns null without caching while the fragment has no view. A null result from findViewById
     * is stored, but it still counts as a miss and is looked up again next time.
     */
    override fun findCachedView(key: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view = viewCache!![key]
        if (null == view) {
            if (null == this.view) return null
            view = this.view!!.findViewById(key)
            viewCache!![key] = (view)
        }
        return view
    }

    /**
     * List items are matched to this by ttsSpeaker, not by object identity.
     */
    var selectedDub: AnchorDubBean? = null
    var searchKey: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments fall back to tab 0 and an empty search key.
        position = arguments?.getInt("position") ?: 0
        searchKey = arguments?.getString("searchKey") ?: ""
        val select = arguments?.getSerializable("select")
        if (select != null) {
            selectedDub = select as AnchorDubBean
            Log.e("123", "全部页，看看选中的信息: $selectedDub")
        } else {
            if (position == 0) {
                Log.e("123", "全部页，并且没有选中就默认选中第0个")
                selectFirstPending = true
            }
        }
        rootView = inflater.inflate(R.layout.fragment_dub_list, container, false)
        return rootView
    }

    /**
     * The cache holds views of the destroyed layout, so it must be emptied before a new view is
     * inflated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * The adapter is attached before loadDubList so that onSuccess always has an adapter to fill.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("123", "onActivityCreated")
        adapter = AnchorDubAdapter(
            mContext,
            AnchorDubSelectListener(this)
        )
        (findCachedView(R.id.rv_dub) as RecyclerView)
            .adapter = adapter
        loadDubList()
    }

    /**
     * With silent true, the voice is marked selected but no audition starts. Hosts other than
     * LiveActivity are handled only when the parent is an AnchorDubDialog.
     */
    fun selectDub(bean: AnchorDubBean, silent: Boolean = false) {
        val activity = activity
        if (null != activity) {
            if (activity is LiveActivity) {
                activity.notifyDubSelect(bean, silent)
            } else {
                val parentFragment = parentFragment
                if (parentFragment is AnchorDubDialog) {
                    // Stops any audition in progress before switching; a MediaPlayer in a bad
                    // state may throw here, and that is logged and swallowed.
                    try {
                        if (parentFragment.mediaPlayer?.isPlaying == true) {
                            parentFragment.mediaPlayer?.pause()
                        }
                    } catch (e: Exception) {
                        Log.e("123", "dialog select 暂停试听出现异常: $e")
                    }
                    // 音色选择
                    parentFragment.dubBean = bean
                    // The flag is read once so that every sibling list below receives the same
                    // value.
                    bean.playing = !silent
                    val playing = bean.playing
                    (parentFragment.findCachedView(R.id.tv_current_dub) as TextView).text = bean.name
                    Log.e("123", "refreshSelect: $bean")
                    // Each DubListFragment under the dialog takes the new selection and re-marks
                    // its items by ttsSpeaker, so all tabs agree on which voice is chosen.
                    parentFragment.childFragmentManager.fragments.forEach { f ->
                        if (f is DubListFragment) {
                            Log.e("123", "refreshSelect: $bean")
                            f.selectedDub = bean
                            f.dubList.forEach { dub ->
                                dub.select = dub.ttsSpeaker == f.selectedDub?.ttsSpeaker
                                dub.playing = playing
                            }
                            f.adapter?.notifyDataSetChanged()
                        }
                    }
                    // reset returns the player to idle, the only state in which setDataSource is
                    // accepted; prepareAsync returns before preparation ends. Any failure hands
                    // over to the dialog's pausePlayback.
                    if (!silent) {
                        try {
                            parentFragment.mediaPlayer?.reset()
                            parentFragment.mediaPlayer?.setDataSource(bean.ttsAudition)
                            parentFragment.mediaPlayer?.prepareAsync()
                            Log.e("123", "bean.ttsAudition: ${bean.ttsAudition}")
                        } catch (e: Exception) {
                            Log.e("123", "试听出现异常: $e")
                            parentFragment.pausePlayback()
                        }
                    }
                }
            }
        }
    }

    /**
     * 音色列表
     */
    val dubList = ArrayList<AnchorDubBean>()

    /**
     * 获取数字人音色
     */
    private fun loadDubList() {
        // Requests page 1 with a page size of 500, sends corpId both at the top level and inside
        // params, and adds ttsName only while a search key is set.
        val param = JSONObject()
        param["pageNum"] = 1
        param["pageSize"] = 500
        param["corpId"] = AppUtils.getUserInfo().corpId
        param["productType"] = 10002
        if (!TextUtils.isEmpty(searchKey)) {
            param["ttsName"] = searchKey
        }
        val params = JSONObject()
        params["productType"] = 10002
        params["corpId"] = AppUtils.getUserInfo().corpId
        param["params"] = params
        param["userCategory"] = ""
        val ttsSource = JSONArray().apply { add(10) }
        param["includeTtsSource"] = ttsSource
        param["isAllocation"] = 0
        param["queryLanguage"] = "cn"
        var url: String
        // Example: on position 3 the URL is dubByTypeUrl filled with the user's id, and no sex
        // filter is set; position 1 posts to dubListUrl with sex 1.
        if (3 == position) {
            // 单独的接口
            url = String.format(
                ApiConfig.dubByTypeUrl,
                AppUtils.getUserInfo().userId
            )
        } else {
            url = ApiConfig.dubListUrl
            when (position) {
                1 -> {
                    param["sex"] = 1
                }
                2 -> {
                    param["sex"] = 2
                }
            }
        }
        val json = param.toJSONString()
        Log.e("123", "query tts dub list: url: $url body: $json")
        OkGo.post<JSONObject>(url)
            .apply {

                // The tag lets OkGo cancel this fragment's requests by tag.
                tag(this@DubListFragment)

                upJson(json)
            }.execute(object : JsonCallback<JSONObject>() {

                override fun onSuccess(response: Response<JSONObject>?) {
                    // The list is cleared on every reply, so a reply with a code other than 200
                    // shows a toast and then the empty state.
                    dubList.clear()
                    response?.body()?.let { body ->
                        Log.e("123", "query tts dub result $body")
                        val code = body.getIntValue("code")
                        val msg = body.getString("msg")
                        if (code == 200) {
                            // Position 3 returns an array of groups, each with a child array, and
                            // the children are flattened in order. The other tabs return a paged
                            // object whose list is read.
                            if (3 == position) {
                                val data = body.getJSONArray("data")
                                data?.let {
                                    for (i in 0 until it.size) {
                                        val child = it.getJSONObject(i).getJSONArray("child")
                                        child?.let { inner ->
                                            for (j in 0 until inner.size) {
                                                val item = inner.getJSONObject(j)
                                                addDubFromJson(item)
                                            }
                                        }
                                    }
                                }
                            } else {
                                val data = body.getJSONObject("data")
                                data?.let {
                                    // 分页结构
                                    val list = it.getJSONArray("list")
                                    for (i in 0 until list.size) {
                                        val item = list.getJSONObject(i)
                                        addDubFromJson(item)
                                    }
                                }
                            }

                        } else {
                            ToastUtil.showText(msg)
                        }
                    }
                    // Selection is re-marked by ttsSpeaker after parsing, and every playing flag
                    // is reset because a fresh list has no audition running.
                    if (dubList.size > 0) {
                        dubList.forEach {
                            it.select = it.ttsSpeaker == selectedDub?.ttsSpeaker
                            it.playing = false
                        }
                        adapter?.setItems(dubList)
                        // The null check covers a reply that arrives after the view has been
                        // destroyed.
                        if (findCachedView(R.id.rv_dub) != null) {
                            (findCachedView(R.id.rv_dub) as RecyclerView).visibility =
                                View.VISIBLE
                            (findCachedView(R.id.layout_empty) as LinearLayout).visibility =
                                View.GONE
                        }
                        // Example: tab 0 opened without a select argument returns 12 voices, so
                        // dubList[0] goes to selectDub with silent false, which starts its
                        // audition inside the dialog.
                        if (selectFirstPending) {
                            Log.e("123", "没有就跳第0个")
                            selectFirstPending = false
                            val dub = dubList[0]
                            selectDub(dub)
                        }
                    } else {
                        if (findCachedView(R.id.rv_dub) != null) {
                            (findCachedView(R.id.rv_dub) as RecyclerView).visibility =
                                View.GONE
                            (findCachedView(R.id.layout_empty) as LinearLayout).visibility =
                                View.VISIBLE
                        }
                        // A non-empty search key shows the no-results text; otherwise the text for
                        // an empty catalogue is shown.
                        if (!TextUtils.isEmpty(searchKey)) {
                            // 说明页面在点搜索
                            (findCachedView(R.id.tv_empty) as TextView?)?.setText(R.string.live_empty_6)
                        } else {
                            if (findCachedView(R.id.tv_empty) != null) (findCachedView(R.id.tv_empty) as TextView).setText(
                                R.string.live_empty_5
                            )
                        }
                    }
                }

            })
    }

    /**
     * Optional keys are copied only when present, so an absent key keeps the bean's default rather
     * than becoming 0 or false.
     */
    private fun addDubFromJson(item: JSONObject) {
        val dub = AnchorDubBean()
        dub.id = item.getIntValue("id")
        dub.ttsSpeaker = item.getString("ttsSpeaker")
        dub.ttsIntroduction = item.getString("ttsIntroduction")
        dub.ttsSource = item.getIntValue("ttsSource")
        dub.name = item.getString("ttsName")
        dub.ttsCover = item.getString("ttsCover")
        dub.ttsAudition = item.getString("ttsAudition")
        dub.userCategory = item.getString("userCategory")
        if (item.containsKey("isFree")) dub.isFree = item.getIntValue("isFree")
        if (item.containsKey("hasBought")) dub.hasBought = item.getBooleanValue("hasBought")
        if (item.containsKey("originalPrice")) dub.originalPrice = item.getIntValue("originalPrice")
        if (item.containsKey("discountPrice")) dub.discountPrice = item.getIntValue("discountPrice")
        if (item.containsKey("open")) dub.open = item.getIntValue("open")
        if (item.containsKey("live_tts_model_switch_id")) dub.live_tts_model_switch_id = item.getIntValue("live_tts_model_switch_id")
        val ttsPlatForm = item.getJSONObject("ttsPlatForm")
        val volumeMin = ttsPlatForm.getIntValue("volumeMin")
        val volumeMax = ttsPlatForm.getIntValue("volumeMax")
        val speedMin = ttsPlatForm.getIntValue("speedMin")
        val speedMax = ttsPlatForm.getIntValue("speedMax")
        val intonationMin =
            ttsPlatForm.getIntValue("intonationMin")
        val intonationMax =
            ttsPlatForm.getIntValue("intonationMax")
        val f0upKeyMin =
            ttsPlatForm.getIntValue("f0upKeyMin")
        val f0upKeyMax =
            ttsPlatForm.getIntValue("f0upKeyMax")
        // The platform's extendJson supplies default volume, speed and intonation; if parsing
        // fails, the trace is printed and those fields keep their bean defaults.
        try {
            val extendJson = ttsPlatForm.getString("extendJson")
            val copy = JsonUtils.parseObject(extendJson)
            dub.volume = copy.getIntValue("volume")
            dub.speed = copy.getIntValue("speed")
            dub.intonation = copy.getIntValue("intonation")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The flag becomes true only when the value is exactly 1 and is never cleared here.
        try {
            val extendJson = item.getString("ttsExtendJson")
            val copy = JsonUtils.parseObject(extendJson)
            val f0upKeyFlag = copy.getIntValue("f0upKeyFlag")
            if (f0upKeyFlag == 1) {
                dub.f0upKeyFlag = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dub.volumeMin = volumeMin
        dub.volumeMax = volumeMax
        dub.speedMin = speedMin
        dub.speedMax = speedMax
        dub.intonationMin = intonationMin
        dub.intonationMax = intonationMax
        // The platform's f0upKey bounds are stored as the emotion range.
        dub.emotionMin = f0upKeyMin
        dub.emotionMax = f0upKeyMax
        dubList.add(dub)

        // For the preselected voice, the user's saved speed, volume, intonation and emotion
        // replace the platform defaults. The host activity then receives the full item, and the
        // dialog's dubBean takes the catalogue fields and the visible name.
        if (dub.ttsSpeaker == selectedDub?.ttsSpeaker) {
            dub.speed = selectedDub?.speed ?: 0
            dub.volume = selectedDub?.volume ?: 0
            dub.intonation = selectedDub?.intonation ?: 0
            dub.emotion = selectedDub?.emotion ?: 0
            Log.e("123", "找到选中的信息了，给他更新下 $dub")
            // 音色选择
            activity?.let {
                if (it is LiveActivity) {
                    it.supplementSelectInfo(dub)
                } else if (it is AudioTextConfigActivity) {
                    it.supplementSelectInfo(dub)
                }
                val parentFragment = parentFragment
                if (parentFragment is AnchorDubDialog) {
                    parentFragment.dubBean?.name = dub.name
                    parentFragment.dubBean?.userCategory = dub.userCategory
                    parentFragment.dubBean?.f0upKeyFlag = dub.f0upKeyFlag
                    parentFragment.dubBean?.ttsIntroduction = dub.ttsIntroduction
                    parentFragment.dubBean?.isFree = dub.isFree
                    parentFragment.dubBean?.hasBought = dub.hasBought
                    parentFragment.dubBean?.originalPrice = dub.originalPrice
                    parentFragment.dubBean?.discountPrice = dub.discountPrice
                    parentFragment.dubBean?.open = dub.open
                    parentFragment.dubBean?.live_tts_model_switch_id =
                        dub.live_tts_model_switch_id
                    (parentFragment.findCachedView(R.id.tv_current_dub) as TextView).text = dub.name

                }
            }
        }
    }

    /**
     * An empty text clears the ttsName filter, so the reload returns the full tab.
     */
    fun refreshSearch(text: String) {
        Log.e("123", "refreshSearch: $text")
        searchKey = text
        loadDubList()
    }

    // The names other screens use for the adapter and for refreshSearch.
    val dubAdapter: AnchorDubAdapter? get() = adapter
    /**
     * Both forward the key unchanged to refreshSearch.
     */
    fun searchDubs(key: String) = refreshSearch(key)
    fun search(text: String) = refreshSearch(text)

}
