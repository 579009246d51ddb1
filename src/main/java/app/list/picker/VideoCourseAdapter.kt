/*
 * Shows a list of video courses by title in a RecyclerView and highlights one selected row. Each
 * bind attaches a VideoCourseClickListener that stores the tapped position in selectedPosition,
 * redraws every row and then reports the tap to the optional VideoCourseListener. Because the
 * redraw comes before the callback, the highlight has already moved by the time the listener runs.
 */
package app.list.picker

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.VideoCourseBean
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_video_course.view.*

class VideoCourseAdapter(
    context: Context?, val listener: VideoCourseListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var courses = ArrayList<VideoCourseBean>()

    // Starts at 0, so the first row is highlighted before any tap.
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return courses.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoCourseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_course, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VideoCourseViewHolder).apply {
            val course = courses[position]
            itemView.tv_item.text = course.title
            val textColor = if (selectedPosition == position) 0xFFFFFFFF else 0xB2FFFFFF
            // toInt() turns the Long literal into a color int, so 0xFFFFFFFF wraps to -1.
            itemView.tv_item.setTextColor(textColor.toInt())
            itemView.tv_item.setBackgroundResource(if (selectedPosition == position) R.drawable.bg_blue_v2 else R.color.transparent)
            itemView.setOnClickListener(VideoCourseClickListener(course, this@VideoCourseAdapter, this, position))
        }
    }

    class VideoCourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    interface VideoCourseListener {
        fun onCourseClick(position: Int, size: Int, course: VideoCourseBean)
    }

}
