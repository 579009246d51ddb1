/*
 * Maps each live status code from 0 to 4 onto a display label and a mipmap icon resource.
 */
package ai.cyvato.dh_live.bean.live

import ai.cyvato.dh_live.R

enum class LiveStatusEnum(var mStatus:Int, var mDetail:String, var mIcon: Int) {
    EDITING(0,"话术编辑中",R.mipmap.live_status_editing),
    PREPARING(1,"资源准备中",R.mipmap.live_status_preparing),
    WAIT(2,"待开播",R.mipmap.live_status_wait),
    LIVING(3,"PC直播中",R.mipmap.live_status_living),
    ERROR(4,"资源准备失败",R.mipmap.live_status_error)
}
