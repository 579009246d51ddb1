/*
 * The lookups repeat on every read, with nothing cached. tv_cancel and tv_sure share their names
 * with other Activity packages here, so importing two of those packages unqualified clashes.
 */
package kotlinx.android.synthetic.main.activity_auto_reply_file_edit

// Views of R.layout.activity_auto_reply_file_edit read by name, as the Kotlin Android Extensions plugin generated them.

import ai.cyvato.dh_live.R
import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * EditText for the keyword input; the other labels are TextViews.
 */
val Activity.et_keys: EditText get() = findViewById(R.id.et_keys)
val Activity.tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
val Activity.tv_sure: TextView get() = findViewById(R.id.tv_sure)
val Activity.tv_add: TextView get() = findViewById(R.id.tv_add)
val Activity.tv_reply_count: TextView get() = findViewById(R.id.tv_reply_count)
val Activity.layout_empty: LinearLayout get() = findViewById(R.id.layout_empty)
/**
 * Must be a SwipeRecyclerView in the layout, or the cast fails on read.
 */
val Activity.rv_audio_list: SwipeRecyclerView get() = findViewById(R.id.rv_audio_list)
