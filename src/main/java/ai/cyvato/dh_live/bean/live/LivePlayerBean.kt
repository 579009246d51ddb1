package ai.cyvato.dh_live.bean.live

import o.f.a.a.v1

class LivePlayerBean {

    /**
     * Stays 0 until a prepare time is stored.
     */
    var mLastPrepareTime: Long = 0L

    var mPlayer: v1? = null
    var mPrepareBean: LivePrepareBean? = null

}
