/*
 * Sends one GET request to a configuration endpoint when created and logs the response body on
 * success. The base URL is read from a system property, with a built-in fallback, and nothing is
 * shown on screen.
 */
package ai.cyvato.dh_live.ui.activity

import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import android.os.Bundle
import android.util.Log
import app.network.JsonCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import org.json.JSONObject

class OkGoTestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var json = JSONObject()

        val url = System.getProperty("dh_live.okgo_test_base", "http://203.0.113.10/") + "prompter-manager/baseConfig/get?namespace=banner3.6.7"
        // Tagged with the activity, so OkGo can cancel the request by that tag.
        val request = OkGo.get<String>(url).tag(this)
        request.execute(object :JsonCallback<String>(){
            override fun onSuccess(response: Response<String>?) {
                Log.d(TAG, "onSuccess: ${response?.body()}")
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
            }
        })

    }

}
