package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity

import android.os.Bundle
import android.widget.ImageView

import o.c.a.c
import o.c.a.k.i.i

/**
 * 商品名称帮助 ui
 */
class AISmartGoodsHelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_ai_smart_goods_help_local)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Loads a fixed remote help image into iv_content. Nothing else on this screen depends on
        // it.
        val requestBuilder = c.e(mContext).n()
        requestBuilder.I = "https://cdn.example/live/introduce/goods.png"
        requestBuilder.L = true
        requestBuilder.n(true).d(i.a).u(findViewById<ImageView>(R.id.iv_content))
    }
}
