/*
 * Lets the user edit a scene's custom title and speech text and hands the edited scene back.
 * onCreate reads the scene and its list position from the intent, works on a copy and fills both
 * fields. sure() requires both fields to be non-empty, writes them into the copy and finishes with
 * an OK result carrying the scene and the same position. Cancel finishes with no result set.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.SceneDto
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.cache.ToastUtil

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * 自定义口播内容 ui
 */
class AISmartCustomEditActivity : BaseActivity() {

    private lateinit var liveItem: SceneDto
    private var editPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_ai_smart_custom_edit_local)
        // The "item" extra must hold a SceneDto, or this cast throws; the edits below go to the
        // copy made next.
        this.liveItem = intent.getSerializableExtra("item") as SceneDto
        editPosition = intent.getIntExtra("editPosition", -1)
        liveItem = liveItem.copy()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            sure()
        }
        // Registered before the speech is preloaded, so that setText already updates the counter.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshContentLength()
            }
        })
        liveItem.customTitle?.let {
            findViewById<EditText>(R.id.et_title).setText(it)
        }
        liveItem.customSpeech?.let {
            findViewById<EditText>(R.id.et_content).setText(it)
        }
    }

    private fun sure() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        when {
            // Title is checked first, so with both empty only its message shows; isEmpty rejects
            // only zero length, so a value of spaces passes.
            TextUtils.isEmpty(title) -> {
                ToastUtil.showText("标题不能为空")
            }
            TextUtils.isEmpty(content) -> {
                ToastUtil.showText("话术内容不能为空")
            }
            else -> {
                liveItem.customTitle = title
                liveItem.customSpeech = content
                val intent = Intent()
                intent.putExtra("item", liveItem)
                intent.putExtra("editPosition", editPosition)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshContentLength() {
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        val tvDescriptionLength = findViewById<TextView>(R.id.tv_content_length)
        // For example, 12 characters show "12/150"; the limit is only displayed, not enforced
        // here.
        tvDescriptionLength.text = "${content.length}/150"
    }
}
