package kotlinx.android.synthetic.main.activity_ai_smart_prepare_edit

// Views of R.layout.activity_ai_smart_prepare_edit read by name, as the Kotlin Android Extensions plugin generated them.

import ai.cyvato.dh_live.R
import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

val Activity.tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
val Activity.tv_sure: TextView get() = findViewById(R.id.tv_sure)
val Activity.rv_tab: RecyclerView get() = findViewById(R.id.rv_tab)
val Activity.rv_script: RecyclerView get() = findViewById(R.id.rv_script)
val Activity.tv_count: TextView get() = findViewById(R.id.tv_count)
