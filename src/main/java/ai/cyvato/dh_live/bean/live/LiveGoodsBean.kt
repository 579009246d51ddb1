/*
 * Holds one goods entry as mutable nullable fields with its material and scene lists, plus two
 * list positions that start at -1.
 */
package ai.cyvato.dh_live.bean.live

import ai.cyvato.dh_live.bean.live.item.LiveMaterial
import ai.cyvato.dh_live.bean.live.item.ScenesListDto

import java.util.ArrayList

class LiveGoodsBean {
    var choose: Int? = null
    var companyId: String? = null
    var coverUrl: String? = null
    var createdBy: String? = null
    var createdTime: String? = null
    var del: Int? = null
    var duixMaterialList: ArrayList<LiveMaterial>? = null
    var goodsDescribe: String? = null
    var goodsHave: ArrayList<String>? = null
    var goodsName: String? = null
    var goodsStatus: Int? = null
    var goodsType: Int? = null
    var id: Int? = null
    var kv: String? = null
    var nickName: String? = null
    var scenesDtoList: ArrayList<ScenesListDto>? = null
    var userName: String? = null

    // 列表索引，为了能找到列表中各自的位置
    var mIndex: Int = -1
    /**
     * Defaults to -1 the same way mIndex does.
     */
    var mSceneIndex: Int = -1

    /**
     * Reports only the goods name and scene list, leaving every other field out.
     */
    override fun toString(): String {
        return "goodsName: $goodsName scenesDtoList: $scenesDtoList"
    }

}
