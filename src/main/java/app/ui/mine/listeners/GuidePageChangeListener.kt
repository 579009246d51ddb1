/*
 * Keeps the two tab labels above the guide ViewPager2 in step with the selected page. Page 0
 * highlights tv_how_to_use and page 1 highlights tv_live_sample; each label swaps a background
 * drawable and a text colour taken from resources.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.mine.GuideGPTActivity
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2

/**
 * GPT指南页面ViewPager2的页面变化监听器
 *
 * 负责更新标签的状态，实现标签切换时的视觉反馈
 *
 * @param activity GPT指南Activity实例
 */
class GuidePageChangeListener(private val activity: GuideGPTActivity) : ViewPager2.OnPageChangeCallback() {
    /**
     * 页面位置回调
     *
     * 根据位置更新标签样式：
     * 1. 更新标签背景，标记当前选中的标签
     * 2. 更新标签文字颜色，突出显示当前选中标签
     *
     * @param position 当前页面位置
     */
    override fun onPageSelected(position: Int) {
        // Both labels are looked up again on every page change. A position other than 0 or 1 would
        // give both labels the unselected background and colour.
        activity.findViewById<TextView>(R.id.tv_how_to_use)
            .setBackgroundResource(if (position == 0) 2131231103 else 2131230815)
        activity.findViewById<TextView>(R.id.tv_live_sample)
            .setBackgroundResource(if (position == 1) 2131231103 else 2131230815)
        activity.findViewById<TextView>(R.id.tv_how_to_use)
            .setTextColor(if (position == 0) activity.resources.getColor(2131099910) else activity.resources.getColor(2131099704))
        activity.findViewById<TextView>(R.id.tv_live_sample)
            .setTextColor(if (position == 1) activity.resources.getColor(2131099910) else activity.resources.getColor(2131099704))
    }
}
