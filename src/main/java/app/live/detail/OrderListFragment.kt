/*
 * Shows the user's orders as a paged list with pull-to-refresh. onResume wires the refresh gesture
 * and an OrderScriptAdapter, then refreshData resets paging and calls loadOrders, whose callback
 * appends parsed rows to orders, hands the whole list to the adapter and updates hasMore. The item
 * listener reads hasMore and sets pageIndex before calling loadOrders itself.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.order.OrderScriptBean
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import app.ui.adapter.OrderScriptAdapter
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.model.Response

class OrderListFragment : BaseFragment() {

    var rootView: View? = null
    var needsSetup = true

    var orderAdapter: OrderScriptAdapter? = null
    /**
     * Zero-based page to fetch next; the request sends it plus one.
     */
    var pageIndex = 0
    val pageSize = 20
    /**
     * Whether the server reported more orders than are held; further pages are fetched only while
     * true.
     */
    var hasMore = false
    val orders = ArrayList<OrderScriptBean>()

    companion object {
        const val FIRST_PAGE = 0
    }

    fun refreshData() {
        Log.e("123", "刷新数据")
        // Pending requests tagged requestTag are cancelled before paging is reset, so an older
        // page's reply is not expected to append after the reset.
        OkGo.getInstance().cancelTag(requestTag)
        pageIndex = FIRST_PAGE
        // Assumed true until the first reply sets it from the reported total.
        hasMore = true

        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.isRefreshing = true
        loadOrders()
    }

    fun loadOrders() {
        // Captured now so the reply is judged by the page it asked for, even if pageIndex changes
        // before it arrives.
        val requestPage = pageIndex
        // The server counts pages from one: pageIndex 0 with pageSize 20 fills the format with 1
        // and 20.
        val url = String.format(ApiConfig.orderListUrl, pageIndex + 1, pageSize)

        Log.e("123", "requestData: $url ")

        val req = GetRequest<JSONObject>(url)
        req.tag(requestTag)
        req.execute(object : JsonCallback<JSONObject>() {

            override fun onSuccess(response: Response<JSONObject>) {
                Log.e("123", "requestData onSuccess: " + response.body() as JSONObject?)
                try {
                    val body = response.body()
                    if (body != null) {
                        val code: Int = body.getInteger("code")
                        val msg: String = body.getString("msg")
                        // Any other code shows msg as a toast and leaves orders and hasMore as
                        // they were.
                        if (code == 0) {
                            val data = body.getJSONObject("data")
                            val list = data.getJSONArray("list")
                            val total: Int = data.getIntValue("total")

                            // A first-page reply replaces the list, so old rows are dropped before
                            // the new ones are parsed; later pages append.
                            if (requestPage == FIRST_PAGE) {
                                orders.clear()
                            }
                            if (list != null) {
                                val orderList = ArrayList<OrderScriptBean>()
                                for (i in list.indices) {
                                    val item = list.getJSONObject(i)
                                    // Fields are copied by name; the get...Value calls give 0 or
                                    // false for a missing number or flag, getString gives null.
                                    val bean = OrderScriptBean(0)
                                    bean.id = item.getLongValue("id")
                                    bean.spuId = item.getIntValue("spuId")
                                    bean.spuName = item.getString("spuName")
                                    bean.price = item.getIntValue("price")
                                    bean.payStatus = item.getBooleanValue("payStatus")
                                    bean.status = item.getIntValue("status")
                                    bean.payOrderId = item.getIntValue("payOrderId")
                                    bean.payTime = item.getString("payTime")
                                    bean.refundPrice = item.getIntValue("refundPrice")
                                    bean.payChannelCode = item.getString("payChannelCode")
                                    bean.createTime = item.getString("createTime")
                                    bean.industryLevel1Name = item.getString("industryLevel1Name")
                                    bean.industryLevel2Name = item.getString("industryLevel2Name")
                                    bean.gender = item.getIntValue("gender")
                                    orderList.add(bean)
                                }
                                if (orderList.isNotEmpty()) {
                                    orders.addAll(orderList)
                                }
                                if (orderAdapter != null)
                                    // The adapter receives the whole accumulated list, not just
                                    // this page.
                                    orderAdapter!!.setItems(orders)
                            }
                            // E.g. total 45: after two pages orders holds 40, so hasMore stays
                            // true; the third page brings it to 45 and ends paging.
                            hasMore = orders.size < total
                            Log.e("123", "mHasMore: $hasMore")
                            if (orders.isNotEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
                            }
                        } else {
                            ToastUtil.showText(msg)
                        }
                    }
                } catch (e: Exception) {
                    // A parse error is only printed; the finally block still stops the spinner.
                    e.printStackTrace()
                } finally {
                    // Runs on every success outcome, including a null body or a nonzero code.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                }
            }

            override fun onError(response: Response<JSONObject>) {
                super.onError(response)
                // A failed request also stops the spinner; orders and hasMore are left unchanged.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false)
        // Re-armed for every new view so the setup block in onResume wires the refresh listener and
        // adapter onto the fresh view.
        needsSetup = true
        return rootView!!
    }

    // Sets up the list once for each newly created view
    override fun onResume() {
        super.onResume()
        if (needsSetup) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(RefreshForwarder(this))
            // The item listener holds this fragment so it can read hasMore and set pageIndex for
            // further pages.
            orderAdapter = OrderScriptAdapter(mContext, OrderListItemListener(this))
            val recyclerview = requireView().findViewById<RecyclerView>(R.id.recyclerview)
            recyclerview.adapter = orderAdapter
            // Runs after the adapter is attached, because the reply hands its list to
            // orderAdapter.
            refreshData()
            // Cleared only after the first refresh, so later calls to onResume on this view do not
            // reload.
            needsSetup = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
