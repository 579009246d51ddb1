/*
 * Binds a list of AILivePlayInfo entries to rows showing the content text and a type tag whose
 * text color, background and label depend on the entry's type, plus a subtitle for reply entries.
 * The delete icon is shown only when showDelete is set, and a click on it goes through
 * PlayInfoClickListener to the optional deleteListener with the bind-time position.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PlayInfoAdapter(
    val context: Context,
    val playInfos: List<AILivePlayInfo>,
    val showDelete: Boolean,
    val deleteListener: PlayInfoDeleteListener?
) : RecyclerView.Adapter<PlayInfoAdapter.PlayInfoViewHolder>() {
    override fun getItemCount(): Int {
        return playInfos.size
    }

    override fun onBindViewHolder(holder: PlayInfoViewHolder, position: Int) {
        val info = playInfos[position]
        // Visibility is set on every bind because recycled rows keep the state of the row they
        // last showed.
        v(holder, R.id.iv_delete).visibility = if (showDelete) View.VISIBLE else View.GONE
        (v(holder, R.id.tv_content) as TextView).text = info.content
        // Types are checked in order against the four constants, and any other type falls to the
        // last branch. Each branch sets color, background and text together, so a recycled row
        // carries nothing over from its previous tag.
        if (info.type == AILivePlayInfo.TYPE_GOODS) {
            (v(holder, R.id.tv_type) as TextView).setTextColor(0xFFFF882D.toInt())
            (v(holder, R.id.tv_type) as TextView).setBackgroundResource(2131231067)
            (v(holder, R.id.tv_type) as TextView).text = info.goodsName
        } else if (info.type == AILivePlayInfo.TYPE_PREPARE) {
            (v(holder, R.id.tv_type) as TextView).setTextColor(0xCCFFFFFF.toInt())
            (v(holder, R.id.tv_type) as TextView).setBackgroundResource(2131231065)
            // A null or empty category name falls back to a string resource.
            if (!TextUtils.isEmpty(info.predefineCategoryName)) {
                (v(holder, R.id.tv_type) as TextView).text = info.predefineCategoryName
            } else {
                (v(holder, R.id.tv_type) as TextView).text = context.getString(2131755313)
            }
        } else if (info.type == AILivePlayInfo.TYPE_CUSTOM) {
            (v(holder, R.id.tv_type) as TextView).setTextColor(0xCCFFFFFF.toInt())
            (v(holder, R.id.tv_type) as TextView).setBackgroundResource(2131231065)
            (v(holder, R.id.tv_type) as TextView).text = info.customTitle
        } else if (info.type == AILivePlayInfo.TYPE_REPLY) {
            (v(holder, R.id.tv_type) as TextView).setTextColor(0xFF0082FF.toInt())
            (v(holder, R.id.tv_type) as TextView).setBackgroundResource(2131231066)
            (v(holder, R.id.tv_type) as TextView).text = context.getString(2131755467)
        } else {
            (v(holder, R.id.tv_type) as TextView).setTextColor(0xCCFFFFFF.toInt())
            (v(holder, R.id.tv_type) as TextView).setBackgroundResource(2131231065)
            (v(holder, R.id.tv_type) as TextView).text = context.getString(2131755192)
        }
        // The subtitle, read from info.subscribe, appears only for reply entries and is hidden for
        // all others, so recycled rows do not keep a stale subtitle.
        if (info.type == AILivePlayInfo.TYPE_REPLY) {
            (v(holder, R.id.tv_subtitle) as TextView).visibility = View.VISIBLE
            (v(holder, R.id.tv_subtitle) as TextView).text = info.subscribe
        } else {
            (v(holder, R.id.tv_subtitle) as TextView).visibility = View.GONE
        }
        (v(holder, R.id.iv_delete) as ImageView).setOnClickListener(
            PlayInfoClickListener(
                info, this, holder, position
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayInfoViewHolder {
        return PlayInfoViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558564, parent, false)
        )
    }

    class PlayInfoViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * The index passed here is the position at bind time, not the position at click time.
     */
    interface PlayInfoDeleteListener {
        fun onDelete(index: Int, info: AILivePlayInfo?)
    }

    private fun v(holder: RecyclerView.ViewHolder, id:Int):View{
        return holder.itemView.findViewById<View>(id)
    }
}
