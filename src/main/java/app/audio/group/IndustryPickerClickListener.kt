/*
 * Passes the host's current top-level and industry selections to an industry picker. On a pick, it
 * writes both back to the host and shows them in tv_category_content.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.IndustryDto
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import android.view.View
import android.widget.TextView
import app.live.dialog.IndustryPickerDialog

class IndustryPickerClickListener(val host: IndustryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = host.mContext
        val oneLevel = host.selectedOneLevel
        val original = host.selectedIndustry
        IndustryPickerDialog(context, oneLevel, original, object :
            IndustryPickerDialog.IndustrySelectListener {
            override fun onSelect(
                oneLevel: IndustryDtoOneLevel?, industryDto: IndustryDto?
            ) {
                host.requireView().findViewById<TextView>(R.id.tv_category_content)
                    .text = "${oneLevel?.industryName}-${industryDto?.industryName}"
                host.selectedOneLevel = oneLevel
                host.selectedIndustry = industryDto
            }
        }).show()
    }
}
