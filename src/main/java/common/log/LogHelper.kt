package common.log

import android.util.Log
import com.alibaba.fastjson.JSONObject

/** Small logging helpers of the server callbacks. */
object LogHelper {
    /** Logs prefix + the whole body under tag and returns the body's int field key (0 if absent). */
    @JvmStatic
    fun logAndGetInt(prefix: String, body: JSONObject, tag: String, key: String): Int {
        Log.e(tag, prefix + body)
        return body.getIntValue(key)
    }

    /** Logs message + the exception under tag. */
    @JvmStatic
    fun logException(message: String, e: Exception, tag: String) {
        Log.e(tag, message + e)
    }
}
