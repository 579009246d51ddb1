/*
 * Handles a tap on a voice row. An unselected row, or a selected row that is not playing, goes to
 * the fragment's selectDub. A tap on the playing row asks the hosting LiveActivity or
 * AudioTextConfigActivity to pause, and any other host ignores it.
 */
package app.live.detail

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.ui.adapter.AnchorDubAdapter

class DubItemClickListener(val fragment: DubListFragment2) :
    AnchorDubAdapter.OnAnchorDubClickListener {
    override fun onItemSelected(position: Int, bean: AnchorDubBean) {
        if (!bean.select) {
            // 选择当前项目
            fragment.selectDub(bean)
        } else if (bean.select && !bean.playing) {
            // 已选中但未播放
            fragment.selectDub(bean)
        } else {
            // 暂停播放
            fragment.activity?.let {
                if (it is LiveActivity) {
                    // 点击了正在播放的项目，说明是暂停
                    it.notifyDubPause()
                } else if (it is AudioTextConfigActivity) {
                    it.notifyDubPause()
                }
            }
        }
    }
}
