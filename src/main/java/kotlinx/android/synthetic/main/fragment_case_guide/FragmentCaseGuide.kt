package kotlinx.android.synthetic.main.fragment_case_guide

import ai.cyvato.dh_live.R
import androidx.fragment.app.Fragment
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView

/** Views of layout/fragment_case_guide.xml by id (stands in for the Kotlin Android Extensions plugin). */
val Fragment.tv_name: TextView get() = requireView().findViewById(R.id.tv_name)
val Fragment.tv_tag: TextView get() = requireView().findViewById(R.id.tv_tag)
val Fragment.playerView: PlayerView get() = requireView().findViewById(R.id.playerView)
val Fragment.control: View get() = requireView().findViewById(R.id.control)
