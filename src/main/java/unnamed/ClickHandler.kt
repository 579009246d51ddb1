/*
 * Routes clicks on the anchor-dub dialog's views to one of five actions chosen by mode, and every
 * branch casts target to AnchorDubDialog. Modes 0 to 2 cover back navigation, confirming the
 * chosen voice, and opening its settings dialog. Confirming either posts an order for an unpaid
 * voice or builds a LiveAnchor and hands it to the dialog's listener. Modes 3 and 4 open and close
 * the search bar, and closing also stores the search key and publishes it through
 * AnchorDubDialog.broadcastSearchKey.
 */
package unnamed

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LiveAnchor
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.audio.group.AnchorDubDialog
import app.audio.group.NoOpCallback
import app.audio.group.OrderGenerateCallback
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.live.dialog.DubSettingsDialog
import app.live.dialog.MessageDialog
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.PostRequest

/**
 * A single listener class serves several buttons: mode is fixed at construction and picks the
 * branch, while target must be an AnchorDubDialog or the casts throw ClassCastException.
 */
class ClickHandler(val mode: Int, val target: Any) : View.OnClickListener {

    /**
     * Any mode other than 0 to 4 falls through to a thrown NullPointerException.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // The dialog may no longer be attached to an activity, so a null activity makes
                // this click do nothing.
                val activity = (target as AnchorDubDialog).activity
                activity?.onBackPressed()
            }
            1 -> {
                // A null dubBean means no voice is selected, so the user only gets a toast.
                val dubBean = (target as AnchorDubDialog).dubBean

                if (dubBean != null) {
                    // An order is generated only for a voice that is not free and not yet bought;
                    // a free voice (isFree not 0) or a bought one goes straight to anchor
                    // creation.
                    if (dubBean.isFree == 0 && !dubBean.hasBought) {

                        (target as AnchorDubDialog).loadingDialog?.dismiss()

                        // The progress dialog is stored in loadingDialog so that other code
                        // holding the AnchorDubDialog can close it once the order request
                        // finishes.
                        val messageDialog = MessageDialog(
                            (target as AnchorDubDialog).mContext,
                            NoOpCallback, false
                        )
                        messageDialog.message = "订单生成中"
                        (target as AnchorDubDialog).loadingDialog = messageDialog

                        messageDialog.show()

                        val generateOrderUrl = ApiConfig.GENERATE_ORDER_URL
                        // The order request carries only the voice model switch id taken from the
                        // selected bean.
                        val params = HttpParams()
                        // 音色
                        params.put("live_tts_model_switch_id", dubBean.live_tts_model_switch_id)

                        Log.e("123", "generateOrder url: $generateOrderUrl httpParams: $params")
                        val post = PostRequest<JSONObject>(generateOrderUrl)
                        // Tagging the request with the dialog lets OkGo cancel all of the dialog's
                        // pending requests by that tag.
                        post.tag(target as AnchorDubDialog)
                        post.params(params)
                        // The response is handled by OrderGenerateCallback, which receives both
                        // the dialog and the bean it ordered for.
                        post.execute(OrderGenerateCallback(target as AnchorDubDialog, dubBean))
                    } else {
                        // The anchor name comes straight from the dialog's name field; it is not
                        // cached anywhere.
                        val ets =
                            (target as AnchorDubDialog).requireView().findViewById<View>(R.id.et_anchor_name_content) as EditText
                        val name = ets.text.toString()

                        // Blank input stops here with a toast, so no LiveAnchor is built.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.showText("请输入主播名称")
                            return
                        }

                        // An explaining style must be chosen before the anchor is built; otherwise
                        // the else branch only shows a toast.
                        if ((target as AnchorDubDialog).extendStyle != null) {
                            val mLiveAnchor: LiveAnchor

                            mLiveAnchor = LiveAnchor()
                            // The existing id is copied only when positive, so editing anchor 5
                            // keeps id 5, while a null anchor falls back to 0 and the new
                            // LiveAnchor keeps its default id.
                            if ((target as AnchorDubDialog).anchor?.id ?: 0 > 0) {
                                mLiveAnchor.id = (target as AnchorDubDialog).anchor?.id ?: 0
                            }

                            mLiveAnchor.roleNicename = name

                            if ((target as AnchorDubDialog).extendStyle != null) {
                                // The style id falls back to 0 when extendStyle has no id value.
                                mLiveAnchor.roleStyle = (target as AnchorDubDialog).extendStyle?.id ?: 0
                                mLiveAnchor.roleStyleName = (target as AnchorDubDialog).extendStyle?.configValue
                            }

                            // The voice source, speaker, speed, volume, intonation, name, emotion
                            // and category all come unchanged from the selected dub bean.
                            mLiveAnchor.rolePoint = dubBean.ttsSource
                            mLiveAnchor.rolePepole = dubBean.ttsSpeaker

                            mLiveAnchor.roleSpeed = dubBean.speed
                            mLiveAnchor.roleVoice = dubBean.volume
                            mLiveAnchor.roleIntonation = dubBean.intonation
                            mLiveAnchor.roleTtsName = dubBean.name
                            mLiveAnchor.anchorF0upKey = dubBean.emotion
                            mLiveAnchor.ttsCategory = dubBean.userCategory
                            // roleGender receives the same value as ttsCategory, which is the
                            // bean's userCategory.
                            mLiveAnchor.roleGender = mLiveAnchor.ttsCategory

                            (target as AnchorDubDialog).listener?.onAnchorSelected(mLiveAnchor)


                        } else {
                            ToastUtil.showText("请选择讲解风格")
                        }
                    }
                } else {
                    // Reached only when no dub bean is selected.
                    ToastUtil.showText("请选择一个主播配音")
                }
            }
            2 -> {
                // Nothing happens without a selected bean; otherwise playback is paused before the
                // settings dialog opens.
                val dubBean = (target as AnchorDubDialog).dubBean

                dubBean?.let {
                    (target as AnchorDubDialog).pausePlayback()

                    // A settings dialog that is still showing is dismissed before being replaced,
                    // so two never stack.
                    if ((target as AnchorDubDialog).playbackController != null && (target as AnchorDubDialog).playbackController!!.isShowing) {
                        (target as AnchorDubDialog).playbackController?.dismiss()
                    }

                    (target as AnchorDubDialog).playbackController = DubSettingsDialog(
                        (target as AnchorDubDialog).mContext,
                        it,
                        true
                    )
                    (target as AnchorDubDialog).playbackController?.show()
                }
            }
            3 -> {
                // Opening search shows the search bar and hides the current-info row, using
                // INVISIBLE so that the row keeps its layout space.
                val layoutSearch =
                    (target as AnchorDubDialog).requireView().findViewById<View>(R.id.layout_search) as RelativeLayout
                layoutSearch.visibility = View.VISIBLE

                val layout =
                    (target as AnchorDubDialog).requireView().findViewById<View>(R.id.layout_current_info) as LinearLayout
                layout.visibility = View.INVISIBLE

                ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.et_search) as EditText).requestFocus()
                ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.et_search) as EditText).requestFocusFromTouch()

                // After focus moves to the search field, the soft keyboard is hidden from whatever
                // view holds focus; HIDE_NOT_ALWAYS leaves a keyboard that was shown forcibly.
                val activity = (target as AnchorDubDialog).activity

                if (activity != null) {
                    val inputMethodManager =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // isActive guards against calling the input method manager when no input
                    // connection is active.
                    if (inputMethodManager.isActive) {
                        val focus = activity.currentFocus
                        inputMethodManager.hideSoftInputFromWindow(
                            focus?.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
            }
            // Closing search clears the field, restores the current-info row, moves focus to the
            // cancel text and hides the keyboard before storing the key.
            4 -> {
                ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.et_search) as EditText).setText("")

                val layoutSearch =
                    (target as AnchorDubDialog).requireView().findViewById<View>(R.id.layout_search) as RelativeLayout
                layoutSearch.visibility = View.INVISIBLE

                val layout =
                    (target as AnchorDubDialog).requireView().findViewById<View>(R.id.layout_current_info) as LinearLayout
                layout.visibility = View.VISIBLE

                ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.tv_search_cancel) as TextView)
                    .requestFocus()
                ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.tv_search_cancel) as TextView)
                    .requestFocusFromTouch()

                val activity = (target as AnchorDubDialog).activity

                if (activity != null) {
                    val inputMethodManager =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (inputMethodManager.isActive) {
                        val focus = activity.currentFocus
                        inputMethodManager.hideSoftInputFromWindow(
                            focus?.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }

                (target as AnchorDubDialog).searchKey =
                    ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.et_search) as EditText).text.toString()
                AnchorDubDialog.broadcastSearchKey(target as AnchorDubDialog, (target as AnchorDubDialog).searchKey)

            }
            else -> throw NullPointerException()
        }
    }
}
