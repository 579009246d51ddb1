/*
 * Screen for composing an auto-reply list and its interval. It copies the constructor's list into
 * items and shows them in a swipeable, draggable list, keeping the count and empty-state views in
 * step with each change. Rows are added or edited through an editor activity whose result is
 * merged back by position, removed through a swipe menu, and reordered through
 * AutoReplyDragCallback.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.activity.live.AutoReplyFileScriptEditActivity
import ai.cyvato.dh_live.ui.activity.live.AutoReplyTextScriptEditActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import app.live.detail.BaseFragment
import app.live.dialog.AutoReplyDialog
import app.ui.adapter.AutoReplyAdapter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import unnamed.AutoReplyClickListener

class AutoReplyListFragment(
    var interval: Int,
    val list: ArrayList<AutoReplyInfo>,
    val callback: AutoReplyCallback,
    val useFileScript: Boolean
) : BaseFragment() {
    // The fragment manager restores a fragment through a constructor without arguments; the host
    // activity's onCreate then replaces it with one built from the room.
    constructor() : this(0, ArrayList(), object : AutoReplyCallback {
        override fun onResult(interval: Int, replyList: ArrayList<AutoReplyInfo>) {}
        override fun onFinish() {}
    }, false)

    var adapter: AutoReplyAdapter? = null
    var touchHelper: ItemTouchHelper? = null
    var intervalDialog: AutoReplyDialog? = null
    /**
     * Working copy the screen edits: adding, removing or replacing entries here leaves the list
     * passed to the constructor unchanged.
     */
    val items = ArrayList<AutoReplyInfo>()

    interface AutoReplyCallback {
        fun onResult(interval: Int, replyList: ArrayList<AutoReplyInfo>)
        fun onFinish()
    }

    companion object {
        /**
         * Picks the file-script or text-script editor by useFileScript and passes the row position
         * and item; the position returned in the result decides whether the item replaces a row or
         * is appended.
         */
        @JvmStatic
        fun launchEditor(fragment: AutoReplyListFragment, position: Int, item: AutoReplyInfo?) {
            fragment.apply {
                val intent = Intent(
                    mContext,
                    if (useFileScript) AutoReplyFileScriptEditActivity::class.java
                    else AutoReplyTextScriptEditActivity::class.java
                )
                intent.putExtra("editPosition", position)
                intent.putExtra("item", item)
                editorLauncher.launch(intent)
            }
        }
    }

    /**
     * Registered during construction, because the activity-result API requires registration before
     * the fragment is created. A negative editPosition, or none (defaults to -1), appends the
     * item, but only while adapter exists; 0 to size-1 replaces that row; anything else is
     * dropped, e.g. position 5 with 3 items. Canceled results are ignored.
     */
    val editorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data ?: return@registerForActivityResult
            val info = data.getSerializableExtra("item") as AutoReplyInfo
            val position = data.getIntExtra("editPosition", -1)
            if (position < 0) {
                adapter?.apply {
                    val start = items.size
                    items.add(info)
                    notifyItemRangeInserted(start, 1)
                }
            } else if (position < items.size) {
                items[position] = info
                adapter?.notifyItemChanged(position)
            }
            updateEmptyState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_compose_auto_reply_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(tag, "onViewCreated")
        // Reset from list whenever the view is created, so each view starts from the constructor's
        // contents.
        items.clear()
        items.addAll(list)

        // Each control gets an AutoReplyClickListener told apart by the integers 0 to 3.
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener(AutoReplyClickListener(0, this))
        view.findViewById<TextView>(R.id.tv_ignore).setOnClickListener(AutoReplyClickListener(1, this))
        view.findViewById<TextView>(R.id.tv_next).setOnClickListener(AutoReplyClickListener(2, this))
        view.findViewById<TextView>(R.id.tv_add).setOnClickListener(AutoReplyClickListener(3, this))

        adapter = AutoReplyAdapter(mContext, items, AutoReplyItemListener(this))
        val rvKeys = view.findViewById<SwipeRecyclerView>(R.id.rv_keys)
        rvKeys.setSwipeMenuCreator(swipeMenuCreator)
        rvKeys.setOnItemMenuClickListener(menuClickListener)
        rvKeys.adapter = adapter
        touchHelper = ItemTouchHelper(AutoReplyDragCallback(this)).apply { attachToRecyclerView(rvKeys) }

        view.findViewById<TextView>(R.id.tv_interval).apply {
            setOnClickListener(IntervalClickListener(this@AutoReplyListFragment))
            // A non-positive interval is replaced with 60 and stored back, so the field and label
            // agree, e.g. 0 shows as 60s.
            if (interval <= 0) interval = 60
            val text = "${interval}s"
            setText(text)
        }
        updateEmptyState()
    }

    /**
     * Uses requireView, so it throws when no view exists. With any items, the count, list and left
     * label show and tv_ignore hides; with none this reverses, using INVISIBLE so the layout keeps
     * its space.
     */
    fun updateEmptyState() {
        requireView().findViewById<TextView>(R.id.tv_keys_count).apply {
            text = requireContext().getString(R.string.auto_reply_list_count, items.size)
            if (items.size > 0) {
                requireView().findViewById<TextView>(R.id.tv_keys_left).visibility = View.VISIBLE
                visibility = View.VISIBLE
                requireView().findViewById<SwipeRecyclerView>(R.id.rv_keys).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_ignore).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_keys_left).visibility = View.INVISIBLE
                visibility = View.INVISIBLE
                requireView().findViewById<SwipeRecyclerView>(R.id.rv_keys).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_ignore).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Gives every row the same single delete item on its right side; the row index i is unused.
     */
    val swipeMenuCreator = SwipeMenuCreator { _, right, i ->
        val deleteItem = SwipeMenuItem(mContext)
            .apply {
                setBackgroundColor(0x0FF53F3F)
                setImage(R.mipmap.icon_swipe_delete)
                setWidth(333)
                setHeight(-1)
            }
        right.addMenuItem(deleteItem)
    }

    /**
     * The menu is closed first, and a position outside items removes nothing. The count is
     * refreshed either way.
     */
    val menuClickListener = OnItemMenuClickListener { bridge, position ->
        bridge.closeMenu()
        if (position in 0 until items.size) {
            adapter?.apply {
                items.removeAt(position)
                notifyItemRangeRemoved(position, 1)
            }
        }
        updateEmptyState()
    }
}
