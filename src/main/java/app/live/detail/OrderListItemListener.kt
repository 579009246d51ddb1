/*
 * Routes row taps to OrderDetailActivity, passing the row's bean, and turns load-more signals into
 * page requests on OrderListFragment.
 */
package app.live.detail

import ai.cyvato.dh_live.bean.order.OrderScriptBean
import ai.cyvato.dh_live.ui.activity.common.OrderDetailActivity
import android.content.Intent
import app.ui.adapter.OrderScriptAdapter

class OrderListItemListener(val fragment: OrderListFragment) : OrderScriptAdapter.OrderScriptListener {

    override fun onItemClick(position: Int, bean: OrderScriptBean) {
        val intent = Intent(fragment.mContext, OrderDetailActivity::class.java)
        intent.putExtra("OrderScriptBean", bean)
        fragment.startActivity(intent)
    }

    override fun onLoadMore(position: Int) {
        if (fragment.hasMore) {
            // Positions 20 to 39 give page 1, fetched as server page 2 and appended; positions
            // below 20 reload the first page.
            fragment.pageIndex = position / fragment.pageSize
            fragment.loadOrders()
        }
    }
}
