/*
 * Handles the edit, open and delete actions of a live list row for LiveListFragment. Each action
 * ignores a null bean, then shows a dialog or sends an OkGo request whose result goes to a
 * separate callback class that is given the fragment. Requests are tagged with the fragment, so
 * OkGo can cancel them together by that tag. The fragment's public deleteDialog and loadingDialog
 * fields hold the dialogs these actions create.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import android.util.Log
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.live.dialog.DetailDialog
import app.live.dialog.EditNameDialog
import app.live.dialog.MessageDialog
import app.ui.adapter.LiveDetailAdapter
import com.lzy.okgo.OkGo

/**
 * 直播项目操作监听器（编辑、打开、删除）
 */
class LiveItemActionListener(private val fragment: LiveListFragment) : LiveDetailAdapter.LiveDetailListener {

    override fun onEdit(position: Int, bean: LiveDetailBean?) {
        val detail = bean ?: return
        val dialog = EditNameDialog(fragment.mContext, detail.liveName, object : EditNameDialog.EditNameListener {
            override fun editName(name: String?) {
                // A null name sends nothing, but an empty one is not filtered here and is posted
                // as it is. The JSON body carries only the row id and the new name.
                name?.let {
                    val url = ApiConfig.URL_UPDATE_LIVE_NAME
                    val body = com.alibaba.fastjson.JSONObject().apply {
                        put("id", detail.id)
                        put("liveName", it)
                    }
                    Log.e(fragment.TAG, "update liveName: url: $url body: ${body.toJSONString()}")
                    OkGo.post<com.alibaba.fastjson.JSONObject?>(url)
                        .tag(fragment)
                        .upJson(body.toJSONString())
                        .execute(UpdateLiveNameCallback(fragment, detail, it))
                }
            }
        })
        dialog.show()
    }

    override fun onOpen(position: Int, bean: LiveDetailBean?) {
        val detail = bean ?: return
        // When offline, no request is made and the fragment's confirm dialog is shown instead.
        if (!AppUtils.isNetworkAvailable(fragment.mContext)) {
            fragment.showConfirmDialog()
        } else {
            // Any loading dialog still open is dismissed before the field is replaced, so the old
            // one is not left on screen without a reference.
            fragment.loadingDialog?.dismiss()
            fragment.loadingDialog = MessageDialog(fragment.mContext, null, false)
            fragment.loadingDialog?.message = "读取中"
            fragment.loadingDialog?.centered = true
            fragment.loadingDialog?.show()

            // The row id is appended directly to the detail URL, and the GET response goes to
            // ExtendInfoCallback together with the tapped bean.
            val url = ApiConfig.URL_LIVE_DETAIL + detail.id
            Log.e(fragment.TAG, "queryDetail: url: $url")
            OkGo.get<com.alibaba.fastjson.JSONObject?>(url)
                .tag(fragment)
                .execute(ExtendInfoCallback(fragment, detail))
        }
    }

    override fun onDelete(position: Int, bean: LiveDetailBean?) {
        val detail = bean ?: return
        // A delete dialog still showing from an earlier tap is closed before a new one takes its
        // place.
        if (fragment.deleteDialog != null && fragment.deleteDialog!!.isShowing) {
            fragment.deleteDialog?.dismiss()
        }
        fragment.deleteDialog = DetailDialog(fragment.mContext, object : DetailDialog.ConfirmCallback {
            override fun onLeftClick(tag: String, values: Array<Any>?) {
                fragment.deleteDialog?.dismiss()
                // The delete request is sent only from onLeftClick (the 删除 button); onRightClick
                // (取消) just closes the dialog.
                val url = ApiConfig.URL_DELETE_LIVE + detail.id
                Log.e(fragment.TAG, "deleteLive: url: $url")
                OkGo.get<com.alibaba.fastjson.JSONObject?>(url)
                    .tag(fragment)
                    .execute(DeleteLiveCallback(fragment))
            }

            override fun onRightClick(tag: String, values: Array<Any>?) {
                fragment.deleteDialog?.dismiss()
            }
        }, true)
        fragment.deleteDialog?.setTitleText(fragment.mContext.getString(R.string.delete))
        fragment.deleteDialog?.setContentText("确认移除该直播间吗？")
        fragment.deleteDialog?.setLeftText(fragment.mContext.getString(R.string.tv_cancel))
        fragment.deleteDialog?.setRightText(fragment.mContext.getString(R.string.tv_delete))
        fragment.deleteDialog?.setContentGravity(true)
        fragment.deleteDialog?.show()
    }
}
