/*
 * Extension properties on View for the module_view_gpt_anchor_dub layout. Each getter calls
 * findViewById with the matching id and returns the result as the declared widget type, so a read
 * finds its view only when the receiver is this layout's inflated root or an ancestor of it.
 * Nothing is cached: every access walks the subtree again, so code that touches the same view
 * often can keep it in a local.
 */
package kotlinx.android.synthetic.main.module_view_gpt_anchor_dub.view

import ai.cyvato.dh_live.R

// Stand-in for the old kotlin-android-extensions synthetic properties of layout module_view_gpt_anchor_dub.
val android.view.View.tv_first_save: android.widget.TextView get() = findViewById(R.id.tv_first_save)
val android.view.View.tv_sure: android.widget.TextView get() = findViewById(R.id.tv_sure)
val android.view.View.iv_volume_control: android.widget.ImageView get() = findViewById(R.id.iv_volume_control)
val android.view.View.layout_search: android.widget.RelativeLayout get() = findViewById(R.id.layout_search)
val android.view.View.et_search: android.widget.EditText get() = findViewById(R.id.et_search)
val android.view.View.tv_search_cancel: android.widget.TextView get() = findViewById(R.id.tv_search_cancel)
val android.view.View.layout_current_info: android.widget.LinearLayout get() = findViewById(R.id.layout_current_info)
val android.view.View.tv_current_dub: android.widget.TextView get() = findViewById(R.id.tv_current_dub)
val android.view.View.tv_search: android.widget.TextView get() = findViewById(R.id.tv_search)
val android.view.View.rv_tab: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_tab)
/**
 * vp_dub is a ViewPager2, so its pages come from an adapter set on it, not from child views
 * declared in this layout.
 */
val android.view.View.vp_dub: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.vp_dub)
val android.view.View.tv_try_script_content: android.widget.TextView get() = findViewById(R.id.tv_try_script_content)
val android.view.View.layout_try_play: android.widget.LinearLayout get() = findViewById(R.id.layout_try_play)
val android.view.View.iv_try_play: android.widget.ImageView get() = findViewById(R.id.iv_try_play)
val android.view.View.tv_try_play: android.widget.TextView get() = findViewById(R.id.tv_try_play)
