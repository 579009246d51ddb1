/*
 * Wraps one live course item under the live_videoCourse key.
 */
package ai.cyvato.dh_live.bean.live

import ai.cyvato.dh_live.bean.live.item.LiveCourseItemBean

/**
 * 直播课buff
 */
class LiveCourseBean {
    var live_videoCourse: LiveCourseItemBean? = null
}
