/*
 * Lists CorpInfo entries for choosing a corporation, styling each row by the corp's type and by
 * whether it has the capability that loginType asks for. corpType 1 gets the yellow icon and any
 * other value gets the gray one, each drawn from the LOCAL_LIFE or ADVANCE family. Rows have no
 * selection state: each bind attaches a CorpClickListener that, when ClickThrottle allows, passes
 * only the CorpInfo to the listener.
 */
package app.reply

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.login.CorpInfo
import ai.cyvato.dh_live.utils.Constant.LoginTypes
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_choose_corp.view.*

class CorpAdapter(val mContext: Context, val loginType: LoginTypes, val listener: ItemClickListener?) : RecyclerView.Adapter<CorpAdapter.ViewHolder>() {

    var items = arrayListOf<CorpInfo>()

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val corp = items[position]
        holder.itemView.tv_name.text = corp.corpName
        if (corp.corpType == 1) {
            // Any loginType other than LOCAL_LIFE falls to the ADVANCE icons here, and to the
            // ADVANCE warning text below.
            holder.itemView.iv_type.setImageResource(if (loginType == LoginTypes.LOCAL_LIFE) R.mipmap.ic_local_life_open_account_yellow else R.mipmap.ic_advance_open_account_yellow)
        } else {
            holder.itemView.iv_type.setImageResource(if (loginType == LoginTypes.LOCAL_LIFE) R.mipmap.ic_local_life_open_account_gray else R.mipmap.ic_advance_open_account_gray)
        }
        // && binds tighter than ||, so this reads as (LOCAL_LIFE and hasLocalLife) or (ADVANCE and
        // hasAdvance). For example, an ADVANCE login with a corp that has only local life shows
        // the warning.
        if ((loginType == LoginTypes.LOCAL_LIFE && corp.hasLocalLife() || (loginType == LoginTypes.ADVANCE && corp.hasAdvance()))) {
            holder.itemView.tv_warning.visibility = View.GONE
        } else {
            holder.itemView.tv_warning.visibility = View.VISIBLE
            if (loginType == LoginTypes.LOCAL_LIFE) {
                holder.itemView.tv_warning.text = mContext.getString(R.string.local_life_no_open)
            } else {
                holder.itemView.tv_warning.text = mContext.getString(R.string.advance_no_open)
            }
        }
        holder.itemView.setOnClickListener(CorpClickListener(corp, this, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_choose_corp, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    //region ItemClickListener
    interface ItemClickListener {
        fun onItemClick(info: CorpInfo)
    }
    //endregion
}
