/*
 * Shows a two-level picker of video courses: a tab list of course entries and, beside it, the live
 * types of the selected entry. onCreate builds both adapters, fetches the course list for the
 * current user's id through OkGo, and hands `this` to VideoCourseCallback. initUi loads a course
 * list into the tabs and preselects the one whose title equals target_platform, and showLiveTypes
 * refills the detail list.
 */
package ai.cyvato.dh_live.ui.activity.common

import app.purchase.FinishOnClickListener
import app.purchase.VideoCourseCallback
import app.purchase.VideoCourseItemClickListener
import app.purchase.VideoCourseSelectListener
import app.list.picker.VideoCourseAdapter
import app.list.picker.VideoTypeAdapter
import app.analytics.AppUtils
import app.cache.ApiConfig

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.BaseResponseBean
import ai.cyvato.dh_live.bean.live.VideoCourseBean

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.OkGo

class VideoCourseActivity : BaseActivity() {

    /**
     * Holds the course entries shown as tabs, along with which one is selected.
     */
    var tabAdapter: VideoCourseAdapter? = null
    /**
     * Holds the live types of the currently selected course entry.
     */
    var detailAdapter: VideoTypeAdapter? = null

    /**
     * Tab title to preselect in initUi; onCreate fills it from the "LIVE_PLATFORM" intent extra.
     */
    var target_platform = ""

    /**
     * Replaces the tab contents with mList. On an empty list the tabs are cleared but the detail
     * list keeps its previous types. Nothing is shown if onCreate has not yet created the
     * adapters.
     */
    fun initUi(mList: ArrayList<VideoCourseBean>) {
        tabAdapter?.let {
            it.courses.clear()
            it.courses.addAll(mList)
        }
        tabAdapter?.notifyDataSetChanged()
        if (mList.isNotEmpty()) {
            // Select the tab whose title matches the requested platform, otherwise the first one
            var target = 0
            // Worked example: with titles [A, B, C] and target_platform "B", the loop stops at
            // index 1. With no match, target stays 0.
            var index = 0
            for (bean in mList) {
                if (bean.title == target_platform) {
                    target = index
                    break
                }
                index++
            }
            tabAdapter?.let {
                it.selectedPosition = target
                it.notifyDataSetChanged()
            }
            showLiveTypes(mList[target])
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showLiveTypes(data: VideoCourseBean) {
        detailAdapter?.let {
            val liveTypes = data.livetype
            it.types.clear()
            if (liveTypes != null) {
                it.types.addAll(liveTypes)
            }
        }
        detailAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置屏幕一直亮着
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        setContentView(R.layout.activity_course_player)
        findViewById<ImageView>(R.id.img_back).setOnClickListener(FinishOnClickListener(this))
        tabAdapter = VideoCourseAdapter(mContext, VideoCourseSelectListener(this));
        detailAdapter = VideoTypeAdapter(mContext, VideoCourseItemClickListener(this))
        findViewById<RecyclerView>(R.id.rv_course_tab).adapter = tabAdapter
        findViewById<RecyclerView>(R.id.rv_course_detail).adapter = detailAdapter
        // The user id is substituted into the VIDEO_COURSE format string, and the request is
        // tagged with this activity.
        val url = String.format(ApiConfig.VIDEO_COURSE, AppUtils.getUserInfo().userId)
        OkGo.get<BaseResponseBean<VideoCourseBean.JsonData?>?>(url).tag(this@VideoCourseActivity).execute(VideoCourseCallback(this));
        // A string template turns a missing extra into the text "null", so in that case no tab is
        // likely to match and the first tab is chosen.
        target_platform = "${intent.getStringExtra("LIVE_PLATFORM")}"
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
