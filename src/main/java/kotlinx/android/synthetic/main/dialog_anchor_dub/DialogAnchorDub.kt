/*
 * The same id lookups, with Dialog as receiver. Dialog.findViewById searches the dialog's window,
 * so these work only once its content view is set, and each read searches again.
 */
package kotlinx.android.synthetic.main.dialog_anchor_dub

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** Views of layout/dialog_anchor_dub.xml by id (stands in for the Kotlin Android Extensions plugin). */
val Dialog.tv_sure: TextView get() = findViewById(R.id.tv_sure)
/**
 * ImageView, so callers can swap its icon.
 */
val Dialog.iv_volume_control: ImageView get() = findViewById(R.id.iv_volume_control)
val Dialog.tv_search: TextView get() = findViewById(R.id.tv_search)
val Dialog.tv_search_cancel: TextView get() = findViewById(R.id.tv_search_cancel)
val Dialog.et_search: EditText get() = findViewById(R.id.et_search)
val Dialog.rv_tab: RecyclerView get() = findViewById(R.id.rv_tab)
/**
 * Typed ViewPager2, so the pages come from a RecyclerView-style adapter set on it.
 */
val Dialog.vp_dub: ViewPager2 get() = findViewById(R.id.vp_dub)
val Dialog.tv_current_dub: TextView get() = findViewById(R.id.tv_current_dub)
val Dialog.layout_search: LinearLayout get() = findViewById(R.id.layout_search)
/**
 * A LinearLayout, so callers can show or hide the whole group at once.
 */
val Dialog.layout_current_info: LinearLayout get() = findViewById(R.id.layout_current_info)
