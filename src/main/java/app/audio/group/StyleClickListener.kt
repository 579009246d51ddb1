/*
 * Opens a style picker preset with the dialog's current extended style. The chosen style replaces
 * both the label text and dialog.extendStyle, so later reads of extendStyle see the new choice.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.ExtendStyle
import android.view.View
import android.widget.TextView
import app.live.dialog.ExtendStyleDialog

class StyleClickListener(private val dialog: AnchorDubDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val styleDialog = ExtendStyleDialog(dialog.mContext, dialog.extendStyle,
            object : ExtendStyleDialog.OnStyleSelectedListener {
                override fun onStyleSelected(extendStyle: ExtendStyle?) {
                    dialog.requireView().findViewById<TextView>(R.id.tv_explain_style_content)
                        .setText(extendStyle?.configValue)
                    dialog.extendStyle = extendStyle
                }
            }, true
        )
        styleDialog.show()
    }
}
