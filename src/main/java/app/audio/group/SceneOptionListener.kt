/*
 * Carries out the option picked from a scene's menu: the delete label opens a confirmation bound
 * to SceneDeleteListener, and the rename label opens the name dialog bound to SceneNameListener.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.SceneDto
import app.list.picker.KeywordAdapter
import app.live.dialog.DetailDialog
import app.live.dialog.SceneNameDialog

// 列表项操作
class SceneOptionListener(private val scene: SceneEditFragment, private val position: Int, private val pDTO: SceneDto)
    : KeywordAdapter.OnKeywordClickListener {
    override fun onKeywordSelected(
        keyword: String?,
        pArgs: Array<Any?>?
    ) {
        // The menu closes first for every choice, so a label matching neither branch only closes
        // it.
        scene.choiceDialog?.dismiss()
        when (keyword) {
            "删除" -> {
                // A confirmation still on screen is closed before the field is replaced, so no
                // older dialog stays open.
                if (scene.confirmDialog != null && scene.confirmDialog!!.isShowing) {
                    scene.confirmDialog!!.dismiss()
                }
                scene.confirmDialog = DetailDialog(scene.mContext, SceneDeleteListener(scene, position), true)
                scene.confirmDialog!!.setTitleText(scene.mContext.getString(R.string.detail_interrupt_dialog_title))
                scene.confirmDialog!!.setContentText("移除的话术将不会在直播间播放，确认移除吗？")
                scene.confirmDialog!!.setLeftText(scene.mContext.getString(R.string.tv_cancel))
                scene.confirmDialog!!.setContentGravity(true)
                scene.confirmDialog!!.setRightText(scene.mContext.getString(R.string.tv_delete))
                scene.confirmDialog!!.show()
            }
            "重命名" -> {
                if (scene.goodsNameDialog != null && scene.goodsNameDialog!!.isShowing) {
                    scene.goodsNameDialog!!.dismiss()
                }
                // The position and scene captured when the menu opened are passed on unchanged.
                scene.goodsNameDialog = SceneNameDialog(scene.mContext, pDTO, SceneNameListener(scene, pDTO, position))
                scene.goodsNameDialog!!.show()
            }
        }
    }
}
