/*
 * Binds a list of LiveDetailBean entries to live session rows showing name, padded id, anchor,
 * content, creation time and a type label. Each row has four click targets, and each gets its own
 * LiveDetailClickListener with a code: 0 for the edit icon, 1 for the name text, 2 for the whole
 * row and 3 for the delete icon. That listener receives this adapter, the bean and the bind-time
 * position.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import unnamed.LiveDetailClickListener

class LiveDetailAdapter(
    val context: Context,
    @JvmField val listener: LiveDetailListener
) : RecyclerView.Adapter<LiveDetailAdapter.LiveDetailViewHolder>() {
    /**
     * Callers fill or replace this list, and the adapter never notifies itself of changes.
     */
    var liveList = ArrayList<LiveDetailBean>()
    override fun getItemCount(): Int {
        return liveList.size
    }

    override fun onBindViewHolder(holder: LiveDetailViewHolder, position: Int) {
        // An empty or null anchor name or content shows as "--", and an empty time shows as "".
        // The id is padded to five digits, so 42 becomes "00042", while 123456 stays whole.
        val bean = liveList[position]
        (v(holder, R.id.tv_live_name) as TextView).text = bean.liveName
        (v(holder, R.id.iv_edit_name) as ImageView).setOnClickListener(
            LiveDetailClickListener(0, position, bean, this, holder)
        )
        (v(holder, R.id.tv_live_name) as TextView).setOnClickListener(
            LiveDetailClickListener(1, position, bean, this, holder)
        )
        // The cover is the same fixed drawable for every row and is not taken from the bean.
        Glide.with(context).load(2131624121)
            .into(v(holder, R.id.iv_cover) as ImageView)
        (v(holder, R.id.tv_id) as TextView).text = String.format("%05d", bean.id)
        (v(holder, R.id.tv_model_name) as TextView).text =
            context.getString(2131755542, if (!TextUtils.isEmpty(bean.anchorName)) bean.anchorName else "--")
        (v(holder, R.id.tv_live_detail) as TextView).text =
            context.getString(2131755476, if (!TextUtils.isEmpty(bean.liveContent)) bean.liveContent else "--")
        (v(holder, R.id.tv_live_time) as TextView).text = context.getString(2131755515, if (!TextUtils.isEmpty(bean.createdTime)) bean.createdTime else "")
        // Only 0, 2 and 3 have their own labels, and any other value, such as 1 or -1, gets the
        // last label.
        val liveType = bean.liveType
        val liveTypeStr:String
        if (liveType == 0) {
            liveTypeStr = "音频开播"
        } else if (liveType == 2) {
            liveTypeStr = "文本开播"
        } else if (liveType == 3) {
            liveTypeStr = "AI智播"
        } else {
            liveTypeStr = "AI自动播"
        }
        (v(holder, R.id.tv_live_type) as TextView).text = context.getString(2131755518, liveTypeStr)
        holder.itemView.setOnClickListener(
            LiveDetailClickListener(
                2,
                position,
                bean,
                this,
                holder
            )
        )
        (v(holder, R.id.iv_delete) as ImageView).setOnClickListener(
            LiveDetailClickListener(
                3,
                position,
                bean,
                this,
                holder
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveDetailViewHolder {
        return LiveDetailViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(2131558602, parent, false)
        )
    }

    interface LiveDetailListener {
        fun onEdit(index: Int, bean: LiveDetailBean?)
        fun onOpen(index: Int, bean: LiveDetailBean?)
        fun onDelete(index: Int, bean: LiveDetailBean?)
    }

    class LiveDetailViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Looks the view up by id on every call. Callers cast the result, which throws if the layout's
     * view has another type.
     */
    private fun v(holder: RecyclerView.ViewHolder, id: Int): View {
        return holder.itemView.findViewById<View>(id)
    }
}
