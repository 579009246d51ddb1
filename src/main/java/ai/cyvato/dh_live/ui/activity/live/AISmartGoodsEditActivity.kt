/*
 * Edits a scene's goods data (name, feature description and a two-level industry category) and
 * returns the edited scene to the caller. onCreate takes a copy of the scene and its list position
 * from the intent and fills the views. The name is written into the copy on every keystroke, and
 * the category when it is picked in IndustryPickerDialog. The description comes back from
 * AISmartConfigDescribeEditActivity through mImgResult, and that editor can also trigger sure() or
 * close this screen. sure() requires all three values, stores name and description, and finishes
 * with an OK result carrying the scene and its position.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.IndustryDto
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import ai.cyvato.dh_live.bean.live.SceneDto
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.edit.AISmartConfigDescribeEditActivity
import app.cache.ToastUtil
import app.live.dialog.IndustryPickerDialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * 商品信息编辑 ui
 */
class AISmartGoodsEditActivity : BaseActivity() {

    /**
     * Working copy of the scene; all edits land here, and it is the result payload.
     */
    private lateinit var liveItem: SceneDto

    private var editPosition = -1

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires; it handles the describe editor's reply according to its "action" extra.
     */
    private val mImgResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            it.data?.getStringExtra("action")?.apply {
                when (this) {
                    "sure" -> {
                        val text = it.data?.getStringExtra("content")
                        findViewById<TextView>(R.id.tv_describe).text = text
                        refreshDescribeLength()
                        // The "sure" action also confirms this screen: sure() finishes with the
                        // result if every check passes, otherwise only a toast shows and the
                        // screen stays open.
                        sure()
                    }
                    "result" -> {
                        val text = it.data?.getStringExtra("content")
                        findViewById<TextView>(R.id.tv_describe).text = text
                        refreshDescribeLength()
                    }
                    "back" -> {
                        // "back" closes this screen without setting a result, so the caller gets a
                        // cancelled result.
                        finish()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry a SceneDto under "item"; edits go to the copy, not to the object
        // read from the intent.
        this.liveItem = (intent.getSerializableExtra("item") as SceneDto).copy()
        this.editPosition = intent.getIntExtra("editPosition", -1)
        setContentView(R.layout.activity_live_ai_smart_goods_edit_local)
        findViewById<TextView>(R.id.tv_cancel).let {
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tv_sure).let {
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tv_goods_name_help).let {
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            sure()
        }
        findViewById<TextView>(R.id.tv_goods_name_help).setOnClickListener {
            startActivity(Intent(mContext, AISmartGoodsHelpActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_describe).setOnClickListener {
            showEditDescribe()
        }
        findViewById<LinearLayout>(R.id.layout_industry_category).setOnClickListener {
            //显示行业类目弹窗
            IndustryPickerDialog(mContext, liveItem.goodsDto?.industryDtoOneLevel, liveItem.goodsDto?.industryDto, object : IndustryPickerDialog.IndustrySelectListener {
                @SuppressLint("SetTextI18n")
                override fun onSelect(oneLevel: IndustryDtoOneLevel?, targetDto: IndustryDto?) {
                    findViewById<TextView>(R.id.tv_industry_category).text = "${oneLevel?.industryName}/${targetDto?.industryName}"
                    liveItem.goodsDto?.run {
                        industryDtoOneLevel = oneLevel
                        industryDto = targetDto
                    }
                }
            }).show()
        }
        // Registered before the name is preloaded, so the setText below also runs this watcher and
        // writes the same name back into goodsDto.
        findViewById<EditText>(R.id.et_goods_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                liveItem.goodsDto.goodsName = findViewById<EditText>(R.id.et_goods_name).text.toString()
            }
        })
        this.liveItem.goodsDto.goodsName?.let {
            findViewById<EditText>(R.id.et_goods_name).setText(it)
        }
        this.liveItem.goodsDto.goodsDescribe?.let {
            findViewById<TextView>(R.id.tv_describe).text = it
        }
        // The category label is set only when both levels are present; otherwise the layout's own
        // text stays.
        if (liveItem.goodsDto?.industryDtoOneLevel != null && liveItem.goodsDto?.industryDto != null) {
            findViewById<TextView>(R.id.tv_industry_category).text = "${liveItem.goodsDto?.industryDtoOneLevel?.industryName}/${liveItem.goodsDto?.industryDto?.industryName}"
        }
        // tv_describe has no watcher, so the counter is refreshed here and after each describe
        // result.
        refreshDescribeLength()
    }

    private fun showEditDescribe() {
        val content = findViewById<TextView>(R.id.tv_describe).text.toString()
        val intent = Intent(mContext, AISmartConfigDescribeEditActivity::class.java)
        intent.putExtra("content", content)
        intent.putExtra("mAISmartLiveItem", liveItem)
        // The current description and the whole scene go to the describe editor; its reply arrives
        // in mImgResult.
        mImgResult.launch(intent, null)
    }

    private fun sure() {
        val goodsName = findViewById<EditText>(R.id.et_goods_name).text.toString()
        val describe = findViewById<TextView>(R.id.tv_describe).text.toString()
        when {
            TextUtils.isEmpty(goodsName) -> {
                ToastUtil.showText("商品名称不能为空")
            }
            TextUtils.isEmpty(describe) -> {
                ToastUtil.showText("特点描述不能为空")
            }
            // Checks run in the order name, description, category, and only the first failure is
            // reported.
            liveItem.goodsDto?.industryDtoOneLevel == null || liveItem.goodsDto?.industryDto == null -> {
                ToastUtil.showText("请选择行业类目")
            }
            else -> {
                liveItem.goodsDto?.goodsName = goodsName
                liveItem.goodsDto?.goodsDescribe = describe
                val intent = Intent()
                intent.putExtra("item", liveItem)
                intent.putExtra("editPosition", editPosition)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshDescribeLength() {
        val goodsDescribe = findViewById<TextView>(R.id.tv_describe).text.toString()
        val tvDescriptionLength = findViewById<TextView>(R.id.tv_description_length)
        // For example, a 37-character description shows "37/500"; the limit is only displayed
        // here.
        tvDescriptionLength.text = "${goodsDescribe.length}/500"
    }
}
