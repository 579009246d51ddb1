/*
 * Shows the about page: the installed version label, links to the user agreement and privacy
 * policy, and an upgrade entry. The first onResume after onCreate attaches the listeners and sends
 * a version query to VersionCheckCallback, which receives this activity. Tapping the version row
 * reads hasUpdate and the four m* fields, and builds and shows an UpgradeDialog only when all of
 * them are present. A later permissionsGet with type 10 and a grant tells that dialog to start
 * downloading.
 */
package ai.cyvato.dh_live.ui.activity.mine

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.common.WebActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout
import app.analytics.AppUtils as UserHelper
import app.ui.mine.listeners.AboutUsTitleListener
import app.ui.mine.listeners.StoragePermissionCallback
import app.ui.mine.listeners.VersionCheckCallback
import app.live.dialog.UpgradeDialog
import app.cache.ApiConfig
import app.cache.ClickThrottle
import app.cache.ToastUtil
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo

/**
 * 关于我们页面
 */
class AboutUsActivity : BaseActivity(){

    /**
     * Set by VersionCheckCallback when the server offers a newer version. While false, tapping the
     * version row only shows the "no change" toast.
     */
    var hasUpdate = false
    /**
     * Built lazily on the first qualifying tap and reused after that, so it keeps the values it
     * was built with.
     */
    var updateDialog: UpgradeDialog? = null
    var mCurrentVersion: String? = null
    var mUpdateType: Int? = null
    var mVersionDescription: String? = null
    var mAppStoreUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_us)

        pendingLoad = true
    }

    /**
     * 页面加载结束后需要加载
     */
    private var pendingLoad = true
    /**
     * Setup runs here instead of in onCreate, and only once per onCreate, so coming back from
     * WebActivity does not add the listeners again or resend the version query.
     */
    override fun onResume() {
        super.onResume()

        if(pendingLoad){
            //设置点击事件
            findViewById<GeneralTitleLayout>(R.id.layout_title).setClickListener(AboutUsTitleListener(this))

            findViewById<RelativeLayout>(R.id.rl_user_agree).setOnClickListener {

                onClick(it)
            }
            findViewById<RelativeLayout>(R.id.rl_secret_agree).setOnClickListener {

                onClick(it)
            }
            findViewById<RelativeLayout>(R.id.rl_version_upgrade).setOnClickListener {

                onClick(it)
            }

            // The label is the installed version name with a V prefix, e.g. 2.1.0 becomes V2.1.0.
            findViewById<TextView>(R.id.tv_version).text = "V${UserHelper.getVersionName(mContext)}"

            //查询版本信息
            OkGo.get<JSONObject>(ApiConfig.versionUrl).tag(TAG)
                    .execute(VersionCheckCallback(this))

            pendingLoad = false
        }
    }

    private fun onClick(v: View){

        if(!ClickThrottle.allowClick()){
            return
        }

        when(v.id){
            R.id.rl_user_agree -> {
                //用户协议
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("title", getString(R.string.user_agreement))
                intent.putExtra("url", ApiConfig.userAgreementUrl)
                startActivity(intent)
            }
            R.id.rl_secret_agree -> {
                //隐私政策
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("title", getString(R.string.secret_agreement))
                intent.putExtra("url", ApiConfig.secretAgreementUrl)
                startActivity(intent)
            }
            // Any missing piece, not just hasUpdate being false, falls back to the no-change
            // toast, which keeps the non-null assertions below from throwing.
            R.id.rl_version_upgrade -> {
                //版本更新

                if(!hasUpdate || TextUtils.isEmpty(mCurrentVersion) || mUpdateType == null || TextUtils.isEmpty(mVersionDescription) || TextUtils.isEmpty(mAppStoreUrl)){

                    ToastUtil.showText(getString(R.string.version_nochange))

                }else {

                    if(updateDialog == null){
                        // The fifth argument is true for any nonzero mUpdateType, e.g. 1 or 2
                        // gives true and 0 gives false.
                        updateDialog = UpgradeDialog(mContext, mAppStoreUrl!!, mCurrentVersion!!, mVersionDescription!!, (mUpdateType != 0), StoragePermissionCallback(this))
                    }
                    // Keeps a repeated tap from calling show on a dialog that is already on
                    // screen.
                    if(updateDialog != null && !updateDialog!!.isShowing){
                        updateDialog?.show()
                    }
                }
            }
        }
    }



    override fun permissionsGet(allow: Boolean, type: Int) {
        super.permissionsGet(allow, type)

        // A refusal of any request type shows the need-permission toast and stops here.
        if(!allow){

            ToastUtil.showText(getString(R.string.need_permission))
            return
        }

        when(type){

            // Request code 10 is the only one acted on, and the download needs a dialog already
            // created by a version-row tap; otherwise nothing happens.
            10 -> {
                updateDialog?.startDownload()
            }
        }
    }
}
