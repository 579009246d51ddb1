package ai.cyvato.dh_live.bean.live.item

/**
 * Every field is nullable and starts null, so a missing value reads as null, never as 0 or an
 * empty string.
 */
class LiveMaterial {

    var abbreviation //字符串简写
            : String? = null
    var calssType //1 公用 2 自用
            : Int? = null
    var companyId //公司id
            : String? = null
    var content //内容
            : String? = null
    var createdBy //创建人
            : String? = null
    var createdTime: String? = null
    var del //删除状态（0正常1已删除）
            : Int? = null
    var duration //视频时间
            : Int? = null
    var goodsId //课程id
            : Int? = null
    var hashCode: String? = null
    var id: Int? = null
    var localUrl: String? = null
    var materialId //素材的id
            : Int? = null
    var materialName //视频名字
            : String? = null
    var orders //排序
            : Int? = null
    var redordUrl //录制地址
            : String? = null
    var updatedTime //更新时间
            : String? = null
    /**
     * Code 3 has no listed meaning here.
     */
    var uploadStatus //上传状态 0 = 上传中 1 = 上传成功 2 = 上传失败 4 = 上传暂停 5 = 检测中 6 = 检测失败
            : Int? = null
}
