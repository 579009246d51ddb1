package kotlinx.android.synthetic.main.rly_prepare_group.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout rly_prepare_group.
val android.view.View.tv_prepare_name: android.widget.TextView get() = findViewById(R.id.tv_prepare_name)
val android.view.View.layout_prepare_type: android.widget.LinearLayout get() = findViewById(R.id.layout_prepare_type)
val android.view.View.iv_prepare_type: android.widget.ImageView get() = findViewById(R.id.iv_prepare_type)
