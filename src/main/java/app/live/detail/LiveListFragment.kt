/*
 * Shows the user's live rooms in a swipe-to-refresh list, with an empty or error panel when there
 * are none. The first onResume after each view creation wires the buttons, builds a
 * LiveDetailAdapter backed by LiveItemActionListener and triggers the first load. loadLiveList
 * posts to the list API and copies the records into liveList and the adapter; updateEmptyState
 * then toggles the panels and stops the spinner. While its view exists the fragment is registered
 * with the app EventBus, and any update event reloads the list.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.BaseResponseBean
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.bean.live.LiveListRecords
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.cache.ClickThrottle
import app.cache.ToastUtil
import app.callback.EventBus as EventBus2
import app.callback.UpdateListener
import app.live.dialog.DetailDialog
import app.live.dialog.MessageDialog
import app.live.dialog.TypeSelectDialog
import app.network.JsonCallback
import app.ui.adapter.LiveDetailAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * 直播列表Fragment
 */
class LiveListFragment : BaseFragment(), UpdateListener<Any> {
    private lateinit var rootView: View
    var liveAdapter: LiveDetailAdapter? = null
    /**
     * LiveItemActionListener writes deleteDialog and loadingDialog, replacing them on each delete
     * or open tap.
     */
    var deleteDialog: DetailDialog? = null
    var loadingDialog: MessageDialog? = null
    /**
     * This is set back to true in onCreateView, so a recreated view is wired and loaded again on
     * its first resume.
     */
    private var firstLoad = true
    /**
     * This mirrors the last loaded records, and its emptiness alone decides whether the list or
     * the empty panel is shown.
     */
    private var liveList = ArrayList<LiveDetailBean>()

