/*
 * Shows each predefined speech detail as one row holding its content text. The adapter keeps the
 * list by reference and has no methods to change it, so a caller that edits the list must notify
 * the adapter itself.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.PredefineSpeechDetail
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.ArrayList

class PredefineDetailAdapter(context:Context, private val details:ArrayList<PredefineSpeechDetail>
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return DetailViewHolder(LayoutInflater.from(parent.context).inflate(2131558568, parent, false))
    }

    override fun getItemCount(): Int {
        return details.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        holder as DetailViewHolder
        val data = details[position]
        val str = data.content
        // The content view is looked up by id on every bind rather than cached in the holder.
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = str
    }

    class DetailViewHolder(view:View):androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
}
