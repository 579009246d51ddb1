/*
 * Confirm callback for removing one scene: the left button deletes the row at the stored position,
 * and the right button only closes the dialog.
 */
package app.audio.group

import app.live.dialog.DetailDialog

// 删除确认点击
class SceneDeleteListener(private val scene: SceneEditFragment, private val position: Int)
    : DetailDialog.ConfirmCallback {
    override fun onLeftClick(
        left: String,
        extra: Array<Any>?
    ) {
        scene.confirmDialog?.dismiss()
        // The position was captured when the menu opened, so it is checked against the current
        // list size; an out-of-range value removes nothing.
        if (position >= 0 && position < scene.scenes.size) {
            scene.sceneAdapter?.let {
                scene.scenes.removeAt(position)
                it.notifyItemRangeRemoved(position, 1)
            }
        }
        scene.updateLayoutVisibility()
    }

    override fun onRightClick(
        right: String,
        extra: Array<Any>?
    ) {
        scene.confirmDialog?.dismiss()
    }

}
