/*
 * Builds the account page. On the first onResume after the view is created, it connects the menu
 * rows to onMenuClick, shows the user's phone, and sets the header image and login-type badge from
 * loginType. It also posts a request for remaining usage time, which RestTimeCallback handles.
 * firstShow limits this setup to one pass per view, and onCreateView resets it so a recreated view
 * is set up again. onMenuClick ignores throttled taps, then either opens one of four activities or
 * requests the video course for VideoCourseCallback.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.BaseObjectResBean
import ai.cyvato.dh_live.bean.BaseResponseBean
import ai.cyvato.dh_live.bean.live.LiveCourseBean
import ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity
import ai.cyvato.dh_live.ui.activity.mine.ContactServerActivity
import ai.cyvato.dh_live.ui.activity.mine.MyOrderActivity
import ai.cyvato.dh_live.ui.activity.setting.SettingActivity
import ai.cyvato.dh_live.utils.Constant
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.cache.ClickThrottle
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo

class MineFragment : BaseFragment() {

    private var rootView: View? = null
    /**
     * Setup runs in onResume, which can happen many times; this flag limits the setup to the first
     * resume per view.
     */
    private var firstShow = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.gpt_anchor_fragment_mine, container, false)
        // A new view has no listeners yet, so setup must run again.
        firstShow = true
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // All five rows share onMenuClick, which branches on view id.
        if (firstShow) {
            requireView().findViewById<RelativeLayout>(R.id.rl_my_order)
                .setOnClickListener(::onMenuClick)
            requireView().findViewById<ImageView>(R.id.iv_setting)
                .setOnClickListener(::onMenuClick)
            requireView().findViewById<RelativeLayout>(R.id.rl_about)
                .setOnClickListener(::onMenuClick)
            requireView().findViewById<RelativeLayout>(R.id.rl_contact)
                .setOnClickListener(::onMenuClick)
            requireView().findViewById<RelativeLayout>(R.id.rl_teach)
                .setOnClickListener(::onMenuClick)
            requireView().findViewById<TextView>(R.id.tv_phone).text =
                AppUtils.getUserInfo().phone
            // The LOCAL_LIFE login type swaps the header image and shows its own badge; every
            // other type shows the advance layout instead.
            if (AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE) {
                requireView().findViewById<ImageView>(R.id.iv_top_bg)
                    .setImageResource(R.mipmap.gpt_anchor_mine_bg_local_life)
                requireView().findViewById<LinearLayout>(R.id.layout_login_type_advance).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.tv_login_type_local_life).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_top_bg)
                    .setImageResource(R.mipmap.gpt_anchor_mine_bg)
                requireView().findViewById<LinearLayout>(R.id.layout_login_type_advance).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.tv_login_type_local_life).visibility = View.GONE
            }

            // The body values are sent exactly as written.
            val params = JSONObject().apply {
                put("feeProductId", 103)
                put("unit", 3)
            }
            val restTimeUrl = ApiConfig.USE_TIME_REST_TIME
            // This request is tagged with the fragment's tag string, while the course request in
            // onMenuClick is tagged with the fragment object, so cancelling by one tag does not
            // match the other.
            OkGo.post<BaseObjectResBean<Int?>>(restTimeUrl)
                .tag(this@MineFragment.tag)
                .upJson(params.toJSONString())
                .execute(RestTimeCallback(this))
                .apply {
                    // apply runs right after execute returns, not when the response arrives.
                    // firstShow therefore clears whether or not the request succeeds, and later
                    // resumes do not resend it.
                    firstShow = false
                }
        }
    }

    /**
     * Handles taps on the five rows wired in onResume.
     */
    private fun onMenuClick(view: View) {
        // When allowClick returns false, the tap is dropped and nothing opens.
        if (ClickThrottle.allowClick()) {
            when (view.id) {
                R.id.rl_my_order -> {
                    startActivity(Intent(mContext, MyOrderActivity::class.java))
                }
                R.id.iv_setting -> {
                    startActivity(Intent(mContext, SettingActivity::class.java))
                }
                R.id.rl_about -> {
                    startActivity(Intent(mContext, AboutUsActivity::class.java))
                }
                R.id.rl_contact -> {
                    startActivity(Intent(mContext, ContactServerActivity::class.java))
                }
                // This row opens nothing directly. It fetches the course, and VideoCourseCallback
                // decides what happens with the result.
                R.id.rl_teach -> {
                    OkGo.get<BaseResponseBean<LiveCourseBean>>(ApiConfig.USE_TIME_VIDEO_COURSE)
                        .tag(this)
                        .execute(VideoCourseCallback(this))
                }
            }
        }
    }

}
