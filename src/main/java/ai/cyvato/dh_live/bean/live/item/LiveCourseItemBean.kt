/*
 * Wraps one LiveCourseItem2Bean in extValueJson, so the videos sit two levels down.
 */
package ai.cyvato.dh_live.bean.live.item

class LiveCourseItemBean {

    var extValueJson:LiveCourseItem2Bean? = null
}
