/*
 * Hosts the three-tab main screen. onCreate sets the layout, may show the confirm dialog and a
 * prompt to exempt the app from battery optimization, and stops the playback service. The first
 * onResume after creation wires the tab buttons, the paged fragments and a newest-version request.
 * Tab clicks pass through onClick, which throttles them, updates the tab icons via
 * updateTabSelection and jumps the pager to the matching page. The version checker built in
 * onResume is kept in versionChecker, so permissionsGet can start its download once request code
 * 10 is granted.
 */
package ai.cyvato.dh_live.ui.activity

import app.live.core.ui.activity.MainPagerAdapter
import app.live.core.ui.activity.PageChangeListener
import app.live.core.ui.activity.PermissionRequester
import app.analytics.AppUtils
import app.cache.ApiConfig
import app.cache.ClickThrottle
import app.cache.ToastUtil
import app.display.UpgradeDialogManager
import app.display.VersionCheckCallback
import app.live.dialog.DetailDialog
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.service.LiveMediaPlaybackService
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo

class MainActivity : BaseActivity() {
    /**
     * Set in onCreate and cleared at the end of the first onResume, so view wiring runs once per
     * created instance and not on every resume.
     */
    private var needsInit: Boolean = false
    /**
     * Tab numbers used by updateTabSelection; the live tab uses 0 directly, and these match pager
     * positions 1 and 2 in onClick.
     */
    private val tabCreate = 1
    private val tabStore = 2
    /**
     * Assigned in onResume; permissionsGet reads its dialog to start the download after a
     * permission grant.
     */
    var versionChecker:UpgradeDialogManager?=null
    /**
     * Guards the version request so it is sent at most once per activity instance.
     */
    private var versionQueried = false

    /**
     * Kept in a field so both dialog buttons and onDestroy can dismiss the same dialog.
     */
    private var mIgnoreBatteryOptimizationsTip:DetailDialog? = null

