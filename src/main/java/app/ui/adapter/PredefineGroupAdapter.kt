/*
 * Lists speech groups by name and highlights the one whose id equals selectedGroup. A tap on a
 * row's type area only reports to the listener through GroupClickListener. The highlight moves
 * only when selectGroup is called, which stores the group and rebinds every row.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.PredefineSpeechGroup
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.rly_prepare_group.view.*

class PredefineGroupAdapter(context: Context, var listener: OnGroupSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    // The caller fills this list. Because it is a val, the list object stays the same and only its
    // contents change, and any change then needs a notify call.
    val groups:ArrayList<PredefineSpeechGroup> = arrayListOf()
    var selectedGroup:PredefineSpeechGroup ?= null

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rly_prepare_group, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GroupViewHolder
        val data = groups[position]
        holder.itemView.tv_prepare_name.text = data.name

        val selected = selectedGroup
        if(selected != null && selected.id == data.id){
            holder.itemView.layout_prepare_type.isSelected = true
            holder.itemView.iv_prepare_type.visibility = View.VISIBLE
        }else{
            holder.itemView.layout_prepare_type.isSelected = false
            holder.itemView.iv_prepare_type.visibility = View.GONE
        }
        holder.itemView.layout_prepare_type.setOnClickListener(GroupClickListener(data, this, position, holder))

    }

    class GroupViewHolder(view:View) : RecyclerView.ViewHolder(view)

    interface OnGroupSelectListener {
        fun onGroupClick(position: Int, group: PredefineSpeechGroup)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectGroup(group: PredefineSpeechGroup){
        this.selectedGroup = group
        notifyDataSetChanged()
    }
}
