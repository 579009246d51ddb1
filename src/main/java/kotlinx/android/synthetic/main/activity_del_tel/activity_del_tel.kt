package kotlinx.android.synthetic.main.activity_del_tel

import ai.cyvato.dh_live.R
import android.app.Activity

// Views of layout activity_del_tel, looked up by id (stands for the old Kotlin Android Extensions synthetic properties).
val Activity.layout_title: ai.cyvato.dh_live.ui.view.GeneralTitleLayout get() = findViewById(R.id.layout_title)
val Activity.tv_confirm_tip: android.widget.TextView get() = findViewById(R.id.tv_confirm_tip)
val Activity.tv_start: android.widget.TextView get() = findViewById(R.id.tv_start)
