/*
 * Shows a bottom sheet that plays a simulated progress count while script text is awaited, then
 * switches to an editor prefilled with generatedText. onCreate starts a HandlerThread and, after
 * one second, begins the progressFun loop on it. Each step posts a display update to the UI thread
 * and schedules the next step after a random delay. Once progress reaches 100, the loop posts
 * ShowEditLayoutRunnable and stops rescheduling. dismiss() quits the thread's looper, ending any
 * pending steps, and button clicks go to Callback.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.cache.ToastUtil
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.util.Random

class ManualGenerateEditDialog(context: Context, callback: Callback?) : Dialog(context) {


    /**
     * Raw progress from 0 to 100, written on the background handler thread and read by the
     * runnables.
     */
    var progress = 0 // 进度
    /**
     * Bound to the background HandlerThread created in onCreate; null until the dialog is first
     * shown.
     */
    var handler:Handler? = null


    val callback:Callback?


    var generatedText = ""


    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        generatedText = ""
        window?.let { dialogWindow ->
            var mWindowInsetsController: WindowInsetsControllerCompat? = WindowCompat.getInsetsController(dialogWindow, dialogWindow.decorView)
            mWindowInsetsController?.let { it.hide(WindowInsetsCompat.Type.statusBars()) }
            mWindowInsetsController?.let { it.hide(WindowInsetsCompat.Type.navigationBars()) }
            mWindowInsetsController?.let { it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE }
        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P){
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        this.callback = callback

        val view = LayoutInflater.from(context).inflate(R.layout.layout_generate_live_script_edit_dialog, null)
        setContentView(view)
    }


    /**
     * Quitting the looper drops all pending progress runnables and lets the background thread
     * finish; handler itself stays non-null.
     */
    override fun dismiss() {
        super.dismiss()
        handler?.getLooper()?.quit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A new thread is started each time onCreate runs, which Dialog does on its first show.
        val handlerThread = HandlerThread("ManualGenerateEditDialog");
        handlerThread.start();
        handler = Handler(handlerThread.getLooper());


        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) //设置透明背景
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The back key and outside touches never close this dialog; only the buttons reach
        // Callback.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_generate_cancel).setOnClickListener(GenerateEditClickListener(0, this))// 取消  放弃生成
        findViewById<TextView>(R.id.tv_edit_cancel).setOnClickListener(GenerateEditClickListener(1, this)) // 点击取消按钮
        findViewById<TextView>(R.id.tv_edit_sure).setOnClickListener(GenerateEditClickListener(2, this)) // 点击确认按钮


        progress = 0;
        handler?.postDelayed(Runnable {
            // 开始推进进度
            progressFun(progress)
        },1000)
    }




    /**
     * The window is added as not focusable while the immersive flags are set, then made focusable
     * again, so the system bars stay hidden when it first appears.
     */
    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.show()

        // 隐藏虚拟按钮
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // 重新获取焦点
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }



    // 进度条 不断弹出 直到弹出完毕
    fun progressFun(curProgress:Int) {
        // There are three branches. At exactly 100 the editor is shown and the loop ends. Above 90
        // with no generated text, it holds without advancing. Otherwise it advances.
        if(curProgress == 100) {
            Log.e("123","进度到100了，进入下个阶段")
            val findViewById = findViewById<TextView>(R.id.tv_generate_cancel)
            findViewById?.post(ShowEditLayoutRunnable(this))
        } else if (curProgress > 90 && TextUtils.isEmpty(generatedText)) {
            // 停留等待
            val nextProgressTime = Random().nextInt(2000) + 1
            handler?.postDelayed(ProgressRunnable(0,this), nextProgressTime.toLong())
            Log.e("123", "东西还没好，我们再等等 -.- ")
        }else {

            // Each step adds 5 or 6, clamped at 100. For example, once text is present, 96 plus 6
            // gives 102, which is stored as 100, so the next call takes the first branch.
            val curAddProgress = Random().nextInt(2) + 5
            progress += curAddProgress
            if(progress > 100) {
                progress = 100
            }
            val findViewById = findViewById<TextView>(R.id.tv_generate_cancel)
            // The number update runs on the UI thread via post, while the next step is scheduled
            // on the background handler after 1 to 1000 ms.
            findViewById?.post(ProgressRunnable(1, this))
            val nextProgressTime = Random().nextInt(1000) + 1
            handler?.postDelayed(ProgressRunnable(2,this), nextProgressTime.toLong())
        }
    }

    interface Callback {
        fun onCancel()

        fun onConfirm(content:String)
    }



    /**
     * ids 0 and 1 both report onCancel. id 2 confirms the edited text only when it is non-empty
     * and otherwise shows a toast. Any other id throws.
     */
    class GenerateEditClickListener(val id: Int, val dialog: ManualGenerateEditDialog) :
            View.OnClickListener {

        override fun onClick(v: View) {
            when (id) {
                0 ->{
                    // x 终止生成
                    dialog.callback?.onCancel()
                }
                1 -> {
                    // 取消编辑
                    dialog.callback?.onCancel()
                }
                2 -> {
                    val text = dialog.findViewById<EditText>(R.id.et_live_script).text
                    val str = text.toString()
                    if(!TextUtils.isEmpty(str)) {
                        dialog.callback?.onConfirm(str)
                    }else {
                        ToastUtil.showText("请输入直播话术")
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    // 显示编辑页面
    class ShowEditLayoutRunnable(var editDialog: ManualGenerateEditDialog) : Runnable {
        /**
         * Swaps the progress panel for the editor and fills it with generatedText as it stands at
         * this moment.
         */
        override fun run() {
            val layoutGeneratePrgress = editDialog.findViewById<FrameLayout>(R.id.layout_generate_progress)
            layoutGeneratePrgress.visibility = View.GONE
            val layoutEdit = editDialog.findViewById<FrameLayout>(R.id.layout_edit_live_script)
            layoutEdit.visibility = View.VISIBLE

            editDialog.findViewById<TextView>(R.id.et_live_script).text = editDialog.generatedText
        }
    }


    // 进度条更新
    class ProgressRunnable (var type :Int, var editDialog: ManualGenerateEditDialog): Runnable {
        /**
         * type 0 refreshes the status label and re-enters progressFun, type 1 shows the scaled
         * progress number, and type 2 only re-enters progressFun; any other type does nothing.
         */
        override fun run() {
            if(type == 0) {
                // 等待东西生成 不断俩弹窗
                val curProgress = editDialog.progress
                editDialog.findViewById<TextView>(R.id.tv_generate_cancel)?.run {
                    post {
                        // The thresholds pick the label; at 98 or above, the text is left
                        // unchanged.
                        if(curProgress < 3) {
                            text = "整理资料"
                        }else if (curProgress < 6) {
                            text = "生成话术"
                        } else if(curProgress < 80){
                            text = "段落式话术"
                        }else if (curProgress < 98)
                            text = "等待东西生成"
                    }
                }
                editDialog.progressFun(editDialog.progress)
            } else if(type == 1){
                // 不断弹出进度条
                val progress = editDialog.progress
                // The shown value is scaled by 6/5 with integer division: progress 47 gives 282 /
                // 5 = 56, and 100 gives 120.
                val curProgress = 6 * progress / 5;
                editDialog.findViewById<TextView>(R.id.tv_generate_progress)?.run {
                    Log.e("123", "进度指标 $progress  ,  $curProgress")
                    text = "$curProgress"
                }
            } else if (type == 2){
                editDialog.progressFun(editDialog.progress)

            }
        }
    }
}
