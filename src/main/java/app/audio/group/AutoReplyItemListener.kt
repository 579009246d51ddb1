/*
 * Forwards a tap on an auto-reply row to AutoReplyListFragment.launchEditor, passing the row's
 * position and item.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import app.ui.adapter.AutoReplyAdapter

class AutoReplyItemListener(val owner : AutoReplyListFragment) : AutoReplyAdapter.AutoReplyListener {

    override fun onAutoReplyClick(position: Int, item: AutoReplyInfo?) {
        AutoReplyListFragment.launchEditor(owner, position, item)
    }
}
