package kotlinx.android.synthetic.main.activity_permission_setting

import ai.cyvato.dh_live.R
import android.app.Activity

// Views of layout activity_permission_setting, looked up by id (stands for the old Kotlin Android Extensions synthetic properties).
val Activity.layout_title: ai.cyvato.dh_live.ui.view.GeneralTitleLayout get() = findViewById(R.id.layout_title)
val Activity.switch_message: android.widget.CompoundButton get() = findViewById(R.id.switch_message)
