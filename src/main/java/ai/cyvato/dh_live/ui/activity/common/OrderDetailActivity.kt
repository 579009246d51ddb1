/*
 * Shows the details of one order. It reads an OrderScriptBean from the launching intent and builds
 * the detail URL from that order. It then fetches the URL with OkGo, tagged with this activity.
 * OrderDetailCallback handles the response and receives both the order and the activity.
 */
package ai.cyvato.dh_live.ui.activity.common

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.order.OrderScriptBean
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import app.purchase.OrderDetailCallback
import app.cache.ApiConfig
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo

class OrderDetailActivity : BaseActivity() {

    var order: OrderScriptBean? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)

        order = intent.getSerializableExtra("OrderScriptBean") as OrderScriptBean
        val imgBack = findViewById<ImageView>(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }

        order?.run {
            // Inside run, this is the order, so id and isScript() come from it. Script orders use
            // SPEECHSKILL and all others use TTS. For example, a non-script order with id 7 fills
            // the template with 7 and TTS.
            val orderDetailUrl = ApiConfig.orderDetailUrl.format(
                id,
                if (isScript()) "SPEECHSKILL" else "TTS"
            )
            OkGo.get<JSONObject?>(orderDetailUrl)
                .tag(this@OrderDetailActivity)
                .execute(OrderDetailCallback(
                    this,
                    this@OrderDetailActivity
                ))
        }
    }

}
