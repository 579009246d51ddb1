package kotlinx.android.synthetic.main.item_video_course.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout item_video_course.
val android.view.View.tv_item: android.widget.TextView get() = findViewById(R.id.tv_item)
