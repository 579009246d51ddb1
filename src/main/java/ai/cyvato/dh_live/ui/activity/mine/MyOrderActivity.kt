/*
 * Shows two order lists in a ViewPager2 with a back image and two tab layouts above it. Clicks go
 * through TabClickListener, whose index either finishes the activity or moves the pager. The
 * page-change callback then marks the matching tab as selected. As a result, the tab highlight
 * follows the pager whether a tab click or a swipe changed the page.
 */
package ai.cyvato.dh_live.ui.activity.mine

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.live.detail.OrderListFragment
import app.live.detail.OrderRecordFragment as ScriptOrderFragment
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

class MyOrderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)

        findViewById<ImageView>(R.id.img_back).setOnClickListener(TabClickListener(0, this))
        findViewById<ConstraintLayout>(R.id.layout_tab_script).setOnClickListener(TabClickListener(1, this))
        findViewById<ConstraintLayout>(R.id.layout_tab_audio).setOnClickListener(TabClickListener(2, this))
        findViewById<ViewPager2>(R.id.vp_order).apply {
            // The page count is fixed at 2. Position 0 creates an OrderListFragment and any other
            // position creates the fragment imported as ScriptOrderFragment.
            adapter = object : FragmentStateAdapter(mContext.supportFragmentManager, mContext.lifecycle){
                override fun getItemCount(): Int {
                    return 2
                }

                override fun createFragment(position: Int): Fragment {
                    return if (position == 0) {
                        OrderListFragment()
                    } else {
                        ScriptOrderFragment()
                    }
                }

            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    // Exactly one tab is selected for positions 0 and 1: the script tab for 0 and
                    // the audio tab for 1.
                    this@MyOrderActivity.findViewById<ConstraintLayout>(R.id.layout_tab_script).isSelected = (position == 0)
                    this@MyOrderActivity.findViewById<ConstraintLayout>(R.id.layout_tab_audio).isSelected = (position == 1)
                }
            })
        }
    }

    /**
     * The index maps as follows: 0 closes the owner, 1 shows page 0 and 2 shows page 1. Any other
     * index does nothing.
     */
    class TabClickListener(private val index: Int, private val owner: MyOrderActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            when(index) {
                0 -> owner.finish()
                1 -> owner.findViewById<ViewPager2>(R.id.vp_order).setCurrentItem(0, true)
                2 -> owner.findViewById<ViewPager2>(R.id.vp_order).setCurrentItem(1, true)
            }
        }
    }
}
