/*
 * Stores the name from the scene name dialog on the scene and redraws its row.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.live.SceneDto
import app.live.dialog.SceneNameDialog

// 重命名对话框
class SceneNameListener(private val scene: SceneEditFragment, private val sceneDTO: SceneDto, private val position: Int)
    : SceneNameDialog.SceneNameListener {
    override fun onNameInputed(goodsName: String?) {
        // Type 1 scenes keep the name on their goods record; every other type keeps it as
        // customTitle.
        if (sceneDTO.sceneType == 1) {
            sceneDTO.goodsDto.goodsName = goodsName
        } else {
            sceneDTO.customTitle = goodsName
        }
        scene.sceneAdapter?.notifyItemChanged(position)
    }

}
