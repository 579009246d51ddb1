/*
 * Editor for a scene's feature description of up to 500 characters, with emoji filtered out and a
 * live "n/500" counter. Each exit goes through setResult(RESULT_OK) with an "action" extra. Cancel
 * sends "back". Keyboard closing sends "result" with the text. Confirm sends "sure" with the text,
 * but only after sure() checks the text and the SceneDto passed in. The keyboard is tracked by
 * comparing the visible window height with the tallest one seen so far.
 */
package ai.cyvato.dh_live.ui.activity.edit

import app.input.filter.EmojiFilter
import app.cache.ToastUtil

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.SceneDto
import ai.cyvato.dh_live.ui.activity.common.BaseActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class AISmartConfigDescribeEditActivity : BaseActivity() {


    private var content: String = ""

    /**
     * Scene passed by the caller. sure() only reads its goods data and never changes it.
     */
    private var scene: SceneDto? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_smart_config_describe_edit)
        // Assigning the flags outright means each paint carries just the underline flag.
        findViewById<TextView>(R.id.tv_cancel).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_sure).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // The caller must pass a SceneDto under "mAISmartLiveItem"; if the extra is missing or of
        // another type, the cast throws.
        scene = (intent.getSerializableExtra("mAISmartLiveItem")) as SceneDto

        content = intent.getStringExtra("content") ?: ""
        listenKeyboard()

        findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener(ActionClickListener(this))
        findViewById<TextView>(R.id.tv_sure)
            .setOnClickListener(ActionClickListener(this))
        findViewById<ImageView>(R.id.iv_keyboard_down)
            .setOnClickListener(ActionClickListener(this))
        findViewById<EditText>(R.id.et_describe).apply {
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
        // Because the watcher is already attached, the counter reflects the initial text, which
        // the length filter trims to 500 characters.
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
     * Finishes with action "result" and the text. It is reached only from the keyboard-closed
     * branch, which skips the checks in sure().
     */
    private fun result(text: String) {
        val intent = Intent()
        intent.putExtra("action", "result")
        intent.putExtra("content", text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Checks in this order: a non-empty description, then a non-empty goods name, then both
     * industry levels. It stops at the first failure with a toast and stays open. For example,
     * empty text shows the description prompt even if the goods data is missing too.
     */
    private fun sure() {
        val content = findViewById<EditText>(R.id.et_describe).text.toString()
        if(TextUtils.isEmpty(content)){
            ToastUtil.showText("请输入特点描述")
        }  else {
            // A null scene or goodsDto gives a null name here, which TextUtils.isEmpty treats as
            // empty, so the goods-name toast is shown.
            val productName = scene?.goodsDto?.goodsName
            if(TextUtils.isEmpty(productName)){
                ToastUtil.showText("请输入商品名称")
            } else {
                val goodType = scene?.goodsDto?.industryDto
                val oneGoodType = scene?.goodsDto?.industryDtoOneLevel
                // Both the category and its one-level parent must be set; either being null blocks
                // confirmation.
                if(goodType == null || oneGoodType == null){
                    ToastUtil.showText("请选择行业类目")
                } else {
                    val view = findViewById<EditText>(R.id.et_describe)
                    val manager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager.isActive) {
                        manager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    // Unlike "result", action "sure" is returned only after every check has
                    // passed.
                    val intent = Intent()
                    intent.putExtra("action", "sure")
                    intent.putExtra("content", content);
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Routes cancel, confirm and keyboard-down. Keyboard-down only hides the keyboard; the layout
     * listener then returns the text.
     */
    class ActionClickListener(private val activity: AISmartConfigDescribeEditActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.tv_cancel -> {
                    activity.back()
                }
                R.id.tv_sure -> {
                    activity.sure()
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
     * Largest visible window height seen so far. It only grows and serves as the keyboard-closed
     * reference.
     */
    private var maxLayoutHeight = 0
    /**
     * Set once the keyboard is first seen open; nothing here resets it.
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
                // Worked example: a first frame of 2000 px sets the max. The keyboard opening
                // drops it to 1200, so keyboardVisible becomes true. Back at 2000 the height is no
                // longer below the max, so the current text is returned.
                if (layoutHeight > maxLayoutHeight) {
                    maxLayoutHeight = layoutHeight
                }
                if (layoutHeight < maxLayoutHeight){
                    Log.e("123","键盘展示出来了")
                    keyboardVisible = true
                } else {
                    // 键盘关闭了
                    if (keyboardVisible) {
                        Log.e("123", "键盘关闭了")
                        val s = findViewById<EditText>(R.id.et_describe).text.toString()
                        // The text is returned without the empty or goods checks that sure()
                        // applies.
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
