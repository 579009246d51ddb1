/*
 * Reacts to actions on scene rows: a tap opens an option menu, the move callback begins a manual
 * drag, and the more action reopens the scene's editor. Editor results come back through the
 * fragment's launcher, which uses editPosition to replace that row.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.live.SceneDto
import ai.cyvato.dh_live.ui.activity.live.AISmartCustomEditActivity
import ai.cyvato.dh_live.ui.activity.live.AISmartGoodsEditActivity
import ai.cyvato.dh_live.ui.activity.live.AISmartPrepareEditActivity
import android.content.Intent
import android.util.Log
import app.live.dialog.PlaylistDialog
import app.ui.adapter.SceneAdapter

// 列表项点击（菜单）
class SceneItemListener(private val scene: SceneEditFragment) : SceneAdapter.OnSceneActionListener {
    override fun onSceneClick(position: Int, item: SceneDto) {
        // A menu still showing is closed first, so the fragment holds only one choice dialog.
        if (scene.choiceDialog?.isShowing == true) {
            scene.choiceDialog?.dismiss()
        }
        // 根据类型获取操作列表
        val options = if (item.sceneType == 3) {
            arrayOf("删除", "取消")
        } else {
            arrayOf("重命名", "删除", "取消")
        }
        // 选择列表
        val options1 = arrayListOf(*options)
        scene.choiceDialog = PlaylistDialog(
            scene.mContext,
            options1,
            SceneOptionListener(scene, position, item))
        scene.choiceDialog?.show()
    }

    override fun onMoveStart(holder: SceneAdapter.SceneViewHolder) {
        Log.e("123", "onMoveDown, holder: $holder")
        val touchHelper = scene.itemTouchHelper
        // Before onViewCreated there is no helper, and nothing happens.
        if (touchHelper != null) {
            // 手动开始拖拽
            touchHelper.startDrag(holder)
        }
    }

    override fun onMoreClick(position: Int, item: SceneDto) {
        // Types other than 1, 3 and 4 open nothing.
        when (item.sceneType) {
            1 -> {
                val intent = Intent(scene.mContext, AISmartGoodsEditActivity::class.java)
                intent.putExtra("editPosition", position)
                intent.putExtra("item", item)
                scene.activityLauncher.launch(intent, null)
            }
            3 -> {
                val intent = Intent(scene.mContext, AISmartPrepareEditActivity::class.java)
                intent.putExtra("editPosition", position)
                intent.putExtra("item", item)
                scene.activityLauncher.launch(intent, null)
            }
            4 -> {
                val intent = Intent(scene.mContext, AISmartCustomEditActivity::class.java)
                intent.putExtra("editPosition", position)
                intent.putExtra("item", item)
                scene.activityLauncher.launch(intent, null)
            }
        }
    }

}
