/*
 * Shows a list of AnchorDubBean entries as rows with a cover image, a name, a purchase badge, a
 * selection frame and a play icon. setItems replaces the adapter's own list and rebinds every row.
 * onBindViewHolder reads each bean's flags to decide which views show, then attaches an
 * AnchorDubClickListener that passes taps to the optional OnAnchorDubClickListener with the row's
 * position and bean. Selection and playing state are stored on the beans, so the caller changes
 * those fields and rebinds to update the row.
 */
package app.ui.adapter

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.view.CircleImageView
import ai.cyvato.dh_live.ui.view.EditImageCircleView
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class AnchorDubAdapter (context: Context, val listener : OnAnchorDubClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var items = ArrayList<AnchorDubBean>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AnchorDubViewHolder
        val bean = items[position]
        // Relative cover paths are resolved against the image host
        bean.ttsCover = bean.ttsCover?.let {
            // The rewrite is stored back on the bean, so a second bind finds the "http" prefix and
            // leaves the value alone instead of prefixing it twice. For example, "/a.png" gets the
            // host prefix on the first bind and is unchanged on later binds. A null cover stays
            // null.
            if (!it.startsWith("http")) {
                "https://cdn.example" + it
            } else {
                it
            }
        }
        Glide.with(LiveApp.instance).load(bean.ttsCover).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.iv_img))
        viewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
        // The position is captured when the row is bound. It is only refreshed when this row is
        // bound again, for example after setItems.
        viewHolder.itemView.setOnClickListener(AnchorDubClickListener(bean, this, viewHolder, position))
        // If the bean is bought, only iv_payed shows. If it is not bought and isFree is 0, only
        // iv_pay shows. If it is not bought and isFree has any other value, both badges are
        // hidden.
        if (bean.hasBought) {
            viewHolder.itemView.findViewById<TextView>(R.id.iv_payed).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.iv_pay).visibility = View.GONE
        } else {
            if (bean.isFree == 0) {
                viewHolder.itemView.findViewById<TextView>(R.id.iv_payed).visibility = View.GONE
                viewHolder.itemView.findViewById<TextView>(R.id.iv_pay).visibility = View.VISIBLE
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.iv_payed).visibility = View.GONE
                viewHolder.itemView.findViewById<TextView>(R.id.iv_pay).visibility = View.GONE
            }
        }
        viewHolder.itemView.findViewById<EditImageCircleView>(R.id.iv_frame).visibility = if (bean.select) View.VISIBLE else View.GONE
        // The second icon is used only when the row is both selected and playing. A bean that is
        // playing but not selected shows the same icon as an idle row.
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(if (bean.select && bean.playing) 2131624046 else
            2131624045)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AnchorDubViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558571, parent, false)
        )
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't reach the adapter. The argument must be a different list from items, because clear
     * runs before addAll.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items : ArrayList<AnchorDubBean>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    class AnchorDubViewHolder (itemView : View ) : RecyclerView.ViewHolder(itemView)

    interface OnAnchorDubClickListener {
        fun onItemSelected(position: Int, bean: AnchorDubBean)
    }
}
