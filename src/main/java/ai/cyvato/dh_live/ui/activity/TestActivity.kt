/*
 * Loads a live page into a web view, exposes a message proxy to the page scripts as storeProxy,
 * and polls for a chat view on that page. FindViewRunnable asks the proxy to search two seconds
 * after loading starts. The proxy reports back through onFindView, which starts observing on
 * success or schedules another search two seconds later, so polling repeats until the view is
 * found. Messages then arrive as JSON strings in onMessage and are only logged.
 */
package ai.cyvato.dh_live.ui.activity

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.js.DouyinMessageProxy
import ai.cyvato.dh_live.ui.view.DouyinWebview
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class TestActivity : AppCompatActivity(), View.OnClickListener {

    var mAudioAutoReplyUrl = System.getProperty("dh_live.douyin_live_base", "https://live.douyin.com/") + "10000000000"
    var douyinProxy: DouyinMessageProxy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        //关联操作代理
        douyinProxy = DouyinMessageProxy(this, findViewById(R.id.wv_reply), object : DouyinMessageProxy.ScriptStoreCallback {
            override fun onFindView(success: Boolean) {
                // JavaScript interface callbacks run off the main thread, so the handling is
                // posted to the UI thread before the web view is touched.
                runOnUiThread {
                    Log.e("123", "DouyinMessageProxy onFindView $success")
                    if (success) {
                        Log.e("123", "控件找到了，添加观察者")
                        //控件已找到，开始观察节点变化
                        douyinProxy?.addObserver()
                    } else {
                        Log.e("123", "抖音聊天控件没找到")
                        Log.e("123", "还在直播状态，我们等会儿再找找")
                        //控件未找到，稍后再次查询
                        findViewById<DouyinWebview>(R.id.wv_reply).postDelayed(FindViewRunnable(), 2000)
                    }

                }
            }

            override fun onMessage(jsonStr: String) {
                Log.e("123", "DouyinMessageProxy onMessage $jsonStr")
            }

        })

        douyinProxy?.let {
            // Registered before loadUrl, because an added interface becomes visible to page
            // scripts only from the next page load.
            findViewById<DouyinWebview>(R.id.wv_reply).addJavascriptInterface(
                it,
                "storeProxy"
            )
        }
        findViewById<DouyinWebview>(R.id.wv_reply).loadUrl(mAudioAutoReplyUrl)

         findViewById<DouyinWebview>(R.id.wv_reply).postDelayed(FindViewRunnable(), 2000)
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    inner class FindViewRunnable:Runnable {
        override fun run() {
            Log.e("123", "发起抖音聊天控件查询")
            douyinProxy?.findView()
        }

    }
}
