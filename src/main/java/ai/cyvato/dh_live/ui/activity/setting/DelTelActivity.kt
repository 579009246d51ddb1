/*
 * Confirmation screen for account deletion. The title bar and an added back icon both close it,
 * part of the warning text is tinted, and a throttled tap on tv_start opens DelTel2Activity, which
 * runs the SMS check. The setup in onResume runs once per creation, guarded by handle.
 */
package ai.cyvato.dh_live.ui.activity.setting

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.cache.ClickThrottle
import app.analytics.AppUtils as UserHelper
import kotlinx.android.synthetic.main.activity_del_tel.*

class DelTelActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_del_tel)
        handle = true
    }

    override fun onResume() {
        super.onResume()
        if (handle) {
            layout_title.clickListener = object : GeneralTitleLayout.ClickListener {
                override fun onClick() {
                    finish()
                }
            }
            val ivBack = ImageView(mContext)
            val param = LinearLayout.LayoutParams(UserHelper.dp(mContext, 24F).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            param.setMargins(UserHelper.dp(mContext, 16F).toInt(), 0, 0, 0)
            ivBack.layoutParams = param
            ivBack.setImageResource(R.mipmap.icon_back)
            layout_title.setStartView(ivBack)
            ivBack.setOnClickListener {
                finish()
            }

            tv_start.setOnClickListener(this::onClick)

            val s = mContext.getString(R.string.tv_del_account_confirm)
            val span = SpannableStringBuilder(s)
            // Colours characters 12 up to, but not including, 18 of the string. Every translation
            // of this string must be at least 18 characters long, or setSpan throws.
            span.setSpan(ForegroundColorSpan(Color.parseColor("#FF444CF0")), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_confirm_tip.text = span
            handle = false
        }
    }

    private var handle = true

    // Only tv_start is handled; any other view id falls through the when with no effect.
    private fun onClick(v: View) {
        if (!ClickThrottle.allowClick()) {
            return
        }
        when (v.id) {
            R.id.tv_start -> {
                startActivity(Intent(mContext, DelTel2Activity::class.java))
            }
        }
    }

}
