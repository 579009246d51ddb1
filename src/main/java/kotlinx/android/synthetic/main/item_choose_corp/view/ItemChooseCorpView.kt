package kotlinx.android.synthetic.main.item_choose_corp.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout item_choose_corp.
val android.view.View.tv_name: android.widget.TextView get() = findViewById(R.id.tv_name)
val android.view.View.iv_type: android.widget.ImageView get() = findViewById(R.id.iv_type)
val android.view.View.tv_warning: android.widget.TextView get() = findViewById(R.id.tv_warning)
