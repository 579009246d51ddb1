/*
 * Builds a two-page guide screen from a JSON array passed in the "resource" intent extra. Entries
 * of type 0 add bare URL strings to one list, and entries of type 1 become GuideGPTCase objects.
 * Both lists go to GuidePagerAdapter. Four text buttons all route to onClick, which either
 * switches the pager page or closes the screen. Swiping is turned off, so the user moves between
 * pages only through the buttons.
 */
package ai.cyvato.dh_live.ui.activity.mine

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.GuideGPTCase
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity
import app.cache.ClickThrottle
import app.ui.mine.listeners.GuideClickListener
import app.ui.mine.listeners.GuidePageChangeListener
import app.ui.mine.listeners.GuidePagerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONArray

class GuideGPTActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_gpt)

        val list = ArrayList<String>()
        val listCase = ArrayList<GuideGPTCase>()
        // When the extra is missing, or parseArray yields null, both lists stay empty and the
        // pager is built with empty lists.
        intent.getStringExtra("resource")?.let {
            JSONArray.parseArray(it).also { jsonArr ->
                jsonArr?.let { arr ->
                    for (i in 0 until  arr.size) {
                        val jsonObj = arr.getJSONObject(i)
                        // In fastjson, getIntValue gives 0 for a missing "type" key, so such an
                        // entry is handled as type 0. Any value other than 0 or 1 is skipped.
                        when(jsonObj.getIntValue("type")) {
                            0 -> {
                                // Each "gptType" item adds only its "url". For example, an entry
                                // with three items adds three strings to list, in order.
                                jsonObj.getJSONArray("gptType").also { jsonArr2 ->
                                    for (j in 0 until jsonArr2.size) {
                                        jsonArr2.getJSONObject(j).let { item ->
                                            list.add(item.getString("url"))
                                        }
                                    }
                                }
                            }
                            1 -> {
                                jsonObj.getJSONArray("gptType").also { jsonArr2 ->
                                    for (j in 0 until jsonArr2.size) {
                                        jsonArr2.getJSONObject(j).let { item ->
                                            val gcase = GuideGPTCase()
                                            gcase.url = item.getString("url")
                                            gcase.name = item.getString("name")
                                            gcase.detail = item.getString("detail")
                                            listCase.add(gcase)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_close).apply {
            // All four buttons share the private onClick, which dispatches on the clicked view's
            // id.
            setOnClickListener(GuideClickListener {view -> onClick(view) })
        }
        findViewById<TextView>(R.id.tv_how_to_use).apply {
            setOnClickListener(GuideClickListener {view -> onClick(view) })
        }
        findViewById<TextView>(R.id.tv_live_sample).apply {
            setOnClickListener(GuideClickListener {view -> onClick(view) })
        }
        findViewById<TextView>(R.id.tv_live).apply {
            setOnClickListener(GuideClickListener {view -> onClick(view) })
        }

        findViewById<ViewPager2>(R.id.vp_guide).apply {
            // The adapter gets both lists, built before this point, together with the activity's
            // fragment manager and lifecycle.
            adapter = GuidePagerAdapter(this@GuideGPTActivity, list, listCase, supportFragmentManager, lifecycle)
            registerOnPageChangeCallback(GuidePageChangeListener(this@GuideGPTActivity))
            // Turning off user input keeps the page fixed until a button calls setCurrentItem.
            setUserInputEnabled(false)
        }
    }

    private fun onClick(v : View) {
        // When ClickThrottle.allowClick() returns false, the click is dropped entirely.
        if (!ClickThrottle.allowClick()) {
            return
        }

        when (v.id) {
            R.id.tv_how_to_use -> {  //How to Use
                findViewById<ViewPager2>(R.id.vp_guide).setCurrentItem(0)
            }
            R.id.tv_live_sample -> {  //Live Samples
                findViewById<ViewPager2>(R.id.vp_guide).setCurrentItem(1)
            }
            R.id.tv_live -> {  //Live
                // finish() only marks this activity to close and does not return, so the next two
                // lines still run.
                finish()
                // A fresh LiveDetailBean with liveType 1 is stored on the shared LiveApp instance
                // before AIAutoConfigActivity starts.
                LiveApp.instance.editLiveDetail = LiveDetailBean().apply { liveType = 1 }
                startActivity(Intent(mContext, AIAutoConfigActivity::class.java))
            }
            R.id.tv_close -> {  //Close
                finish()
            }
        }
    }
}
