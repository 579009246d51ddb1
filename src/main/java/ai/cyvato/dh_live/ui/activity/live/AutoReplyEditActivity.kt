/*
 * Shows a live's auto-reply entries in a RecyclerView and lets the user append new empty entries.
 * onCreate copies the reply list from the serialized LiveDetailBean extra into replyList, which
 * backs the ReplyKeyAdapter.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.ui.adapter.ReplyKeyAdapter
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AutoReplyEditActivity : BaseActivity() {
    private var adapter: ReplyKeyAdapter? = null
    private val replyList: ArrayList<AutoReplyInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_reply_edit)
        // The extra must be present and must be a LiveDetailBean, or the cast throws.
        val detail = intent.getSerializableExtra("LiveDetailBean") as LiveDetailBean
        // Only the list is copied; the AutoReplyInfo objects inside are the same ones the
        // deserialized detail holds.
        replyList.addAll(detail.autoReplyList)
        detail.replyInterval
        adapter = ReplyKeyAdapter(mContext, replyList, ReplyKeyListener())
        val recyclerView = findViewById<RecyclerView>(R.id.rv_reply)
        recyclerView.adapter = adapter
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val group = AutoReplyInfo()
            val info = AudioNetworkInfo()
            // Each new group starts with one empty audio entry.
            group.audioList.add(info)
            // 新增一组
            adapter?.let {
                // The insert position is the old size, so with 3 items the new group lands at
                // index 3 and only that row is notified.
                val position = it.items.size
                it.items.add(group)
                it.notifyItemRangeInserted(position, 1)
            }
        }
    }

    /**
     * The empty body compiles only because every member of the callback interface has a default.
     */
    class ReplyKeyListener : ReplyKeyAdapter.ReplyKeyCallback
}
