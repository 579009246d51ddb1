/*
 * Full-screen editor for a describe text of up to 500 characters, with emoji filtered out and a
 * live "n/500" counter. It returns to the caller only through setResult with an "action" extra.
 * back() sends "back". result() sends "result" plus "content", and it is triggered by the
 * global-layout listener once the soft keyboard is seen to close after having been open. The
 * iv_keyboard_down button only hides the keyboard, which in turn sets off that listener path.
 */
package ai.cyvato.dh_live.ui.activity.edit

import app.input.filter.EmojiFilter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class AIAutoConfigDescribeEditActivity : BaseActivity() {

    /**
     * Starting text from the "content" extra, or empty when the extra is absent.
     */
    private var content: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_auto_config_describe_edit)
        content = intent.getStringExtra("content") ?: ""
        listenKeyboard()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ActionClickListener(this))
        findViewById<ImageView>(R.id.iv_keyboard_down)
            .setOnClickListener(ActionClickListener(this))
        findViewById<EditText>(R.id.et_describe).apply {
            // EditText filters also run on setText, so an incoming text longer than 500 characters
            // is cut to 500.
            filters = arrayOf(EmojiFilter(), InputFilter.LengthFilter(500))
        }.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                val content = findViewById<EditText>(R.id.et_describe).text.toString()
                findViewById<TextView>(R.id.tv_edit_describe_length).text = "${content.length}/500"
            }
        })
        // The watcher is attached before this call, so the counter already shows the starting
        // length, for example "12/500".
        findViewById<EditText>(R.id.et_describe).setText(content)
        findViewById<EditText>(R.id.et_describe).requestFocus()
    }

    /**
     * Hides the keyboard and then finishes with action "back" and no content.
     */
    private fun back() {
        val view = findViewById<EditText>(R.id.et_describe)
        val manager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.isActive) {
            manager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        val intent = Intent()
        intent.putExtra("action", "back")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Finishes with action "result" and the current text. The result code is RESULT_OK in every
     * case, so callers must tell outcomes apart by "action".
     */
    private fun result(text: String) {
        val intent = Intent()
        intent.putExtra("action", "result")
        intent.putExtra("content", text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Routes both image buttons. Hiding the keyboard here does not return anything directly; the
     * return happens when the layout listener sees the keyboard close.
     */
    class ActionClickListener(private val activity: AIAutoConfigDescribeEditActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.iv_back -> {
                    activity.back()
                }
                R.id.iv_keyboard_down -> {
                    val view = activity.findViewById<EditText>(R.id.et_describe)
                    val manager = activity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager.isActive) {
                        manager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
        }
    }

    /**
     * Largest visible window height seen so far. It only ever grows and is used as the
     * keyboard-closed height.
     */
    private var maxLayoutHeight = 0
    /**
     * Becomes true the first time the keyboard is detected open, and onGlobalLayout never sets it
     * back to false.
     */
    private var keyboardVisible = false

    // A visible height below the largest one seen means the soft keyboard is shown
    private fun listenKeyboard(){
        val viewGroup = findViewById<ConstraintLayout>(R.id.layout_root)
        viewGroup.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val r = Rect()
                findViewById<ConstraintLayout>(R.id.layout_root).getWindowVisibleDisplayFrame(r)
                val layoutHeight = r.height()
                Log.e("123", "layoutHeight: $layoutHeight")
                // Worked example: the first layout at 2000 px sets the max to 2000. The keyboard
                // opening gives 1200, which is less than 2000, so the keyboard is marked visible.
                // Closing it brings the height back to 2000, which takes the else branch.
                if (layoutHeight > maxLayoutHeight) {
                    maxLayoutHeight = layoutHeight
                }
                if (layoutHeight < maxLayoutHeight){
                    Log.e("123","键盘展示出来了")
                    keyboardVisible = true
                } else {
                    if (keyboardVisible) {
                        Log.e("123", "键盘关闭了")
                        // 键盘关闭就会再调用一次
                        val s = findViewById<EditText>(R.id.et_describe).text.toString()
                        // Returns the text typed so far as action "result", with no validation of
                        // its content.
                        result(s)
                    }
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()

    }


}
