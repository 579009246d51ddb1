/*
 * Collects a name for a background configuration in a full-screen dialog that hides the system
 * bars. A throttled confirm with non-empty text dismisses the dialog, writes the name into the
 * holder activity's label and config, and saves. Empty text shows a toast and keeps the dialog
 * open. Input is limited by a character-class filter and a 10-character cap. The bars are hidden
 * on create and hidden again on each focus change.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.util.regex.Pattern;

import app.cache.ClickThrottle;
import app.cache.ToastUtil;
import app.live.callback.BackgroundActivityHolder;

public class BackgroundNameDialog extends Dialog implements View.OnClickListener {
    public View cancelBtn;
    public EditText nameEt;
    public View okBtn;
    /**
     * The field's type is the empty BackgroundNameListener, but confirm casts it to
     * BackgroundActivityHolder. Callers must therefore pass a BackgroundActivityHolder, or the
     * cast throws ClassCastException.
     */
    public BackgroundNameListener backgroundNameListener;

    public interface BackgroundNameListener {
    }

    public BackgroundNameDialog(Context context, BackgroundNameListener backgroundNameListener) {
        super(context, R.style.custom_dialog);
        this.backgroundNameListener = backgroundNameListener;
    }

    @Override
    public void onClick(View view) {
        // ClickThrottle gates both buttons, so any tap it rejects is ignored entirely.
        if (ClickThrottle.allowClick()) {
            int id = view.getId();
            if (id != R.id.cancel_action) {
                if (id == R.id.sure_action) {
                    String obj = this.nameEt.getText().toString();
                    if (!TextUtils.isEmpty(obj)) {
                        dismiss();
                        BackgroundActivityHolder backgroundActivityHolder = (BackgroundActivityHolder) backgroundNameListener;
                        backgroundActivityHolder.activity.nameText.setText(obj);
                        backgroundActivityHolder.activity.bgConfig.setConfigName(obj);
                        backgroundActivityHolder.activity.saveConfig();
                        return;
                    }
                    ToastUtil.showText("名字不能为空!");
                    return;
                }
                return;
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            androidx.core.view.WindowInsetsControllerCompat insetsController = androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView());
            if (insetsController != null) {
                insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.statusBars());
                insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.navigationBars());
                insetsController.setSystemBarsBehavior(androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
            // 128 is FLAG_KEEP_SCREEN_ON. On API 28 and above, cutout mode 1 (SHORT_EDGES) lets
            // content extend into the display cutout.
            window.addFlags(128);
            if (Build.VERSION.SDK_INT >= 28) {
                window.getAttributes().layoutInDisplayCutoutMode = 1;
            }
        }
        setContentView(getLayoutInflater().inflate(R.layout.dialog_background_name_input, null));
        this.nameEt = (EditText) findViewById(R.id.et_name_input);
        this.cancelBtn = findViewById(R.id.cancel_action);
        this.okBtn = findViewById(R.id.sure_action);
        this.cancelBtn.setOnClickListener(this);
        this.okBtn.setOnClickListener(this);
        this.nameEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                // Each inserted chunk may contain only ASCII digits, ASCII letters, the literal
                // '|' or CJK ideographs from U+4E00 to U+9FA5. Returning null keeps the chunk;
                // returning an empty string drops all of it. Typing 'a' passes, but pasting 'a b'
                // inserts nothing.
                String str = "[0-9a-zA-Z|\u4e00-\u9fa5]+";
                if (Pattern.compile(str).matcher(charSequence.toString()).matches()) {
                    return null;
                }
                return "";
            }
        }, new InputFilter.LengthFilter(10)});
        getWindow().setLayout(-1, -2);
        // Back presses and outside taps do not close it; only the cancel or confirm buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // 5894 combines IMMERSIVE_STICKY, FULLSCREEN, HIDE_NAVIGATION, LAYOUT_STABLE,
                // LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN. The flags are reapplied on every
                // focus change, whether focus is gained or lost.
                decorView.setSystemUiVisibility(5894);
            }
        }
    }
}
