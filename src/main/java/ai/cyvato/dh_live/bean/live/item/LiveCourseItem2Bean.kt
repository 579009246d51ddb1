/*
 * Holds an optional videoList of LiveCourseItem3Bean entries, null until assigned.
 */
package ai.cyvato.dh_live.bean.live.item

import java.util.ArrayList

class LiveCourseItem2Bean {

    var videoList:ArrayList<LiveCourseItem3Bean>? = null

}
