/*
 * Lists the user's order records page by page with swipe-to-refresh. refreshData cancels requests
 * tagged with this fragment's tag, resets to the first page and calls requestData, which posts
 * pageNo, pageSize and a fixed status to the script list URL. On code 0 the reply's list is parsed
 * into OrderScriptBean items that are added to scriptList, hasMore is recomputed against the
 * total, and the empty layout is toggled. Any other code toasts "msg". The refresh spinner stops
 * after every reply or error.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.order.OrderScriptBean
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import app.ui.adapter.OrderScriptAdapter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.PostRequest
import kotlinx.android.synthetic.main.fragment_order_record.*
import com.lzy.okgo.model.Response

/**
 * 订单记录列表
 */
class OrderRecordFragment : BaseFragment() {

    companion object {
        const val START_PAGE = 0
    }

    private var adapter: OrderScriptAdapter? = null
    val pageSize = 20
    /**
     * Zero-based: requestData sends pageNo + 1, so START_PAGE asks the server for page 1.
     */
    var pageNo = START_PAGE
    /**
     * True while scriptList holds fewer items than the server's total. For example, a total of 45
     * after one page of 20 gives true.
     */
    var hasMore = false
    private var rootView: View? = null
    private var needsInit = true

    private val scriptList: ArrayList<OrderScriptBean> = ArrayList()

    fun refreshData() {
        Log.e("123", "刷新数据")
        // Cancelling first means a reply to an earlier request is not added to the list that is
        // about to be reset.
        OkGo.getInstance().cancelTag(tag)
        pageNo = START_PAGE
        hasMore = true
        refreshLayout.isRefreshing = true
        requestData()
    }

    fun requestData() {
        val json = JSONObject()
        // The page is captured when the request is built. The first-page check below then uses the
        // page this reply belongs to, even if pageNo changes meanwhile.
        val requestPage = pageNo
        json["pageNo"] = pageNo + 1
        json["pageSize"] = pageSize
        json["status"] = 30
        val scriptListUrl = ApiConfig.instance.scriptListUrl
        Log.e("123", "tts requestData: $scriptListUrl ")
        val request = PostRequest<JSONObject>(scriptListUrl)
        request.tag(tag)
        request.upJson(json.toJSONString())

        request.execute(object : JsonCallback<JSONObject?>() {
            override fun onSuccess(response: Response<JSONObject?>) {
                Log.e("123", "tts requestData onSuccess: ${response.body()}")
                try {
                    val responseBody = response.body() ?: return
                    // A reply missing "code" or "msg" throws on these non-null assignments. The
                    // catch logs it, and finally still stops the spinner; the same holds for the
                    // early return on a null body.
                    val code: Int = responseBody.getInteger("code")
                    val message: String = responseBody.getString("msg")
                    if (code == 0) {
                        val data = responseBody.getJSONObject("data")
                        val array = data.getJSONArray("list")
                        val total = data.getIntValue("total")
                        // Only a first-page reply clears the list; replies for later pages append
                        // to what is already shown.
                        if (requestPage == START_PAGE) {
                            scriptList.clear()
                        }
                        array?.let {
                            parseData(it)
                        }
                        hasMore = scriptList.size < total
                        Log.e("123", "mHasMore: $hasMore")
                        if (scriptList.isNotEmpty()) {
                            layout_empty.visibility = View.GONE
                        } else {
                            layout_empty.visibility = View.VISIBLE
                        }
                    } else {
                        ToastUtil.showText(message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    refreshLayout.isRefreshing = false
                }
            }

            override fun onError(response: Response<JSONObject?>?) {
                super.onError(response)
                refreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * Appends each JSON item to scriptList as a new OrderScriptBean. The whole accumulated list is
     * then passed to the adapter, even when the page was empty. Missing numeric or boolean fields
     * become 0 or false through fastjson's value getters.
     */
    private fun parseData(array: JSONArray) {
        val list: MutableList<OrderScriptBean> = ArrayList()
        for(i in 0 until array.size) {
            val bean = OrderScriptBean(1)
            val item = array.getJSONObject(i)
            bean.id = item.getLongValue("id")
            bean.ttsSpeaker = item.getString("ttsSpeaker")
            bean.ttsName = item.getString("ttsName")
            bean.ttsUserCategory = item.getString("ttsUserCategory")
            bean.expirationTime = item.getString("expirationTime")
            bean.price = item.getIntValue("price")
            bean.payStatus = item.getBooleanValue("payStatus")
            bean.status = item.getIntValue("status")
            bean.payOrderId = item.getIntValue("payOrderId")
            bean.payTime = item.getString("payTime")
            bean.payChannelCode = item.getString("payChannelCode")
            bean.refundPrice = item.getIntValue("refundPrice")
            bean.createTime = item.getString("createTime")

            list.add(bean)
        }
        if (list.isNotEmpty()) {
            scriptList.addAll(list)
        }
        adapter?.setItems(scriptList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_order_record, container, false)
        needsInit = true
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // needsInit is reset in onCreateView, so each created view gets a new adapter and new
        // listeners once, followed by an immediate first-page load.
        if (needsInit) {
            refreshLayout.setOnRefreshListener(OrderListRefreshListener(this))

            val listener = OrderRecordItemListener(this)
            adapter = OrderScriptAdapter(mContext, listener)
            recyclerview.adapter = adapter
            refreshData()

            needsInit = false
        }
    }
}
