/*
 * Supplies the two pages of the guide ViewPager2. Position 0 gets a HowToUseFragment and every
 * other position gets a GuideCaseFragment. Both receive the same images and gptCases lists in
 * their argument bundle. Each createFragment call builds a new instance, because
 * FragmentStateAdapter may ask for a page again after dropping its fragment.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.ui.activity.mine.GuideGPTActivity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.live.detail.GuideCaseFragment
import app.live.detail.HowToUseFragment

/**
 * GPT指南页面的ViewPager2适配器
 *
 * 管理GPT指南页面中的Fragment切换
 *
 * @param activity GPT指南Activity实例（未使用）
 * @param images 图片数据列表，作为参数传给各页面Fragment
 * @param gptCases GPT案例数据列表，作为参数传给各页面Fragment
 * @param fm FragmentManager，用于Fragment管理
 * @param lifecycle Lifecycle，用于生命周期管理
 */
class GuidePagerAdapter(
    activity: GuideGPTActivity,
    private val images: ArrayList<*>,
    private val gptCases: ArrayList<*>,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {
    /**
     * 根据位置创建对应的Fragment
     *
     * @param position 页面位置
     * @return 对应位置的Fragment实例
     */
    override fun createFragment(position: Int): Fragment {
        val fragment = if (position == 0) {
            HowToUseFragment()
        } else {
            GuideCaseFragment()
        }
        val bundle = Bundle()
        // The fragments must read these exact keys, "images" and "gptCase". The list contents must
        // be serializable when the bundle is saved.
        bundle.putSerializable("images", images)
        bundle.putSerializable("gptCase", gptCases)
        fragment.setArguments(bundle)
        return fragment
    }
    /**
     * 返回Fragment数量
     *
     * @return Fragment总数（固定为2）
     */
    override fun getItemCount(): Int {
        return 2
    }
}
