/*
 * Handles the choice made in the scene type dialog by opening the editor activity for that type
 * through the fragment's result launcher, then closing the dialog.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.live.SceneDto
import ai.cyvato.dh_live.ui.activity.live.AISmartCustomEditActivity
import ai.cyvato.dh_live.ui.activity.live.AISmartGoodsEditActivity
import ai.cyvato.dh_live.ui.activity.live.AISmartPrepareEditActivity
import android.content.Intent
import app.live.dialog.ActionChoiceDialog

/**
 * 场景编辑对话选项列表
 */
class SceneAddTypeListener(private val scene: SceneEditFragment)
    : ActionChoiceDialog.ActionChoiceListener {
    override fun onOptionSelected(
        key: Int
    ) {
        // Keys 1, 3 and 4 each open their own editor with a fresh SceneDto of that type; any other
        // key opens nothing and only closes the dialog.
        when (key) {
            1 -> {
                val intent = Intent(scene.mContext, AISmartGoodsEditActivity::class.java)
                // No editPosition extra is sent, so the fragment's result handler reads -1 and
                // appends the returned scene to the end of the list.
                intent.putExtra("item", SceneDto(1))
                scene.activityLauncher.launch(intent, null)
            }
            3 -> {
                val intent = Intent(scene.mContext, AISmartPrepareEditActivity::class.java)
                intent.putExtra("item", SceneDto(3))
                scene.activityLauncher.launch(intent, null)
            }
            4 -> {
                val intent = Intent(scene.mContext, AISmartCustomEditActivity::class.java)
                intent.putExtra("item", SceneDto(4))
                scene.activityLauncher.launch(intent, null)
            }
        }
        scene.sceneTypeDialog?.dismiss()
    }

}
