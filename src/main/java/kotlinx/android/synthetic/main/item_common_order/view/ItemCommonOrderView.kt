/*
 * Extension properties on View for the item_common_order layout. Each getter runs findViewById on
 * the receiver's subtree with the matching id, so every read searches the subtree again rather
 * than caching the view.
 */
package kotlinx.android.synthetic.main.item_common_order.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout item_common_order.
val android.view.View.tv_name: android.widget.TextView get() = findViewById(R.id.tv_name)
val android.view.View.tv_category: android.widget.TextView get() = findViewById(R.id.tv_category)
val android.view.View.tv_content: android.widget.TextView get() = findViewById(R.id.tv_content)
val android.view.View.tv_amount: android.widget.TextView get() = findViewById(R.id.tv_amount)
val android.view.View.tv_time: android.widget.TextView get() = findViewById(R.id.tv_time)