    init {
        // Logged under the app's common tag rather than the class name.
        TAG = "123"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_live_list, container, false)
        firstLoad = true
        // The registration lasts from view creation until onDestroyView, where the same instance
        // is removed.
        EventBus2.getInstance().listeners.add(this)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus2.getInstance().listeners.remove(this)
    }

    override fun onResume() {
        super.onResume()
        // Later resumes skip this block, so returning to the fragment does not reload the list by
        // itself.
        if (firstLoad) {
            (requireView().findViewById<View>(R.id.sl_fresh) as SwipeRefreshLayout).setOnRefreshListener {
                loadLiveList()
            }

            requireView().findViewById<View>(R.id.iv_refresh).setOnClickListener(
                ActionClickListener { onViewClick(it) }
            )

            requireView().findViewById<View>(R.id.layout_create_gpt).setOnClickListener(
                ActionClickListener { onViewClick(it) }
            )

            requireView().findViewById<View>(R.id.tv_contact_server).setOnClickListener(ContactServerClickListener(this))

            val activity = this.mContext
            val listener = LiveItemActionListener(this)
            liveAdapter = LiveDetailAdapter(activity, listener)

            val recyclerView = requireView().findViewById<View>(R.id.rl_live) as RecyclerView
            recyclerView.setAdapter(liveAdapter)
            loadLiveList()
            firstLoad = false
        }
    }

    private fun onViewClick(view: View) {
        // ClickThrottle gates both the refresh and the create buttons against repeated taps.
        if (ClickThrottle.allowClick()) {
            when (view.id) {
                R.id.iv_refresh -> loadLiveList()
                R.id.layout_create_gpt -> {
                    val activity = this.mContext
                    val listener = CreateTypeSelectListener(this@LiveListFragment)
                    TypeSelectDialog(activity, false, listener).show()
                }
            }
        }
    }

    fun loadLiveList() {
        (requireView().findViewById<View>(R.id.sl_fresh) as SwipeRefreshLayout).isRefreshing = true
        // Only the first page of up to 100 rooms is requested, so with 130 rooms the last 30 are
        // never listed. The JSON body sends del = 0.
        var url = ApiConfig.URL_LIVE_LIST
        url += AppUtils.getUserInfo().userId
        url += "&pageIndex=1&pageSize=100"
        val body = com.alibaba.fastjson.JSONObject().apply {
            put("del", 0)
        }

        Log.e(TAG, "queryList url: $url")
        Log.e(TAG, "queryList body: ${body.toJSONString()}")

        OkGo.post<BaseResponseBean<LiveListRecords>>(url)
            .tag(this)
            .upJson(body.toJSONString())
            .execute(object : JsonCallback<BaseResponseBean<LiveListRecords>>() {
                // A failed request shows the fetch-failure text instead of the no-access text.
                override fun onError(response: Response<BaseResponseBean<LiveListRecords>>?) {
                    super.onError(response)
                    this@LiveListFragment.updateEmptyState(true)
                    Log.e(TAG, "queryList error: ${response?.getException()}")
                }

                override fun onSuccess(response: Response<BaseResponseBean<LiveListRecords>>?) {
                    val bean = response?.body() ?: return
                    Log.e(TAG, "queryList result: $bean")
                    val code = bean.code
                    when {
                        // A 200 with null records leaves both lists untouched but still refreshes
                        // the panels. Otherwise both lists are replaced wholesale and the adapter
                        // is redrawn.
                        code == 200 -> {
                            val pageResult = bean.data as LiveListRecords?
                            pageResult?.records?.let {
                                liveList.clear()
                                liveList.addAll(it)
                                liveAdapter?.let { adapter ->
                                    adapter.liveList.clear()
                                    adapter.liveList.addAll(liveList)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                            this@LiveListFragment.updateEmptyState(false)
                        }
                        // Token codes open mContext's token error dialog, with 0 for 50004 and 2
                        // for 20001 or 1000005, and these branches do not call updateEmptyState.
                        code == 50004 -> this@LiveListFragment.mContext.showTokenErrorDialog(0)
                        code == 20001 || code == 1000005 -> this@LiveListFragment.mContext.showTokenErrorDialog(2)
                        else -> {
                            // Any other code shows msg, falling back to message, and then clears
                            // liveList so the empty panel appears.
                            if (!TextUtils.isEmpty(bean.msg)) {
                                ToastUtil.showText(bean.msg)
                            } else if (!TextUtils.isEmpty(bean.message)) {
                                ToastUtil.showText(bean.message)
                            }
                            liveList.clear()
                            this@LiveListFragment.updateEmptyState(false)
                        }
                    }
                }
            })
    }

    private fun updateEmptyState(isError: Boolean) {
        // Nothing is changed once the host activity is finishing.
        if (activity != null && activity!!.isFinishing) return

        Log.e(TAG, "changeUi isNetError: $isError")
        val layoutEmpty = requireView().findViewById<View>(R.id.layout_empty) as LinearLayout
        // For example, zero records after a 200 show the empty panel with the no-access text and
        // hide the RecyclerView.
        layoutEmpty.visibility = if (liveList.isEmpty()) View.VISIBLE else View.GONE

        val tvError = requireView().findViewById<View>(R.id.tv_error) as TextView
        tvError.text = if (isError) getString(R.string.fail_to_get_data) else getString(R.string.current_org_has_no_access)

        val rlLive = requireView().findViewById<View>(R.id.rl_live) as RecyclerView
        rlLive.visibility = if (liveList.isEmpty()) View.GONE else View.VISIBLE

        val refreshLayout = requireView().findViewById<View>(R.id.sl_fresh) as SwipeRefreshLayout
        // The spinner stops one second later rather than at once.
        refreshLayout.postDelayed({ refreshLayout.isRefreshing = false }, 1000)
    }

    override fun update(eventType: String, bean: Any?) {
        // Every event reloads the list, and eventType and bean are not read.
        fun refreshList() {
            Log.e(TAG, "收到更新列表通知")
            loadLiveList()
        }

        // The reload runs on the UI thread, and only while the fragment is added to an activity.
        if (isAdded) requireActivity().runOnUiThread { refreshList() }
    }
}
