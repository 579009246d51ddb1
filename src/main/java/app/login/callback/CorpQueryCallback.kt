/*
 * Handles the server's list of organisation accounts for a phone number and code, and decides how
 * login goes on. Each entry in "data" becomes a CorpInfo, along with a PlatformAuth for each of
 * its "platInfos" entries. The number of parsed corps then picks the path. With none, a
 * no-permission toast is shown. With one, that corp goes through the activity's checkLimits and
 * then realLogin. With several, the activity shows a corp chooser and the pick is finished
 * elsewhere. Any result code other than "0" only shows the server's message fields.
 */
package app.login.callback

import ai.cyvato.dh_live.bean.login.CorpInfo
import ai.cyvato.dh_live.bean.login.PlatformAuth
import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import java.util.ArrayList

//查询组织帐号
class CorpQueryCallback(val activity: LoginActivity,
                        val phone: String,
                        val code: String)
    : JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        val body = response?.body()
        Log.e("123", "getLiveUsersByMobile result body $body")
        // Success is only the string "0". Any other code, or a null body, goes to the message
        // branch.
        val resultCode = body?.getString("code")
        val msg1 = body?.getString("message")
        val msg2 = body?.getString("msg")
        if ("0" == resultCode) {
            //正确的
            val userList = ArrayList<CorpInfo>()
            // Reaching this point means resultCode was "0", so body is non-null here.
            val userArray = body!!.getJSONArray("data")
            for (index in 0 until userArray.size) {
                val userInfo = userArray.getJSONObject(index)
                val corpInfo = CorpInfo()
                corpInfo.corpName = userInfo.getString("corpName")
                corpInfo.username = userInfo.getString("username")
                corpInfo.corpType = userInfo.getInteger("corpType")
                corpInfo.corpId = userInfo.getInteger("corpId")
                corpInfo.userId = userInfo.getInteger("userId")
                corpInfo.edition = userInfo.getInteger("edition")
                //多个平台权限
                val platInfos = userInfo.getJSONArray("platInfos")
                val authList = ArrayList<PlatformAuth>()
                // If "platInfos" is missing, authList stays empty and the corp's auths are left as
                // CorpInfo created them.
                platInfos?.let { array ->
                    for (index in 0 until array.size) {
                        val auth = PlatformAuth()
                        // Only the "edit" value is copied from each platform entry.
                        auth.edit = array.getJSONObject(index).getInteger("edit")
                        Log.e("123", "查询到平台权限信息: $auth")
                        authList.add(auth)
                    }
                }
                // Adding only a non-empty list means auths are never touched for corps without
                // platform entries.
                if (authList.size > 0) {
                    corpInfo.auths.addAll(authList)
                }
                userList.add(corpInfo)
            }
            // Worked case: a "data" array of three entries builds three CorpInfo objects, so the
            // else branch opens the chooser.
            when (userList.size) {
                0 -> {//说明没有查询到组织机构信息，进行提示
                    Log.e("123", "未查询到组织")
                    ToastUtil.showText("登录账户无权限，请联系销售人员。")
                }
                1 -> {//只有一个组织信息
                    Log.e("123", "查询到一个组织")
                    // The single corp must still pass checkLimits, and only its userId is sent on
                    // to realLogin.
                    if (activity.checkLimits(userList[0])) {
                        activity.realLogin(userList[0].userId, phone, code)
                    } else {
                        ToastUtil.showText("登录账户无权限，请联系销售人员。")
                    }
                }
                else -> {//有多个组织信息，需要让用户选择组织机构
                    Log.e("123", "查询到多个组织")
                    // Phone and code travel with the list so the selection handler can finish
                    // login without querying again.
                    activity.showChooseCorpDialog(phone, code, userList)
                }
            }
        } else {
            // Both fields can be shown, "msg" first and then "message".
            if (msg2 != null) {
                ToastUtil.showText(msg2)
            }
            if (msg1 != null) {
                ToastUtil.showText(msg1)
            }
        }

    }
}
