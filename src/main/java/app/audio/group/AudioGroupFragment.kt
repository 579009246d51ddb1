/*
 * Lets the user edit a list of audio live groups and hand it back through submitListener. When the
 * view is created, the fragment copies lastGroups into its own groups list and shows them in a
 * swipeable SwipeRecyclerView through AudioGroupAdapter. The list changes through a swipe delete,
 * the result of the group editing screen (importLauncher), the result of script selection
 * (marketLauncher) and drag through AudioGroupDragCallback. After each change, refreshList posts
 * an UpdateTotalDurationTask to the UI thread, but only while the fragment is added. submitGroups
 * checks the list before onSubmit receives it.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.manager.StoreDataManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import app.cache.ToastUtil
import app.live.detail.BaseFragment
import app.live.dialog.DetailDialog
import app.live.dialog.PlaylistDialog
import app.live.dialog.RenameDialog
import app.ui.adapter.AudioGroupAdapter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import unnamed.ScriptMenuClickListener

class AudioGroupFragment(
    var lastGroups: ArrayList<AudioLiveGroup>,
    var submitListener: GroupsSubmitListener
) :
    BaseFragment() {
    // The fragment manager restores a fragment through a constructor without arguments; the host
    // activity's onCreate then replaces it with one built from the room.
    constructor() : this(ArrayList(), object : GroupsSubmitListener {
        // Does nothing, so a submit from a fragment built by this constructor reaches no listener.
        override fun onSubmit(isSave: Boolean, list: ArrayList<AudioLiveGroup>?) {}
    })

    var tipDialog: DetailDialog? = null
    var groupAdapter: AudioGroupAdapter? = null
    /**
     * Holds the current row menu; AudioGroupItemListener dismisses an open one before it replaces
     * it, so at most one menu is showing.
     */
    var menuDialog: PlaylistDialog? = null
    var loadingDialog: RenameDialog? = null
    /**
     * Working list; onViewCreated refills it from lastGroups, and every edit path changes this
     * list, not lastGroups.
     */
    var groups = ArrayList<AudioLiveGroup>()

    /**
     * recyclerView的滑动删除菜单创建监听器
     */
    val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        val deleteItem = SwipeMenuItem(mContext)
        deleteItem.setBackgroundColor(267730751)
        deleteItem.setImage(2131624189)
        deleteItem.setWidth(333)
        // -1 is the MATCH_PARENT value, so the delete item fills the full row height.
        deleteItem.setHeight(-1)
        // Only the right-hand menu receives an item.
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * recyclerView的滑动删除菜单行为监听器
     * 主要用于 点击删除分组
     */
    var swipeMenuClickListener: OnItemMenuClickListener = object : OnItemMenuClickListener {
        override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
            // The menu is closed even when the position check below rejects the row.
            menuBridge.closeMenu()
            // Stale positions are ignored, for example -1 or 3 when groups has 3 entries, but
            // refreshList still runs.
            if (adapterPosition in 0 until groups.size) { // 删除 数据
                // Before onViewCreated there is no adapter, so nothing is removed.
                groupAdapter?.let { adapter ->
                    groups.removeAt(adapterPosition)
                    // Must follow removeAt with the same index, so the adapter drops exactly the
                    // row that left groups.
                    adapter.notifyItemRemoved(adapterPosition)
                }
            }
            refreshList(this@AudioGroupFragment)
        }
    }

    /**
     * 分组编辑页返回回调
     * 更新对应分组的话术列表和播放顺序
     */
    var importLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val resultIntent = result.data
            if (resultIntent != null) {
                // The default of -1 makes a missing extra fail the range check below, so nothing
                // is updated.
                val groupPosition = resultIntent.getIntExtra("GroupPosition", -1)
                val list =
                    resultIntent.getSerializableExtra("list") as List<AudioNetworkInfo>
                // Defaults to 2 when the editing screen sends no playOrder.
                val playOrder = resultIntent.getIntExtra("playOrder", 2)
                Log.e("123", "groupPosition:$groupPosition")
                Log.e("123", "playOrder:$playOrder")
                Log.e("123", "list:" + list.size)
                // With 3 groups, positions 0 to 2 are updated and 3 is ignored.
                if (groupPosition >= 0 && groupPosition < groups.size) { // 更新 数据
                    // The audio list is replaced in place, so the same AudioLiveGroup object,
                    // which lastGroups also references, now holds the edited list.
                    groups[groupPosition].audioList.clear()
                    groups[groupPosition].audioList.addAll(list)
                    groups[groupPosition].playOrder = playOrder
                    // Rebinds only the edited row; refreshList then updates the total duration.
                    groupAdapter?.notifyItemChanged(groupPosition)
                    refreshList(this)
                }
            }
        }
    }

    /**
     * 选择分场脚本返回回调
     * 按脚本阶段生成话术组并追加到列表
     */
    var marketLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The script is read from StoreDataManager, not from the result intent, so the
            // selection screen must set currentScript before it returns RESULT_OK.
            val script = StoreDataManager.getInstance().currentScript
            Log.e("123", "marketLauncher RESULT_OK marketInfo: $script")
            val list = ArrayList<AudioLiveGroup>()
            // A null script or stageList leaves the list empty, and nothing is appended.
            script?.stageList?.forEach { stage ->
                val group = AudioLiveGroup().apply {
                    name = stage.stageName
                    stage.detailList?.forEach { detail ->
                        val audioInfo = AudioNetworkInfo.fromMarket(detail)
                        audioList.add(audioInfo)
                    }
                }
                list.add(group)
            }
            // New groups are added through the adapter's appendGroups, not by editing groups here.
            groupAdapter?.appendGroups(list)
            refreshList(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_audio_group, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(tag, "onViewCreated")
        // Clearing first means each recreated view starts again from lastGroups and drops edits
        // that were never submitted.
        groups.clear()
        groups.addAll(lastGroups)

        // The five controls share one listener type and are told apart only by the index, 0 to 4,
        // passed with this fragment.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(ScriptMenuClickListener(0, this))
        requireView().findViewById<LinearLayout>(R.id.layout_create_group).setOnClickListener(ScriptMenuClickListener(1, this))
        requireView().findViewById<LinearLayout>(R.id.layout_import_group).setOnClickListener(ScriptMenuClickListener(2, this))
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener(ScriptMenuClickListener(3, this))
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(ScriptMenuClickListener(4, this))

        // Built after groups is filled; row taps and "more" taps go to AudioGroupItemListener.
        groupAdapter = AudioGroupAdapter(mContext, groups, AudioGroupItemListener(this))
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_group).setSwipeMenuCreator( swipeMenuCreator )
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_group).setOnItemMenuClickListener( swipeMenuClickListener )
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_group).adapter = groupAdapter

        val callback = AudioGroupDragCallback(this)
        val touchHelper = ItemTouchHelper(callback)
        // Drag handling sits on the same recycler as the swipe menu.
        touchHelper.attachToRecyclerView(requireView().findViewById<SwipeRecyclerView>(R.id.rv_group))

        // Computes the first total-duration display; runOnUiThread runs it at once, because
        // onViewCreated is already on the UI thread.
        val runnable = UpdateTotalDurationTask(this)
        if (isAdded) {
            requireActivity().runOnUiThread(runnable)
        }
    }

    companion object {
        @JvmStatic
        fun submitGroups(fragment: AudioGroupFragment,isSave:Boolean) {
            if (fragment.groups.size != 0) {
                var isRight = true
                for (group in fragment.groups) {
                    if (group.audioList.size == 0) {
                        isRight = false
                        break
                    }
                }
                if (isRight) {
                    fragment.submitListener.onSubmit(isSave,fragment.groups)
                } else {
                    ToastUtil.showText("话术组中的话术不能为空")
                }
            } else {
                ToastUtil.showText("请添加话术组")
            }
        }

        /**
         * The isAdded check skips detached fragments, where requireActivity would throw.
         */
        fun refreshList(fragment: AudioGroupFragment) {
            val runnable = UpdateTotalDurationTask( fragment )
            if (fragment.isAdded) {
                fragment.requireActivity().runOnUiThread(runnable)
            }
        }
    }

    /**
     * submitGroups passes the fragment's groups list, which is never null.
     */
    interface GroupsSubmitListener {
        fun onSubmit(isSave: Boolean,list: ArrayList<AudioLiveGroup>?)
    }

}
