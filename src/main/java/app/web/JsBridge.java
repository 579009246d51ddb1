/*
 * Exposes webCallApp to JavaScript in a WebView and hands each message to a JsMessageTask on the
 * activity's UI thread.
 */
package app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class JsBridge {
    public Activity activity;
    public WebView webView;
    public JsCallback jsCallback;

    public interface JsCallback {
    }

    public JsBridge(Activity activity, WebView webView, JsCallback callback) {
        this.activity = activity;
        this.webView = webView;
        this.jsCallback = callback;
    }

    @JavascriptInterface
    public void webCallApp(String webMessage) {
        // WebView invokes interface methods off the UI thread, so the work is posted to the UI
        // thread.
        this.activity.runOnUiThread(new JsMessageTask(this, webMessage));
    }
}
