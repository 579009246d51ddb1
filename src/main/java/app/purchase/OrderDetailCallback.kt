/*
 * Fills the order detail screen of OrderDetailActivity from the order detail response. On code 0
 * with a data object it writes the price, order number, pay channel, times and pay serial number
 * into the activity's TextViews. It loads the goods name and cover from goodsInfo, choosing speech
 * or TTS fields by script.isScript, and makes the copy label put the order number on the
 * clipboard. A nonzero code only toasts msg, a null body does nothing, and errors are left to
 * JsonCallback.
 */
package app.purchase

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.order.OrderScriptBean
import ai.cyvato.dh_live.ui.activity.common.OrderDetailActivity
import ai.cyvato.dh_live.ui.view.CircleImageView
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response

/**
 * 订单详情回调
 */
class OrderDetailCallback(
    private val script: OrderScriptBean,
    private val activity: OrderDetailActivity
) : JsonCallback<JSONObject?>() {
    
    override fun onSuccess(response: Response<JSONObject?>?) {
        response?.body()?.let { json ->
            Log.d("123", "GET_ORDER_DETAIL result $json")
            val respCode = json.getIntValue("code")
            val respMsg = json.getString("msg")
            // Success here is code 0, not the 200 used by the live detail callbacks.
            if (respCode == 0) {
                val data = json.getJSONObject("data")
                if (data != null) {
                    // The content label gets this fixed text, whatever the response fields hold.
                    activity.findViewById<TextView>(R.id.tv_goods_content).text = "支付成功"
                    
                    val orderInfo = data.getJSONObject("orderInfo")
                    // price is divided by 100 and shown with two decimals, e.g. 1990 becomes
                    // ￥19.90 and 5 becomes ￥0.05.
                    val price = orderInfo.getIntValue("price")
                    activity.findViewById<TextView>(R.id.tv_price).text = 
                        "￥${String.format("%.2f", price/100f)}"
                    
                    val orderNo = orderInfo.getString("no")
                    activity.findViewById<TextView>(R.id.tv_order_no).text = orderNo
                    
                    val channelCode = orderInfo.getString("payChannelCode")
                    // Only the wx_app channel gets a name. Any other code, including null, shows a
                    // dash.
                    when (channelCode) {
                        "wx_app" -> {
                            activity.findViewById<TextView>(R.id.tv_pay_type).text = "微信支付"
                        }
                        else -> activity.findViewById<TextView>(R.id.tv_pay_type).text = "-"
                    }
                    
                    // Both times are shown exactly as the response gives them, with no parsing or
                    // formatting.
                    val orderCreateTime = orderInfo.getString("createTime")
                    activity.findViewById<TextView>(R.id.tv_order_create_time).text = orderCreateTime
                    
                    val payOrderTime = orderInfo.getString("payTime")
                    activity.findViewById<TextView>(R.id.tv_pay_time).text = payOrderTime
                    
                    // The serial number comes from payInfo, separate from the order number in
                    // orderInfo.
                    val payInfo = data.getJSONObject("payInfo")
                    val payNo = payInfo.getString("no")
                    activity.findViewById<TextView>(R.id.tv_serial_number).text = payNo
                    
                    // isScript decides which goodsInfo fields describe the goods: speechName and
                    // coverUrl when true, ttsName and ttsCover otherwise.
                    if (script.isScript) {
                        val goodsInfo = data.getJSONObject("goodsInfo")
                        val speechName = goodsInfo.getString("speechName")
                        activity.findViewById<TextView>(R.id.tv_goods_name).text = speechName
                        
                        val speechCover = goodsInfo.getString("coverUrl")
                        // The cover path goes through LiveApp.resolveUrl with a fixed media host
                        // as its second argument. Glide then loads the result into the circular
                        // image view, tied to the activity's context.
                        Glide.with(activity.mContext)
                            .load(
                                LiveApp.resolveUrl(
                                    speechCover,
                                    "https://media-bucket.example"
                                )
                            )
                            .into(activity.findViewById<View>(R.id.iv_goods_img) as CircleImageView)
                    } else {
                        val goodsInfo = data.getJSONObject("goodsInfo")
                        val ttsName = goodsInfo.getString("ttsName")
                        activity.findViewById<TextView>(R.id.tv_goods_name).text = ttsName
                        
                        val ttsCover = goodsInfo.getString("ttsCover")
                        Glide.with(activity.mContext)
                            .load(
                                LiveApp.resolveUrl(
                                    ttsCover,
                                    "https://media-bucket.example"
                                )
                            )
                            .into(activity.findViewById<View>(R.id.iv_goods_img) as CircleImageView)
                    }
                    
                    // This callback sets the copy listener only after a successful load with data.
                    activity.findViewById<TextView>(R.id.tv_order_no_copy)
                        .setOnClickListener(object : android.view.View.OnClickListener {
                            override fun onClick(v: android.view.View) {
                                val clipboardManager = activity.getSystemService(
                                    Context.CLIPBOARD_SERVICE
                                ) as ClipboardManager
                                // The text is read from the TextView at click time, so the copy
                                // holds whatever order number is displayed then.
                                val textEdit = activity.findViewById<TextView>(R.id.tv_order_no)
                                val clip = ClipData.newPlainText(
                                    "orderNo",
                                    textEdit.text
                                )
                                // setPrimaryClip replaces the current clipboard content, and the
                                // toast then confirms the copy.
                                clipboardManager.setPrimaryClip(clip)
                                ToastUtil.showText("已复制到粘贴板")
                            }
                        })
                }
            } else {
                // Only msg is shown. When msg is null the user sees nothing.
                if (respMsg != null) {
                    ToastUtil.showText(respMsg)
                }
            }
        }
    }
}
