/*
 * Routes record row taps to OrderDetailActivity with the row's bean, and load-more signals to
 * OrderRecordFragment while it reports more data.
 */
package app.live.detail

import ai.cyvato.dh_live.bean.order.OrderScriptBean
import ai.cyvato.dh_live.ui.activity.common.OrderDetailActivity
import android.content.Intent
import app.ui.adapter.OrderScriptAdapter

class OrderRecordItemListener(val fragment: OrderRecordFragment) : OrderScriptAdapter.OrderScriptListener {

    override fun onItemClick(position: Int, bean: OrderScriptBean) {
        val intent = Intent(fragment.mContext, OrderDetailActivity::class.java)
        intent.putExtra("OrderScriptBean", bean)
        fragment.startActivity(intent)
    }

    override fun onLoadMore(position: Int) {
        if (fragment.hasMore) {
            // The page number is the position divided by pageSize, rounded down; with a pageSize
            // of 20, position 45 gives page 2.
            fragment.pageNo = position / fragment.pageSize
            fragment.requestData()
        }
    }
}
