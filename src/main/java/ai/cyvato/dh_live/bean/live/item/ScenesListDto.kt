/*
 * Describes one scene that owns a nullable list of PlayListDto items, plus three non-null local
 * fields with defaults.
 */
package ai.cyvato.dh_live.bean.live.item

import java.util.ArrayList

/**
 * 场景对象
 */
class ScenesListDto {

    var id: Int? = null
    var scenesUid: String? = null
    var scenesName: String? = null
    var coverUrl: String? = null
    var playUrl: String? = null
    var del: Int? = null
    var duration: Int? = null
    var liveId: Int? = null
    var scenesConf: String? = null
    var voiceType // 0 大众话术 1行业话术2通用话术
            : Int? = null
    var livegoodsId: Int? = null
    var createdTime //创建时间
            : String? = null
    var createdBy: String? = null
    var companyId: String? = null
    var playListDtoList: ArrayList<PlayListDto>? = null
    /**
     * mGoodsId starts at 0; mSceneIndex and mIndex start at -1, apart from any zero-based
     * position.
     */
    var mGoodsId = 0 // 课程id
    var mSceneIndex = -1
    var mIndex = -1

    /**
     * Only scenesName is printed; a null prints as null.
     */
    override fun toString(): String {
        return "scenesName: $scenesName"
    }
}
