/*
 * Gathers a live room's industry category, product name, description and preferential info. When
 * the view is created, copy() of the initial category values goes into the selected fields, and
 * the constructor's strings are written into the views. Clicks go to TextSubmitClickListener by
 * index and to IndustryPickerClickListener for the category. resultLauncher handles a screen that
 * returns either description text with action "result" or the action "back". Results are meant for
 * IndustryResultCallback, whose five values are all nullable.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.IndustryDto
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.input.filter.EmojiFilter
import app.live.detail.BaseFragment
import unnamed.TextSubmitClickListener

/**
 * 选择直播间分类
 */
class IndustryFragment(
    var initialOneLevel: IndustryDtoOneLevel?,
    var initialIndustry: IndustryDto?,
    var productName: String?,
    var describeText: String?,
    var preferentialInfo: String?,
    var resultCallback: IndustryResultCallback?
) : BaseFragment() {
    // The fragment manager restores a fragment through a constructor without arguments; the host
    // activity's onCreate then replaces it with one built from the room.
    constructor() : this(null, null, null, null, null, null)

    /**
     * Working selection; starts null and is set from the initial values each time the view is
     * created.
     */
    var selectedOneLevel: IndustryDtoOneLevel? = null
    var selectedIndustry: IndustryDto? = null


    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A result with no data or no action string is dropped.
                result.data?.let { intent ->
                    intent.getStringExtra("action")?.let { action ->
                        when (action) {
                            // 回填描述内容
                            "result" -> {
                                // A missing content extra clears the description, and the counter
                                // then reads 0/500.
                                val content = intent.getStringExtra("content")
                                requireView().findViewById<TextView>(R.id.tv_describe).text = content
                                updateDescribeLength()
                            }
                            // 返回
                            "back" -> {
                                // Passes the "back" action on to the activity's back handling.
                                activity?.onBackPressed()
                            }
                            // 不认识的直接忽略
                            else -> {}
                        }
                    }
                }
            }
        }

    @SuppressLint("SetTextI18n")
    fun updateDescribeLength(){
        val content = requireView().findViewById<TextView>(R.id.tv_describe).text.toString()
        // Only displays the count; a 37-character description shows "37/500", and nothing here
        // enforces the limit.
        requireView().findViewById<TextView>(R.id.tv_describe_length).text = "${content.length}/500"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_industry, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(tag, "onViewCreated")

        // A null initial value leaves the selection null.
        selectedOneLevel = initialOneLevel?.copy()
        selectedIndustry = initialIndustry?.copy()

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(TextSubmitClickListener(0, this))
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(TextSubmitClickListener(1, this))
        requireView().findViewById<TextView>(R.id.tv_category_content).setOnClickListener(IndustryPickerClickListener(this))
        requireView().findViewById<TextView>(R.id.tv_describe).setOnClickListener(TextSubmitClickListener(2, this))
        // Replaces any filters from the layout. LengthFilter keeps what fits, so pasting 15
        // characters keeps the first 10.
        requireView().findViewById<EditText>(R.id.et_product_name_content).filters = arrayOf<InputFilter>(
            EmojiFilter(),
            InputFilter.LengthFilter(10)
        )

        // The category is shown only when both levels are set, as "one-two"; otherwise the
        // layout's text stays.
        if (selectedOneLevel != null && selectedIndustry != null) {
            requireView().findViewById<TextView>(R.id.tv_category_content).text = "${selectedOneLevel?.industryName}-${selectedIndustry?.industryName}"
        }
        // Null constructor values leave the layout's defaults in these fields.
        if(productName != null){
            requireView().findViewById<EditText>(R.id.et_product_name_content).setText(productName)
        }
        if(describeText != null){
            requireView().findViewById<TextView>(R.id.tv_describe).text = describeText
        }
        if(preferentialInfo != null){
            requireView().findViewById<EditText>(R.id.et_preferential_info).setText(preferentialInfo)
        }

        // Runs after the description may have been filled, so the counter matches the restored
        // text.
        updateDescribeLength()

    }
    interface IndustryResultCallback {
        fun onIndustrySelected(
            selectedOneLevel: IndustryDtoOneLevel?,
            selectedIndustry: IndustryDto?,
            productName: String?,
            describeText: String?,
            preferentialInfo: String?
        )
    }
}
