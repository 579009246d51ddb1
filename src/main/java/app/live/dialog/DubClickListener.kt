/*
 * Handles the clickable controls of AnchorDubDialog, where index picks the action: 0 confirm, 1
 * settings, 2 open search, 3 cancel search. Confirm either passes a free or owned dub to the
 * dialog's callback, or shows a progress dialog and posts an order request handled by
 * GenerateOrderCallback. Settings stops any audition and replaces the settings dialog. The search
 * actions swap the search row with the current-info row; cancel also clears the key and reloads
 * every list.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.util.Log
import android.view.View
import app.cache.ApiConfig
import app.cache.ToastUtil
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.PostRequest
import kotlinx.android.synthetic.main.dialog_anchor_dub.*

class DubClickListener(private val index:Int,private val dialog:AnchorDubDialog):View.OnClickListener{
    override fun onClick(v: View?) {
        when (index) {
        //确定
        0 -> {
            // The toast after this block shows only when mSelect is null, because both branches
            // return Unit.
            dialog.mSelect?.let {
                // Example: isFree=0 with hasBought=false places an order first, while isFree=1 or
                // hasBought=true goes straight to onDubChosen.
                if (it.isFree == 0 && !it.hasBought) {
                    //如果是收费配音，先下单
                    dialog.loadingDialog?.dismiss()
                    val loadingDialog = MessageDialog(dialog.mContext, {}, false)
                    loadingDialog.message = "订单生成中"
                    dialog.loadingDialog = loadingDialog
                    loadingDialog.show()
                    val url = ApiConfig.GENERATE_ORDER_URL
                    val httpParams = HttpParams()
                    httpParams.put("live_tts_model_switch_id", it.live_tts_model_switch_id)
                    Log.e("123", "generateOrder url: $url")
                    val request = PostRequest<JSONObject>(url)
                    // The request is tagged with the dialog, so OkGo can cancel it by that tag.
                    request.tag(dialog)
                    request.params(httpParams)
                    request.execute(GenerateOrderCallback(dialog, it))
                } else {
                    //修改配音
                    dialog.callback?.onDubChosen(it)
                }
            }?: ToastUtil.showText("请选择一个主播配音")
        }
        //设置
        1 -> {
            dialog.mSelect?.let { select ->
                dialog.stopPlayback()
                // The old settings dialog is closed first, so only one is on screen.
                dialog.mDialog?.apply {
                    if (isShowing) {
                        dismiss()
                    }
                }
                dialog.mDialog = DubSettingsDialog(dialog.mContext, select, true)
                dialog.mDialog?.show()
            }

        }
        //搜索
        2 -> {
            dialog.run {
                layout_search.visibility = View.VISIBLE
                layout_current_info.visibility = View.INVISIBLE
                et_search.requestFocus()
                et_search.requestFocusFromTouch()
                callback?.onSearchFieldShown(et_search)
            }
        }
        //取消搜索
        3 -> {
            dialog.run {
                et_search.setText("")
                tv_search.text = mContext.getString(R.string.search)
                layout_search.visibility = View.INVISIBLE
                layout_current_info.visibility = View.VISIBLE
                tv_search_cancel.requestFocus()
                tv_search_cancel.requestFocusFromTouch()
                callback?.onSearchToggled()
                // The field was just cleared, so searchKey becomes empty and every list reloads
                // with no filter.
                searchKey = et_search.text.toString()
                AnchorDubDialog.applySearch(dialog, searchKey)
            }
        }
    }
    }
}
