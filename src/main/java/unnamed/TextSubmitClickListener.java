/*
 * Click handler for IndustryFragment, chosen by kind. Kind 0 goes back, 1 checks the form and
 * sends it to the result callback, and 2 opens AIAutoConfigDescribeEditActivity with the current
 * description through the fragment's result launcher.
 */
package unnamed;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.live.IndustryDto;
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel;
import ai.cyvato.dh_live.ui.activity.edit.AIAutoConfigDescribeEditActivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.audio.group.IndustryFragment;
import app.cache.ToastUtil;

public final class TextSubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public TextSubmitClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                IndustryFragment industryFragment = (IndustryFragment) this.owner;
                // requireView throws IllegalStateException if the fragment has no view at click
                // time.
                EditText editText = (EditText) industryFragment.requireView().findViewById(R.id.et_product_name_content);
                String productName = editText.getText().toString();
                TextView textView = (TextView) ((IndustryFragment) this.owner).requireView().findViewById(R.id.tv_describe);
                String describeText = textView.getText().toString();
                // The preferential info is read but not checked, so an empty value is passed on as
                // it is.
                EditText editText2 = (EditText) ((IndustryFragment) this.owner).requireView().findViewById(R.id.et_preferential_info);
                String preferentialInfo = editText2.getText().toString();
                // The checks run in order and stop at the first failure: product name,
                // description, then both industry levels. TextUtils.isEmpty only rejects null or
                // zero length, so a name of " " passes.
                if (TextUtils.isEmpty(productName)) {
                    ToastUtil.showText("请输入商品名称");
                } else if (TextUtils.isEmpty(describeText)) {
                    ToastUtil.showText("请输入特点描述");
                } else {
                    IndustryDtoOneLevel industryDtoOneLevel = ((IndustryFragment) this.owner).getSelectedOneLevel();
                    // A missing first-level selection and a missing industry show the same toast.
                    if (industryDtoOneLevel == null) {
                        ToastUtil.showText("请选择行业类目");
                        return;
                    }
                    IndustryDto industryDto = ((IndustryFragment) this.owner).getSelectedIndustry();
                    if (industryDto == null) {
                        ToastUtil.showText("请选择行业类目");
                        return;
                    }
                    ((IndustryFragment) this.owner).getResultCallback().onIndustrySelected(industryDtoOneLevel, industryDto, productName, describeText, preferentialInfo);
                }
            } else if (i == 2) {
                IndustryFragment industryFragment2 = (IndustryFragment) this.owner;
                TextView textView2 = (TextView) industryFragment2.requireView().findViewById(R.id.tv_describe);
                String describeText = textView2.getText().toString();
                Intent intent = new Intent(industryFragment2.getContext(), AIAutoConfigDescribeEditActivity.class);
                // The current description is passed under the "content" extra, and the result
                // comes back to the launcher's registered callback, not to this listener.
                intent.putExtra("content", describeText);
                industryFragment2.getResultLauncher().launch(intent, null);
            } else {
                // Any other kind throws a NullPointerException.
                throw null;
            }
        } else {
            ComponentActivity c = ((IndustryFragment) this.owner).getActivity();
            if (c != null) {
                c.onBackPressed();
            }
        }
    }
}
