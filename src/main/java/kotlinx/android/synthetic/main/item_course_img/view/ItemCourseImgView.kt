package kotlinx.android.synthetic.main.item_course_img.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout item_course_img.
val android.view.View.iv_item: android.widget.ImageView get() = findViewById(R.id.iv_item)
