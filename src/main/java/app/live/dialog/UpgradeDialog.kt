/*
 * Shows a version name and release notes, and downloads and installs an APK. show() fills the text
 * views and attaches UpgradeClickListener to both buttons. The cancel button is visible only when
 * showCancel is true, and back or outside taps cannot close the dialog. startDownload reuses a
 * finished file in the app's external "apk" directory; otherwise it downloads to a ".temp" file
 * behind a loading dialog, renames it on success and calls installApk. installApk either launches
 * the system installer or opens the unknown-sources settings screen.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.FileProvider
import app.cache.ToastUtil
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.base.Request
import java.io.File

class UpgradeDialog(
    val mContext: Context,
    val apkUrl: String?,
    val versionName: String?,
    val detail: String?,
    val showCancel: Boolean,
    val listener: UpgradeListener?
) : Dialog(mContext) {

    /**
     * Inflated during construction so that init can set it as the content view.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null)
    /**
     * Created on the first download that needs it and reused afterwards; installApk dismisses it
     * in every case.
     */
    var loadingDialog: LoadingDialog5? = null
    val tag = "UpgradeDialog"

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    fun startDownload() {
        // The file name is everything after the last slash, e.g. "a/b/app.apk" gives "app.apk".
        val apkName = apkUrl?.substring(apkUrl.lastIndexOf("/") + 1)
        val localPath = "${mContext.getExternalFilesDir("apk")?.absolutePath}${File.separator}$apkName"
        Log.e("123", "mLocalApkPath: $localPath")
        // Only the renamed final file counts as complete, because partial downloads keep the
        // ".temp" suffix.
        if (File(localPath).exists()) {
            installApk(localPath)
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog5(mContext)
        }
        if (loadingDialog != null && loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        GetRequest<File>(apkUrl)
            .tag(this)
            .execute(object : FileCallback(mContext.getExternalFilesDir("apk")?.absolutePath, "$apkName.temp") {
                override fun onError(response: Response<File>) {
                    loadingDialog?.dismiss()
                    Log.e("123", "download error: ${response.exception}")
                    ToastUtil.showText(context.getString(R.string.download_failed))
                }

                override fun onStart(request: Request<File?, out Request<Any?, Request<*, *>>?>?) {
                    super.onStart(request)

                }

                // Progress is only logged; the loading dialog shows no percentage.
                override fun downloadProgress(progress: Progress) {
                    Log.d(tag, "downloadProgress: $progress")
                }

                override fun onSuccess(response: Response<File?>?) {
                    // The loading dialog is turned into a completion notice by hiding its spinner,
                    // progress and hint; it stays open until installApk dismisses it.
                    loadingDialog?.apply {
                        messageView.text = mContext.getString(R.string.download_completed)
                        loadingView.clearAnimation()
                        loadingView.visibility = View.GONE
                        progressView.visibility = View.GONE
                        hintView.visibility = View.GONE
                    }
                    val localTempFile = File(mContext.getExternalFilesDir("apk")?.absolutePath, "$apkName.temp")
                    if (localTempFile.exists()) {
                        // installApk checks that the renamed file exists before launching
                        // anything.
                        localTempFile.renameTo(File(localPath))
                    }
                    installApk(localPath)
                }
            })
    }

    /**
     * Starts the installer for the file at localPath only if that file exists and some activity
     * resolves the intent. Any exception shows a toast and closes this dialog, and the loading
     * dialog is dismissed in every case.
     */
    fun installApk(localPath: String) {
        Log.e("123", "准备安装: $localPath")
        try {
            val file = File(localPath)
            if (file.exists()) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that is not an
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //先获取是否有安装未知来源应用的权限
                    val haveInstallPermission = mContext.packageManager.canRequestPackageInstalls()
                    if (!haveInstallPermission) {//没有权限
                        val packageURI = Uri.parse("package:${mContext.packageName}")
                        val intent4 = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                        // Without permission only the settings screen opens; the user has to
                        // confirm again afterwards to install.
                        mContext.startActivity(intent4)
                    } else {
                        // The authority packageName + ".provider" must match a FileProvider
                        // declared with that authority, or getUriForFile throws and the catch
                        // shows the failure toast.
                        val contentUri: Uri =
                            FileProvider.getUriForFile(mContext.applicationContext, mContext.packageName + ".provider", file)
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Starting only when an activity resolves the intent avoids
                        // ActivityNotFoundException.
                        val list: List<ResolveInfo> = mContext.packageManager.queryIntentActivities(intent, 0)
                        if (list.size > 0) {
                            mContext.startActivity(intent)
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        val contentUri: Uri =
                            FileProvider.getUriForFile(mContext.applicationContext, mContext.packageName + ".provider", file)
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    }
                    val list = mContext.packageManager.queryIntentActivities(intent, 0)
                    if (list.size > 0) {
                        mContext.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showText(context.getString(R.string.install_failed))
            dismiss()

        } finally {
            loadingDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setGravity(Gravity.CENTER)
        }
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With cancelling off, only the buttons close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()
        // Texts and click listeners are reapplied on every show, e.g. versionName "1.2.3" displays
        // as "V1.2.3".
        findViewById<TextView>(R.id.tv_version_name).text = "V$versionName"
        findViewById<TextView>(R.id.tv_detail).text = detail
        findViewById<TextView>(R.id.tv_cancel).visibility = if (showCancel) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(UpgradeClickListener(0, this))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(UpgradeClickListener(1, this))
    }

    /**
     * onConfirm is called from the confirm button once install permission is available; onDismiss
     * is called after the cancel button closes the dialog.
     */
    interface UpgradeListener {
        fun onDismiss()
        fun onConfirm()
    }
}
