package kotlinx.android.synthetic.main.fragment_live_list

import ai.cyvato.dh_live.R
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Views of layout/fragment_live_list.xml by id (stands in for the Kotlin Android Extensions plugin). */
val Fragment.sl_fresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.sl_fresh)
