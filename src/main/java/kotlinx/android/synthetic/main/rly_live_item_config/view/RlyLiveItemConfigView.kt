/*
 * Extension properties on View for one rly_live_item_config row. Each getter runs findViewById on
 * the receiver, so a holder that reads them on every bind repeats the view search each time.
 */
package kotlinx.android.synthetic.main.rly_live_item_config.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout rly_live_item_config.
val android.view.View.tv_type: android.widget.TextView get() = findViewById(R.id.tv_type)
val android.view.View.tv_name: android.widget.TextView get() = findViewById(R.id.tv_name)
val android.view.View.layout_info: android.widget.LinearLayout get() = findViewById(R.id.layout_info)
val android.view.View.tv_industry: android.widget.TextView get() = findViewById(R.id.tv_industry)
val android.view.View.tv_content: android.widget.TextView get() = findViewById(R.id.tv_content)
val android.view.View.iv_move: android.widget.ImageView get() = findViewById(R.id.iv_move)
val android.view.View.iv_more: android.widget.ImageView get() = findViewById(R.id.iv_more)