    @SuppressLint("BatteryLife")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        needsInit = true
        if (!AppUtils.isConfirmed(mContext)) {
            showConfirmDialog()
        }
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices never see the
        // prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            val ignoringBatteryOptimizations =
                powerManager.isIgnoringBatteryOptimizations(packageName)
            if (!ignoringBatteryOptimizations) {
                Log.e("123","没有关闭电池优化")

                val listener = object :DetailDialog.ConfirmCallback{
                    // The left button dismisses the dialog and then opens the system screen that
                    // asks the user to exempt this package from battery optimization.
                    override fun onLeftClick(tag: String, params: Array<Any>?) {
                        mIgnoreBatteryOptimizationsTip?.dismiss()
                        val intent = Intent()
                        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        intent.data = Uri.parse("package:$packageName")
                        startActivity(intent)
                    }

                    override fun onRightClick(tag: String, params: Array<Any>?) {
                        mIgnoreBatteryOptimizationsTip?.dismiss()
                    }
                }
                val dialog = DetailDialog(mContext,listener,false)
                dialog.setTitleText(getString(R.string.xt_value_11))
                val contentMsg = getString(2131755385)
                dialog.setContentText(contentMsg)
                val leftTip = getString(R.string.tv_cancel)
                dialog.setLeftText(leftTip)
                val rightTip = getString(R.string.tv_setting)
                dialog.setRightText(rightTip)
                dialog.setContentGravity(true)
                mIgnoreBatteryOptimizationsTip = dialog
                dialog.show()
            }

        }

        // Any running playback service is stopped whenever the main screen is created; stopService
        // has no effect if the service is not running.
        val i = Intent(mContext,LiveMediaPlaybackService::class.java)
        stopService(i)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed here so they do not outlive the activity window.
        mIgnoreBatteryOptimizationsTip?.dismiss()
        confirmDialog?.dismiss()
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Back and soft-left do not finish the activity; they open the home screen, leaving this
        // activity in the background, and return true to mark the event handled.
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
            val home = Intent()
            home.action = Intent.ACTION_MAIN
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Wiring is done on resume but guarded by needsInit, so later resumes keep the existing
        // adapter, callbacks and checker.
        if (needsInit) {
            val ivDigital = findViewById<LinearLayout>(R.id.layout_select_live)
            ivDigital.setOnClickListener { v: View -> onClick(v) }
            val ivMine = findViewById<LinearLayout>(R.id.layout_select_mine)
            ivMine.setOnClickListener { v: View -> onClick(v) }
            val ivMine2 = findViewById<LinearLayout>(R.id.layout_select_store)
            ivMine2.setOnClickListener { v: View -> onClick(v) }

            //viewpager
            val viewPager = findViewById<ViewPager2>(R.id.vp)
            // Swiping is turned off, so the page changes only through the tab clicks in onClick.
            viewPager.isUserInputEnabled = false
            viewPager.adapter =
                MainPagerAdapter(this, supportFragmentManager, lifecycle)
            viewPager.registerOnPageChangeCallback(PageChangeListener(this))
            //版本更新
            val checker = UpgradeDialogManager(mContext,lifecycle, PermissionRequester(this))
            versionChecker = checker
            if (!versionQueried){
                val url = ApiConfig.NEWEST_VERSION_URL
                var buffer = "queryNewestVersion url: "+url
                Log.e("123",buffer)

                // The request is tagged, so OkGo can cancel it by that tag; VersionCheckCallback
                // hands the result to checker.
                val request = OkGo.get<JSONObject>(url).tag("MainPageUtil")
                request.execute(VersionCheckCallback(checker))
                versionQueried = true
            }
            needsInit = false
        }
    }



    private fun onClick(v: View) {
        // Rapid repeated taps are dropped by ClickThrottle, leaving the tab and page unchanged.
        if (ClickThrottle.allowClick()) {
            when (v.id) {
                R.id.layout_select_live -> {
                    updateTabSelection(0)
                    // Passing false for smoothScroll jumps straight to the page with no animation.
                    findViewById<ViewPager2>(R.id.vp).setCurrentItem(0, false)
                }

                R.id.layout_select_mine -> {
                    updateTabSelection(tabCreate)
                    findViewById<ViewPager2>(R.id.vp).setCurrentItem(1, false)
                }
                R.id.layout_select_store -> {
                    updateTabSelection(tabStore)
                    findViewById<ViewPager2>(R.id.vp).setCurrentItem(2, false)
                }
            }
        }
    }

    /**
     * 更新所选的 item
     */
    fun updateTabSelection(index: Int) {
        // Drawable IDs written as raw numbers. Each tab shows its selected image only when index
        // equals its own number, so an index outside 0 to 2 leaves all three normal.
        val imgNormal = 2131624203
        val imgSelect2 = 2131623993
        val imgSelect = 2131624202
        val imgNormal2 = 2131623996
        val imgSelect3 = 2131623976
        val imgNormal3 = 2131623982
        findViewById<ImageView>(R.id.img_check_digital).setImageResource(if (index == 0) imgSelect3 else imgNormal3)
        // isSelected lets state-based text styling follow the same selection as the icons.
        findViewById<TextView>(R.id.tv_digital).isSelected = index == 0

        findViewById<ImageView>(R.id.img_check_create).setImageResource(if (index == tabCreate) imgSelect2 else imgNormal2)
        findViewById<TextView>(R.id.tv_create).isSelected = index == tabCreate

        findViewById<ImageView>(R.id.img_check_store).setImageResource(if (index == tabStore) imgSelect else imgNormal)
        findViewById<TextView>(R.id.tv_store).isSelected = index == tabStore
    }

    override fun permissionsGet(success: Boolean, requestCode: Int) {
        super.permissionsGet(success, requestCode)
        // A denied permission only shows a toast and returns, so no request code is handled.
        if (!success){
            ToastUtil.showText(getString(R.string.OtherAction_1))
            return
        }

        when(requestCode){
            // Request code 10 resumes the upgrade download; if the checker or its dialog is null,
            // the safe calls skip it.
            10->{
                this.versionChecker?.dialog?.startDownload()
            }
        }
    }

}
