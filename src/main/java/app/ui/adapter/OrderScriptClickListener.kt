/*
 * Forwards a row tap, without throttling, to the adapter's listener with the bound position and
 * item.
 */
package app.ui.adapter

import ai.cyvato.dh_live.bean.order.OrderScriptBean
import android.view.View

class OrderScriptClickListener(val item: OrderScriptBean, val adapter: OrderScriptAdapter, holder: OrderScriptAdapter.OrderHolder, val position: Int) : View.OnClickListener{

    override fun onClick(v: View?) {
        adapter.listener?.onItemClick(position, item)
    }
}
