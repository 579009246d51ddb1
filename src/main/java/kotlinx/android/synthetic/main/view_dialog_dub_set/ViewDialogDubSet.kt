/*
 * Extension properties on Dialog for the view_dialog_dub_set layout, each delegating to
 * Dialog.findViewById with the matching id. They find their views only once the dialog's content
 * view holds this layout. Each read searches the dialog's window again, so code that updates a
 * seek bar and its value text on every change repeats both lookups.
 */
package kotlinx.android.synthetic.main.view_dialog_dub_set

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of layout/view_dialog_dub_set.xml by id (stands in for the Kotlin Android Extensions plugin). */
val Dialog.layout_root: LinearLayout get() = findViewById(R.id.layout_root)
val Dialog.layout_main: ConstraintLayout get() = findViewById(R.id.layout_main)
val Dialog.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Dialog.iv_ok: ImageView get() = findViewById(R.id.iv_ok)
val Dialog.tv_volume_value: TextView get() = findViewById(R.id.tv_volume_value)
val Dialog.tv_speed_value: TextView get() = findViewById(R.id.tv_speed_value)
val Dialog.tv_tone_value: TextView get() = findViewById(R.id.tv_tone_value)
val Dialog.tv_emotion_value: TextView get() = findViewById(R.id.tv_emotion_value)
val Dialog.layout_emotion: LinearLayout get() = findViewById(R.id.layout_emotion)
val Dialog.seek_volume: SeekBar get() = findViewById(R.id.seek_volume)
val Dialog.seek_speed: SeekBar get() = findViewById(R.id.seek_speed)
val Dialog.seek_tone: SeekBar get() = findViewById(R.id.seek_tone)
val Dialog.seek_emotion: SeekBar get() = findViewById(R.id.seek_emotion)
val Dialog.layout_play: LinearLayout get() = findViewById(R.id.layout_play)
val Dialog.tv_play_state: TextView get() = findViewById(R.id.tv_play_state)
val Dialog.iv_play_state: ImageView get() = findViewById(R.id.iv_play_state)
