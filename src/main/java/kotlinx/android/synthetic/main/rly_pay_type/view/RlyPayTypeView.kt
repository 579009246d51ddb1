package kotlinx.android.synthetic.main.rly_pay_type.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout rly_pay_type.
val android.view.View.iv_icon: android.widget.ImageView get() = findViewById(R.id.iv_icon)
val android.view.View.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val android.view.View.iv_state: android.widget.ImageView get() = findViewById(R.id.iv_state)
