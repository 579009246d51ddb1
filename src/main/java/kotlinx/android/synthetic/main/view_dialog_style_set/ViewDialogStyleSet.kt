package kotlinx.android.synthetic.main.view_dialog_style_set

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** Views of layout/view_dialog_style_set.xml by id (stands in for the Kotlin Android Extensions plugin). */
val Dialog.rv_trade: RecyclerView get() = findViewById(R.id.rv_trade)
val Dialog.iv_close: ImageView get() = findViewById(R.id.iv_close)
