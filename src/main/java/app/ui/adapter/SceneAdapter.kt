/*
 * Binds scene rows whose look depends on sceneType. Type 1 shows a goods tag, name, industry path
 * and description; type 3 shows a predefined speech title with a detail count; type 4 shows a
 * custom title. Each row also wires a drag handle, a more button and the row itself to the
 * optional listener through helper listeners.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.SceneDto
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.rly_live_item_config.view.*
import unnamed.SceneSelectClickListener

class SceneAdapter(private val context: Context,
                   private val scenes: List<SceneDto>,
                   @JvmField val listener: OnSceneActionListener?
):RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun getItemCount(): Int {
        return scenes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SceneViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rly_live_item_config, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SceneViewHolder
        val data = scenes[position]
        // Any other sceneType matches no branch, so the row keeps whatever visibility and text its
        // recycled views last had.
        when(data.sceneType){
            1 ->{
                holder.itemView.tv_type.visibility = View.VISIBLE
                holder.itemView.tv_type.text = context.getString(R.string.goods)
                // The hex literal is too large for Int and so is a Long. toInt keeps the same 32
                // ARGB bits that setTextColor expects.
                holder.itemView.tv_type.setTextColor(0xffff882d.toInt())
                holder.itemView.tv_type.setBackgroundResource(R.drawable.bg_live_icon)

                holder.itemView.tv_name.text = data.goodsDto.goodsName
                holder.itemView.tv_name.setTextColor(0xe6ffffff.toInt())
                holder.itemView.layout_info.visibility = View.VISIBLE
                // Both industry levels are needed. If either is null the field is cleared;
                // otherwise it reads top-level/second-level, so levels A and B give A/B.
                if(data.goodsDto.industryDtoOneLevel == null || data.goodsDto.industryDto == null){
                    holder.itemView.tv_industry.text = ""
                }else {
                    holder.itemView.tv_industry.text =
                        "${data.goodsDto.industryDtoOneLevel.industryName}/${data.goodsDto.industryDto.industryName}"
                }
                holder.itemView.tv_content.text = data.goodsDto.goodsDescribe
            }

            3 ->{
                holder.itemView.tv_type.visibility = View.GONE

                val prefix = "预设话术-${data.predefineCategoryName}"
                // The count always starts at 1, so a category with three details ends its title in
                // (1/3).
                val suffix = "(1/${data.predefineSpeechDetails.size})"
                val str = prefix.plus(suffix)
                val sp = SpannableStringBuilder(str)
                // Bold and colour cover only the prefix. With category name A, the first six
                // characters are styled and the count keeps the view's current text colour.
                sp.setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sp.setSpan(ForegroundColorSpan(0xe6ffffff.toInt()), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.itemView.tv_name.text = sp   // 前缀加粗,半透明白色

                holder.itemView.layout_info.visibility = View.GONE
            }

            4 ->{
                holder.itemView.tv_name.text = data.customTitle
                holder.itemView.tv_name.setTextColor(0xe6ffffff.toInt())
                holder.itemView.tv_type.visibility = View.GONE
                holder.itemView.layout_info.visibility = View.GONE
            }
        }

        holder.itemView.iv_move.setOnTouchListener(SceneMoveTouchListener(this, holder))
        // The more button and the row both use SceneSelectClickListener and differ only by the
        // first argument: 0 here and 1 for the row.
        holder.itemView.iv_more.setOnClickListener(SceneSelectClickListener(0, data, this, holder))
        holder.itemView.setOnClickListener(SceneSelectClickListener(1, data, this, holder))
    }

    class SceneViewHolder(view: View):RecyclerView.ViewHolder(view)

    interface OnSceneActionListener {
        fun onSceneClick(position: Int, scene: SceneDto)
        fun onMoveStart(holder: SceneViewHolder)
        fun onMoreClick(position: Int, scene: SceneDto)
    }
}
