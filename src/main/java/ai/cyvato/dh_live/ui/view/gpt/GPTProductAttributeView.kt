/*
 * Declares a ConstraintLayout view that keeps the last goods ID, the chosen top-level and
 * second-level industry, and a listener that must be set after construction.
 */
package ai.cyvato.dh_live.ui.view.gpt

import ai.cyvato.dh_live.bean.live.IndustryDto
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel

import android.annotation.SuppressLint
import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout

@SuppressLint("SetTextI18n")
//商品属性编辑页面
class GPTProductAttributeView protected constructor(context: Context) : ConstraintLayout(context) {

    interface AttributeListener

    var lastGoodsId = 0

    // 选中的一级分类和二级分类
    var selectIndustry: IndustryDtoOneLevel? = null
    var selectIndustrySub: IndustryDto? = null

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mListener: AttributeListener
}
