/*
 * Runs the contact-support form: it shows a QR code loaded from ApiConfig, the signed-in user's
 * phone, and name and message fields with live length counters. The first onResume after onCreate
 * wires the buttons and watchers and loads the image. Submitting posts the phone, name, message
 * and a fixed source of 1 as JSON, and hands the reply to ContactServerQueryCallback. Saving the
 * QR code first asks for storage write permission with request code 0; permissionsGet then reloads
 * the image as a bitmap into QrCodeImageTarget.
 */
package ai.cyvato.dh_live.ui.activity.mine

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout
import app.analytics.AppUtils as UserHelper
import app.ui.mine.listeners.ContactServerQueryCallback
import app.ui.mine.listeners.ContactServerTitleListener
import app.ui.mine.listeners.QrCodeImageTarget
import ai.cyvato.dh_live.bean.BaseResponseBean
import app.cache.ApiConfig
import app.cache.ClickThrottle
import app.cache.ToastUtil
import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo

/**
 * 联系客服页面
 */
class ContactServerActivity : BaseActivity(){

    /**
     * Filled from the user info during setup and sent unchanged on submit, even when it is empty.
     */
    var phoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact_server)

        pendingLoad = true
    }

    /**
     * 页面加载结束后需要加载
     */
    private var pendingLoad = true
    /**
     * One-time setup guarded by pendingLoad, so coming back from the permission prompt or another
     * screen does not add the text watchers twice.
     */
    override fun onResume() {
        super.onResume()

        if(pendingLoad){
            //设置点击事件
            findViewById<GeneralTitleLayout>(R.id.layout_title).setClickListener(ContactServerTitleListener(this))

            findViewById<TextView>(R.id.tv_save_qrcode).setOnClickListener {

                onClick(it)
            }
            findViewById<TextView>(R.id.tv_submit).setOnClickListener {

                onClick(it)
            }

            // Loaded with this activity, so the request is tied to this activity's
            // lifecycle.
            Glide.with(this).load(ApiConfig.qrCodeUrl).into(findViewById<ImageView>(R.id.iv_qr_code))

            findViewById<EditText>(R.id.et_name).addTextChangedListener(nameWatcher)
            findViewById<EditText>(R.id.et_content).addTextChangedListener(noteWatcher)

            phoneNumber = UserHelper.getUserInfo().phone
            // An empty phone leaves tv_phone with its layout text.
            if(!TextUtils.isEmpty(phoneNumber)){

                findViewById<TextView>(R.id.tv_phone).text = phoneNumber
            }

            pendingLoad = false
        }
    }

    private fun onClick(v: View){

        // The throttle is checked before the branch, so a refused tap is dropped for both buttons.
        if(!ClickThrottle.allowClick()){
            return
        }

        when(v.id){
            // Saving only asks for permission here; the actual image load happens in
            // permissionsGet once request 0 is answered.
            R.id.tv_save_qrcode -> {
                //保存二维码

                requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)

            }
            // Only the name is required; an empty message is still sent as an empty string.
            R.id.tv_submit -> {
                //提交

                if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())){

                    ToastUtil.showText(getString(R.string.contact_input_name))

                }else{

                    val jsonObject = JSONObject()
                    jsonObject["phoneNumber"] = phoneNumber
                    jsonObject["userName"] = findViewById<EditText>(R.id.et_name).text.toString()
                    jsonObject["message"] = findViewById<EditText>(R.id.et_content).text.toString()
                    jsonObject["source"] = 1

                    OkGo.post<BaseResponseBean<Int>>(ApiConfig.contactUrl).tag(TAG)
                            .upJson(jsonObject.toJSONString())
                            .execute(ContactServerQueryCallback(this))
                }
            }
        }
    }


    private val nameWatcher = NameLengthWatcher()
    /**
     * 名称限制
     */
    private inner class NameLengthWatcher: TextWatcher{
        // Counts the whole et_name field instead of using s, e.g. typing abc shows 3/10; this
        // watcher only displays the 10 and does not enforce it.
        override fun afterTextChanged(s: Editable?) {
            findViewById<TextView>(R.id.tv_num).text = "${findViewById<EditText>(R.id.et_name).text.toString().length}/10"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private val noteWatcher = NoteLengthWatcher()
    /**
     * 内容限制
     */
    private inner class NoteLengthWatcher: TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            // Same pattern for the message, e.g. 45 characters show 45/200.
            findViewById<TextView>(R.id.tv_num_note).text = "${findViewById<EditText>(R.id.et_content).text.toString().length}/200"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }


    override fun permissionsGet(allow: Boolean, type: Int) {
        super.permissionsGet(allow, type)

        if(type == 0){  //保存图片的权限

            if(allow){

                // Uses the application instance with Glide, so unlike the on-screen load this
                // request is not tied to this activity's lifecycle.
                Glide.with(LiveApp.instance).asBitmap().load(ApiConfig.qrCodeUrl).into(QrCodeImageTarget(this))

            }else{

                // A denied grant ends in the save-failure toast, and no retry is made.
                ToastUtil.showText(getString(R.string.save_image_failure))
            }
        }
    }
}
