/*
 * Shows short centered text toasts through one shared Toast, rebuilt whenever the calling thread
 * changes. On creation it checks whether setText works on a plain Toast. If setText throws, it
 * switches to a Toast from makeText and records that in canSetText.
 */
package app.cache;

import ai.cyvato.dh_live.LiveApp;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast弹出工具;
 */
public class ToastUtil {

    public static Toast toast;
    public static long threadId;
    public static boolean canSetText = true;

    //传入Context 实际是重新输出String
    public static void showResource(Context context, int stringRes) {
        //调用String输出 Toast
        showText(context.getString(stringRes));
    }

    public static void showText(String text) {
        //创建对象
        if (toast == null || threadId != Thread.currentThread().getId()) {
            toast = new Toast(LiveApp.instance);
            //尝试设置文本
            try {
                toast.setText("");
            } catch (Exception e) {
                // No code sets this flag back to true, so the fallback lasts for the rest of the
                // process.
                canSetText = false;
                toast = Toast.makeText(LiveApp.instance, "", Toast.LENGTH_SHORT);
            }
            threadId = Thread.currentThread().getId();
        }

        //显示在屏幕中央
        toast.setGravity(Gravity.CENTER, 0, 0);
        //设置文字大小
        if (toast.getView() instanceof LinearLayout) {
            View childView = ((LinearLayout) toast.getView()).getChildAt(0);
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                //设置小文字大小（SP）
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        //取消上一个Toast
        if (canSetText) {
            toast.cancel();
        }

        //显示Toast
        toast.setText(text);
        toast.show();

    }
}
