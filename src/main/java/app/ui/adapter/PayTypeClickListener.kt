/*
 * Reports a tap on a payment-type row to the adapter's listener with the position from bind time.
 * When no listener is set, the tap is ignored.
 */
package app.ui.adapter

import ai.cyvato.dh_live.bean.pay.PayTypeInfo
import android.view.View

class PayTypeClickListener(private val type: PayTypeInfo,
                           private val adapter: PayTypeAdapter,
                           private val holder: PayTypeAdapter.PayTypeViewHolder,
                           private val position: Int): View.OnClickListener{

    override fun onClick(v: View?) {
        adapter.listener?.onTypeSelected(position, type)
    }

}
