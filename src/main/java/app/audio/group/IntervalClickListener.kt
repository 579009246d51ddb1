/*
 * Opens the interval dialog for an auto-reply list, dismissing any earlier one first. On a
 * selection, it stores the interval in the owner and shows it on tv_interval.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyIntervalInfo
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.live.dialog.AutoReplyDialog

class IntervalClickListener(val owner : AutoReplyListFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        owner.intervalDialog?.dismiss()
        owner.intervalDialog = AutoReplyDialog(
            owner.mContext, owner.interval,
            object : AutoReplyDialog.OnIntervalSelectedListener {
                @SuppressLint("SetTextI18n")
                override fun onSelected(trade: AutoReplyIntervalInfo) {
                    // The interval is value times unit, e.g. value 2 and unit 30 give 60, shown as
                    // 60s.
                    owner.interval = trade.replyValue.toInt() * trade.replyUnit.toInt()
                    owner.requireView().findViewById<TextView>(R.id.tv_interval)
                        .text = "${owner.interval}s"
                }
            },  false )
        owner.intervalDialog?.show()
    }
}
