package ai.cyvato.dh_live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 在输入法处理之前拦截返回键抬起事件，用于监听软键盘收起
 */
public class PreImeEditText extends EditText {
    public ImeBackListener imeCallback;

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("123","PreImeEditText init");
    }


    //软键盘收起监听
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.e("123","onKeyPreIme "+keyCode+" KeyEvent: "+event);
        // Only ACTION_UP is handled, so onBack fires once per back press. If setImeCallback has
        // not been called, no callback is invoked.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            if (imeCallback != null) {
                imeCallback.onBack();
            }
            // Returning false lets the back event continue, so the keyboard still closes as usual.
            return false;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setImeCallback(ImeBackListener imeCallback) {
        this.imeCallback = imeCallback;
    }

    public interface ImeBackListener{
        void onBack();
    }
}
