/*
 * Describes one playable item: each nullable field starts null, while three non-null m-prefixed
 * fields carry local values with fixed defaults.
 */
package ai.cyvato.dh_live.bean.live.item

/**
 * 播放对象
 */
class PlayListDto {

    var id //id
            : Int? = null
    var materialId //素材id（视频id）
            : Int? = null
    var materialName //视频名字
            : String? = null
    var playUrl //视频地址
            : String? = null
    var videoDuration //视频时长
            : Int? = null
    var del //逻辑删除字段
            : Int? = null
    var scenesId //场景id
            : Int? = null
    var scenesUid //场景uid
            : String? = null
    var playlistOrder //播放顺序（0顺序播放，1随机播放）
            : Int? = null
    var content //播放文案
            : String? = null
    var createdTime //创建时间
            : String? = null
    var createdBy //创建人
            : String? = null
    var companyId //公司id
            : String? = null
    var redordUrl //录制视频地址
            : String? = null
    var duration //时长
            : Int? = null
    var materialMainId //主播id
            : Int? = null

    /**
     * mSceneId and mGoodsId start at 0, while mIndex starts at -1, a value that no zero-based
     * position can take.
     */
    var mSceneId = 0
    var mGoodsId = 0 // 课程id
    var mIndex = -1

    /**
     * Prints only id and playUrl; a null in either appears as the text null.
     */
    override fun toString(): String {
        return "id: $id playUrl: $playUrl"
    }


}
