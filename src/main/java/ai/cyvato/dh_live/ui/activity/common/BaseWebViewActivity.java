/*
 * Shared clients for WebView screens. Both are inner, non-static classes, so they can call this
 * activity's startActivity. The chrome client answers every JavaScript dialog without showing one:
 * an alert becomes a toast, and confirm, prompt and before-unload are all confirmed. The URL
 * client keeps http and https pages inside the same WebView and hands any other scheme to the
 * system through ACTION_VIEW.
 */
package ai.cyvato.dh_live.ui.activity.common;

import app.cache.ToastUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用webview封装类
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    /**
     * 处理JavaScript Alert事件
     */
    public class DialogWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            Log.e("123", "弹出了提示框");
            ToastUtil.showText("" + message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            Log.e("123", "弹出了确认框");
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            Log.e("123", "弹出了提示框");
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            Log.e("123", "弹出了离开确认框");
            result.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.e("123", new StringBuilder("consoleMessage: ").append(consoleMessage.message()).toString());
            // Logs the message, then defers to the default handling.
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public class UrlWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for a null URL leaves the load to the WebView.
            if (null == url) {
                return false;
            }
            try {
                if (!url.startsWith("http://")
                        && !url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                // If no app can open the scheme, startActivity throws. The link is swallowed: the
                // WebView neither shows an error page nor navigates.
                return true;// 没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
            }
            // http and https pages load in this WebView instead of an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        @Override

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("123", "onReceivedError() called with: view = [" + view + "], errorCode = ["
                    + errorCode + "], description = [" + description + "], failingUrl = ["
                    + failingUrl + "]");
        }
    }

}
