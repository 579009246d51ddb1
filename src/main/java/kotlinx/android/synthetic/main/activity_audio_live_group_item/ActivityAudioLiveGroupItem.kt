/*
 * Each getter runs findViewById on every read, caches nothing and casts the result to the declared
 * type. tv_cancel is also declared on Activity in sibling packages, so a file can import only one
 * of them unqualified.
 */
package kotlinx.android.synthetic.main.activity_audio_live_group_item

// Views of R.layout.activity_audio_live_group_item read by name, as the Kotlin Android Extensions plugin generated them.

import ai.cyvato.dh_live.R
import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
val Activity.tv_record: TextView get() = findViewById(R.id.tv_record)
val Activity.tv_upload_audio: TextView get() = findViewById(R.id.tv_upload_audio)
val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)
val Activity.layout_sort: LinearLayout get() = findViewById(R.id.layout_sort)
/**
 * The view with id rv_audio must be a SwipeRecyclerView, or the cast fails on read.
 */
val Activity.rv_audio: SwipeRecyclerView get() = findViewById(R.id.rv_audio)
