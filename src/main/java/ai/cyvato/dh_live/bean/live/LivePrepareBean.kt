/*
 * Carries video, goods and scene ids, a url and an index defaulting to 0.
 */
package ai.cyvato.dh_live.bean.live

class LivePrepareBean {
    var mVideoId: Int? = null
    var mGoodsId: Int? = null
    var mSceneId: Int? = null
    var mUrl: String? = null
    var mIndex: Int = 0
}
