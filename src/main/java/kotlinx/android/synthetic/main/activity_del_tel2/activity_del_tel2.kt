package kotlinx.android.synthetic.main.activity_del_tel2

import ai.cyvato.dh_live.R
import android.app.Activity

// Views of layout activity_del_tel2, looked up by id (stands for the old Kotlin Android Extensions synthetic properties).
val Activity.layout_title: ai.cyvato.dh_live.ui.view.GeneralTitleLayout get() = findViewById(R.id.layout_title)
val Activity.tv_tel: android.widget.TextView get() = findViewById(R.id.tv_tel)
val Activity.et_code: android.widget.EditText get() = findViewById(R.id.et_code)
val Activity.tv_send_code: android.widget.TextView get() = findViewById(R.id.tv_send_code)
val Activity.tv_start: android.widget.TextView get() = findViewById(R.id.tv_start)
