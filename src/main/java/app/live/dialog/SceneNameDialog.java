/*
 * Edits either a goods name or a custom title of a SceneDto, chosen by the scene's sceneType, in a
 * dialog that cannot be cancelled, with cancel and confirm buttons. A throttled confirm with
 * non-empty text dismisses the dialog and passes the text to SceneNameListener. Empty text shows a
 * toast instead. Only the text is reported; the scene object is not changed here.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.live.SceneDto;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.ClickThrottle;
import app.cache.ToastUtil;

public class SceneNameDialog extends Dialog implements View.OnClickListener {
    public View cancelBtn;
    public EditText nameEt;
    public View okBtn;
    /**
     * Must be non-null, because onCreate reads its sceneType unconditionally.
     */
    public SceneDto scene;
    public SceneNameListener sceneNameListener;
    public TextView titleTv;

    public interface SceneNameListener {
        void onNameInputed(String str);
    }

    public SceneNameDialog(Context context, SceneDto sceneDto, SceneNameListener sceneNameListener) {
        super(context, R.style.custom_dialog);
        this.scene = sceneDto;
        this.sceneNameListener = sceneNameListener;
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.allowClick()) {
            int id = view.getId();
            if (id != R.id.cancel_action) {
                if (id == R.id.sure_action) {
                    String obj = this.nameEt.getText().toString();
                    if (!TextUtils.isEmpty(obj)) {
                        dismiss();
                        this.sceneNameListener.onNameInputed(obj);
                    } else {
                        ToastUtil.showText("名字不能为空!");
                    }
                }
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_scene_name_input, null));
        this.titleTv = (TextView) findViewById(R.id.title);
        this.nameEt = (EditText) findViewById(R.id.et_name_input);
        this.cancelBtn = findViewById(R.id.cancel_action);
        this.okBtn = findViewById(R.id.sure_action);
        this.cancelBtn.setOnClickListener(this);
        this.okBtn.setOnClickListener(this);
        int i = this.scene.sceneType;
        // Type 1 with a goods name gets the goods title, hint and prefill, capped at 50
        // characters; that filter is set after the prefill, so a longer name is kept as is. Type 4
        // installs a 10-character cap before the prefill, so setText cuts a longer customTitle to
        // 10 characters. Any other type, or type 1 without a goods name, keeps what the layout
        // defines.
        if (i == 1 && this.scene.goodsDto != null && this.scene.goodsDto.goodsName != null) {
            this.titleTv.setText("修改商品名称");
            this.nameEt.setHint(R.string.et_goods_name_hint);
            this.nameEt.setText(this.scene.goodsDto.goodsName);
            this.nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        } else if (i == 4) {
            this.titleTv.setText("修改自定义标题");
            this.nameEt.setHint(R.string.input_custom_title);
            this.nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            this.nameEt.setText(this.scene.customTitle);
        }
        getWindow().setLayout(-1, -2);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
