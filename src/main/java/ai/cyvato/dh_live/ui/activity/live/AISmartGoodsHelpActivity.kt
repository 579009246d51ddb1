package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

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
        // Loads the remote help image into iv_content (its host is the setting "dh_live.cdn_base").
        // Nothing else on this screen depends on it.
        Glide.with(mContext).load(System.getProperty("dh_live.cdn_base", "https://cdn.example") + "/live/introduce/goods.png")
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.iv_content))
    }
}
