/*
 * Bridges a WebView showing a live chatroom page and native code in both directions. Java methods
 * inject JavaScript through javascript: URLs, and the page calls back through the
 * JavascriptInterface methods, which the injected script reaches as window.storeProxy. findView
 * looks up the chat item container, reports whether it was found and mutes the page media.
 * addCallback or addObserver then installs a MutationObserver that forwards the text of newly
 * added nodes to webCallApp, which hands it to the callback on the UI thread.
 */
package ai.cyvato.dh_live.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 平台消息代理类
 */

@SuppressLint("SetJavaScriptEnabled")
public class DouyinMessageProxy {

    public Activity activity;
    public WebView webView;
    public ScriptStoreCallback callback;

    public DouyinMessageProxy(Activity activity, WebView webView, ScriptStoreCallback callback) {
        this.activity = activity;
        this.webView = webView;
        this.callback = callback;
    }

    /**
     * Each script is loaded on the UI thread, where WebView must be used. Empty strings are
     * dropped.
     */
    private void runJs(String str) {
        if (TextUtils.isEmpty(str)) return;
        activity.runOnUiThread(() -> webView.loadUrl(str));
    }

    public void addCallback() {
        // targetNode, options, callback and mutationObserver become page globals, so later
        // injected scripts can reuse them.
        runJs("javascript:var targetNode=document.getElementsByClassName(\"webcast-chatroom___items\")[0].children[0];");
        runJs("javascript:var options = { attributes: false, childList: true,subtree:true,attributeOldValue:false};");
        // Only the first added node of the last mutation record is forwarded. If several nodes
        // arrive in one batch, the earlier ones are not reported.
        runJs("javascript:function callback(mutationsList, observer)\n" +
                "{\n" +
                "window.storeProxy.webCallApp(mutationsList[mutationsList.length-1].addedNodes[0].innerText);\n" +
                "console.log(mutationsList[mutationsList.length-1].addedNodes[0].innerText);\n" +
                "}");
        runJs("javascript:var mutationObserver = new MutationObserver(callback);");
        runJs("javascript:mutationObserver.observe(targetNode, options);");
    }

    public void addObserver() {
        // Disconnects any earlier observer first, so only one observer keeps forwarding.
        // targetNode is not looked up here, so it must already exist from findView or addCallback.
        runJs("javascript:if (typeof mutationObserver !== 'undefined' && mutationObserver) { mutationObserver.disconnect(); }");
        runJs("javascript:var options = { attributes: false, childList: true,subtree:true,attributeOldValue:false};");
        runJs("javascript:function callback(mutationsList, observer)\n" +
                "{\n" +
                "window.storeProxy.webCallApp(mutationsList[mutationsList.length-1].addedNodes[0].innerText);\n" +
                "console.log(mutationsList[mutationsList.length-1].addedNodes[0].innerText);\n" +
                "}");
        runJs("javascript:var mutationObserver = new MutationObserver(callback);");
        runJs("javascript:mutationObserver.observe(targetNode, options);");
    }

    public void findView() {
        runJs("javascript:var targetNode=document.getElementsByClassName(\"webcast-chatroom___items\")[0].children[0];");
        // Sends back whether the lookup found a node, through the bridge method findViewInfo.
        runJs("javascript:window.storeProxy.findViewInfo(targetNode != null)");
        mute();
    }

    @JavascriptInterface
    public void findViewInfo(boolean info) {
        Log.e("123", "findViewInfo info: " + info);
        // Unlike webCallApp, this calls the callback directly on the thread that runs
        // JavascriptInterface calls, not on the UI thread.
        if (webView != null) {
            callback.onFindView(info);
        }
    }

    public void mute()
    {
        // Sets muted on every video and audio element present when this runs. Elements added later
        // are not affected.
        runJs("javascript:" +
                "var videos = document.querySelectorAll('video'),audios = document.querySelectorAll('audio');" +
                "[].forEach.call(videos, function(video) {" +
                " video.muted = true; });" +
                "[].forEach.call(audios, function(audio) {" +
                " audio.muted = true; });" +
                "console.log('window mute success!');");
    }

    @JavascriptInterface
    public void webCallApp(String text) {
        // Posts to the UI thread because JavascriptInterface methods are not called on it.
        activity.runOnUiThread(() -> callback.onMessage(text));
    }

    public interface ScriptStoreCallback {
        void onMessage(String message);

        void onFindView(boolean isFind);
    }

}
