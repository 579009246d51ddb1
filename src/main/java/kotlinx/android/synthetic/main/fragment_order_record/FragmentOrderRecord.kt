package kotlinx.android.synthetic.main.fragment_order_record

import ai.cyvato.dh_live.R
import androidx.fragment.app.Fragment
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Views of layout/fragment_order_record.xml by id (stands in for the Kotlin Android Extensions plugin). */
val Fragment.refreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.recyclerview: RecyclerView get() = requireView().findViewById(R.id.recyclerview)
val Fragment.layout_empty: LinearLayout get() = requireView().findViewById(R.id.layout_empty)
