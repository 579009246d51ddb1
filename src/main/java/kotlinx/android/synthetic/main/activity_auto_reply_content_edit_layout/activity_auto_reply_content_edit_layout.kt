/*
 * Activity getters that search the view tree by id on every read. Before setContentView, or in an
 * activity showing another layout, they find nothing and the read fails.
 */
package kotlinx.android.synthetic.main.activity_auto_reply_content_edit_layout

import ai.cyvato.dh_live.R
import android.app.Activity

// Views of layout activity_auto_reply_content_edit_layout, looked up by id (stands for the old Kotlin Android Extensions synthetic properties).
val Activity.tv_edit_script_cancel: android.widget.TextView get() = findViewById(R.id.tv_edit_script_cancel)
val Activity.tv_clear: android.widget.TextView get() = findViewById(R.id.tv_clear)
val Activity.tv_edit_script_sure: android.widget.TextView get() = findViewById(R.id.tv_edit_script_sure)
/**
 * Typed EditText, unlike the plain TextViews, so callers can edit its text.
 */
val Activity.et_describe: android.widget.EditText get() = findViewById(R.id.et_describe)
val Activity.tv_edit_describe_length: android.widget.TextView get() = findViewById(R.id.tv_edit_describe_length)
val Activity.iv_keyboard_down: android.widget.ImageView get() = findViewById(R.id.iv_keyboard_down)
/**
 * The view with this id must be an androidx ConstraintLayout, or the cast fails.
 */
val Activity.layout_root: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.layout_root)
