/*
 * Displays each string in imageUrls as an image, which Glide loads from that URL into the row's
 * ImageView.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class ImageUrlAdapter(val context: Context) : RecyclerView.Adapter<ImageUrlAdapter.ImageViewHolder>() {

    /**
     * Callers fill or replace this public list, and the adapter never notifies itself, so changes
     * appear only after the caller notifies it.
     */
    var imageUrls = ArrayList<String>()

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val url = imageUrls[position]
        //加载图片
        Glide.with(context).load(url).into(holder.itemView.findViewById<ImageView>(R.id.iv_img))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(2131558594, parent, false))
    }

    class ImageViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
