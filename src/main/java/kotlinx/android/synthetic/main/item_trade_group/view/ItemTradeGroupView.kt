package kotlinx.android.synthetic.main.item_trade_group.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout item_trade_group.
val android.view.View.layout_main: android.widget.LinearLayout get() = findViewById(R.id.layout_main)
val android.view.View.tv_item: android.widget.TextView get() = findViewById(R.id.tv_item)
val android.view.View.view_tag: android.view.View get() = findViewById(R.id.view_tag)
