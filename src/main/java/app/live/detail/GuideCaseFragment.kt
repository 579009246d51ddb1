/*
 * Shows guide cases in a swipeable pager with a row of dots beneath it. For each new view,
 * onResume copies the cases from the arguments, builds the dot indicator for that count, attaches
 * a GuideCasePagerAdapter that reads cases from this fragment, and registers a
 * GuideCasePageListener that moves the selected dot.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.GuideGPTCase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.adapter.PointIndicatorAdapter

class GuideCaseFragment : BaseFragment() {

    var rootView: View? = null
    var needsSetup = true

    var cases = ArrayList<GuideGPTCase>()

    var indicatorAdapter: PointIndicatorAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_guide_case, container, false)
        needsSetup = true
        return rootView!!
    }

    // Sets up the indicator and pager once for each newly created view
    override fun onResume() {
        super.onResume()
        if (needsSetup) {
            cases.clear()
            // The arguments must carry a list under "gptCase"; it is copied before the adapters
            // below are built because both take their size from cases.
            cases.addAll(arguments?.getSerializable("gptCase") as List<GuideGPTCase>)
            indicatorAdapter = PointIndicatorAdapter(mContext, cases.size)
            requireView().findViewById<RecyclerView>(R.id.rv_point).adapter = indicatorAdapter

            requireView().findViewById<ViewPager2>(R.id.vp_sample).adapter = GuideCasePagerAdapter(this, childFragmentManager, lifecycle)

            requireView().findViewById<ViewPager2>(R.id.vp_sample)
                .registerOnPageChangeCallback(GuideCasePageListener(this))
            needsSetup = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
