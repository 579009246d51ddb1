package kotlinx.android.synthetic.main.item_gpt_trade.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout item_gpt_trade.
val android.view.View.tv_item: android.widget.TextView get() = findViewById(R.id.tv_item)
