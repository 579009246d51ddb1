/*
 * Shows each live type as an image row loaded with Glide and forwards taps through
 * VideoTypeClickListener to the optional VideoTypeListener. The types list is read on every bind,
 * so a caller that replaces or changes it must notify the adapter itself. Unlike the course list,
 * no row is marked as selected.
 */
package app.list.picker

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.VideoCourseBean
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_course_img.view.*

class VideoTypeAdapter(
    context: Context?, val listener: VideoTypeListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var types = ArrayList<VideoCourseBean.LiveType>()

    override fun getItemCount(): Int {
        return types.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_course_img, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VideoTypeViewHolder).apply {
            val type = types[position]
            // Relative image paths are resolved against the storage host
            val imgUrl = type.img_url?.let {
                // A path such as "/a.png" gets the host prefix, while anything that already starts
                // with "http" (which includes "https") passes through unchanged. A null img_url
                // becomes an empty string for Glide.
                if (!it.startsWith("http")) "https://media-storage.example$it" else it
            } ?: ""
            Glide.with(LiveApp.instance)
                .load(imgUrl)
                .into(itemView.iv_item)
            itemView.setOnClickListener(VideoTypeClickListener(type, this@VideoTypeAdapter, this, position))
        }
    }

    class VideoTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    interface VideoTypeListener {
        fun onTypeClick(position: Int, size: Int, type: VideoCourseBean.LiveType)
    }

}
