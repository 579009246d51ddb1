/*
 * Hosts the editable list of live scenes: it copies the given scenes into its own list when the
 * view is created, shows them in a swipeable, draggable list, and switches between the list and an
 * empty view. Rows are added or replaced when an editor activity returns, and removed through the
 * swipe menu or the delete confirmation. The listener classes receive this fragment and change
 * scenes, sceneAdapter and the dialog fields directly, so they all act on the list the adapter was
 * given in onViewCreated.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.SceneDto
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import app.live.detail.BaseFragment
import app.live.dialog.ActionChoiceDialog
import app.live.dialog.DetailDialog
import app.live.dialog.PlaylistDialog
import app.live.dialog.SceneNameDialog
import unnamed.ActionClickListener
import app.ui.adapter.SceneAdapter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class SceneEditFragment(
    var ori: ArrayList<SceneDto>,
    var saveCallback: SceneSaveCallback?
) : BaseFragment() {
    // The fragment manager restores a fragment through a constructor without arguments; the host
    // activity's onCreate then replaces it with one built from the room.
    constructor() : this(ArrayList(), null)

    /**
     * Null until onViewCreated; code that changes scenes skips the removal or insertion while it
     * is null.
     */
    var sceneAdapter: SceneAdapter? = null
    /**
     * Created in onViewCreated; SceneItemListener.onMoveStart uses it to start a drag by hand.
     */
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * The adapter is given this same list, so positions checked against scenes match its rows.
     */
    var scenes = ArrayList<SceneDto>()
    /**
     * One instance of each dialog is kept here so a listener can dismiss the current one before
     * showing a new one.
     */
    var sceneTypeDialog: ActionChoiceDialog? = null
    var choiceDialog: PlaylistDialog? = null
    var confirmDialog: DetailDialog? = null
    var goodsNameDialog: SceneNameDialog? = null

    // 滑动删除菜单
    val swipeMenuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, position: Int) {
            val deleteItem = SwipeMenuItem(mContext)
            deleteItem.setBackgroundColor(267730751)
            deleteItem.setImage(R.mipmap.icon_del_again)
            deleteItem.setWidth(333)
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            swipeRightMenu.addMenuItem(deleteItem)
        }
    }

    // 删除（右侧）
    var menuClickListener = OnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->
        menuBridge.closeMenu()
        // The index is checked against the current list, and the row is removed only once the
        // adapter exists.
        if (position in scenes.indices) {
            sceneAdapter?.let {
                scenes.removeAt(position)
                it.notifyItemRangeRemoved(position, 1)
            }
        }
        updateLayoutVisibility()
    }

    // 启动器
    var activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { resultIntent ->
                val scene = resultIntent.getSerializableExtra("item") as SceneDto
                // -1 marks a new scene, as from SceneAddTypeListener; onMoreClick sends the row
                // index for an edit. With 3 scenes, -1 appends at index 3, 1 replaces row 1, and 7
                // is ignored.
                val position = resultIntent.getIntExtra("editPosition", -1)
                if (position < 0) {
                    sceneAdapter?.let {
                        val size = scenes.size
                        scenes.add(scene)
                        it.notifyItemRangeInserted(size, 1)
                    }
                } else if (position < scenes.size) {
                    scenes[position] = scene
                    sceneAdapter?.notifyItemChanged(position)
                }
                updateLayoutVisibility()
            }
        }
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        pContainer: ViewGroup?,
        pSavedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scene_edit, pContainer, false)
    }

    /**
     * Needs the view to exist, since requireView throws otherwise; INVISIBLE keeps the bottom
     * bar's space while the empty layout shows.
     */
    fun updateLayoutVisibility() {
        if (scenes.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, pSavedInstanceState: Bundle?) {
        Log.e(tag, "onViewCreated")
        // Each new view resets scenes to the contents of ori, so the list shown always starts from
        // ori.
        scenes.clear()
        scenes.addAll(ori)
        // 标题栏
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(ActionClickListener(0, this))
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener(ActionClickListener(1, this))
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(ActionClickListener(2, this))
        // 场景列表
        sceneAdapter = SceneAdapter(mContext, scenes, SceneItemListener(this))
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_group).run {
            setSwipeMenuCreator(swipeMenuCreator)
            // Item的Menu点击。
            setOnItemMenuClickListener(menuClickListener)
            setAdapter(sceneAdapter)
        }
        // Attached to the same list view, so SceneDragCallback reorders scenes during drags.
        itemTouchHelper = ItemTouchHelper(SceneDragCallback(this)).apply {
            attachToRecyclerView(requireView().findViewById(R.id.rv_group))
        }
        // Sets the initial state, showing the empty layout when ori was empty.
        updateLayoutVisibility()
    }

    // 保存回调接口
    interface SceneSaveCallback {
        fun onScenesSaved(scenes: ArrayList<SceneDto>)
    }
}
