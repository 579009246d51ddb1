/*
 * A WebView subclass set up to show web pages as desktop Chrome would, with JavaScript, DOM
 * storage and no caching, and with all page audio muted. PageClient keeps link clicks inside this
 * view and, each time a page finishes loading, injects script that mutes every video and audio
 * element, once right away and once 300 ms later. ChromeClient answers every JavaScript alert,
 * confirm, prompt and leave-page box with confirm, so no dialog is shown. The window visibility
 * and focus overrides always pass VISIBLE or true to the superclass, so the WebView is always told
 * it is shown and focused, and only the real value is logged.
 */
package ai.cyvato.dh_live.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

@SuppressLint("SetJavaScriptEnabled")
class DouyinWebview(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    init {
        settings.run {
            javaScriptEnabled = true     //允许使用js
            domStorageEnabled = true

            setSupportZoom(false)

            defaultTextEncodingName = "utf-8" //设置编码格式

            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

            loadWithOverviewMode = true
            builtInZoomControls = false
            displayZoomControls = false

            // With loadWithOverviewMode, pages lay out at their own viewport width and are then
            // zoomed out to fit the screen width.
            useWideViewPort = true                              // 扩大比例的缩放

            // Every load goes to the network and ignores any cached copy.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // 设置 缓存模式
            allowFileAccess = true                              // 设置可以访问文件

            // html5需要的参数
            databaseEnabled = true

            setGeolocationEnabled(true)

            // A fixed desktop Chrome user agent, so the server sees a Windows desktop browser and
            // not a mobile one.
            userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"
        }

        // Takes focus when created, so the page can get key and text input without being tapped
        // first.
        requestFocus(View.FOCUS_DOWN);
        webChromeClient = ChromeClient()
        webViewClient = PageClient()

    }

    // 页面加载管理器
    inner class PageClient : WebViewClient() {
        /**
         * Returning false lets this WebView load the clicked URL itself, instead of handing it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 点击跳转链接用webview显示
            return false
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // 页面加载完成
            super.onPageFinished(view, url)
            Log.e("123", "onPageFinished: ${url}")

            // 将页面声音静音
            view.post {
                // Posted to the UI thread; a javascript: URL runs the script in the page that is
                // already loaded and does not open a new page.
                loadUrl("javascript:var videos = document.querySelectorAll('video'),audios = document.querySelectorAll('audio');" +
                        "[].forEach.call(videos, function(video) { video.muted = true; });" +
                        "[].forEach.call(audios, function(audio) { audio.muted = true; });" +
                        "console.log('window mute success!');")
            }
            // The same script runs again 300 ms later, which also mutes media elements that the
            // page added after the first pass.
            view.postDelayed({
                loadUrl("javascript:var videos = document.querySelectorAll('video'),audios = document.querySelectorAll('audio');" +
                        "[].forEach.call(videos, function(video) { video.muted = true; });" +
                        "[].forEach.call(audios, function(audio) { audio.muted = true; });" +
                        "console.log('window mute success!');")
            }, 300)
        }


        /**
         * Only logs the failure; the error page shown is left to the superclass.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.e("123", "onReceivedError() called with: view = [$view], errorCode = [$errorCode], description = [$description], failingUrl = [$failingUrl]")
        }
    }

    /**
     * Each JavaScript dialog is confirmed at once and true is returned, so the page gets a confirm
     * result and nothing appears on screen.
     */
    class ChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            Log.e("123", "弹出了提示框")
            result.confirm()
            return true
        }

        override fun onJsBeforeUnload(view: WebView, url: String, message: String, result: JsResult): Boolean {
            Log.e("123", "弹出了离开确认框")
            result.confirm()
            return true
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            Log.e("123", "弹出了确认框")
            result.confirm()
            return true
        }

        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
            Log.e("123", "弹出了提示框")
            result.confirm()
            return true
        }

        /**
         * Leaves console messages, including the mute script's log line, to the default handling.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }

        /**
         * Progress runs from 0 to 100, so the log line only appears when a load reaches 100.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            if (progress >= 100)
                Log.e("123", "page load complete")
        }
    }

    /**
     * The real visibility is passed over: the superclass always gets VISIBLE, and the real value
     * is only logged.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(VISIBLE)
        Log.e("123", "onWindowVisibilityChanged: $visibility")
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(true)
        Log.e("123", "onWindowFocusChanged: $hasWindowFocus")
    }

    override fun onWindowSystemUiVisibilityChanged(visibility: Int) {
        super.onWindowSystemUiVisibilityChanged(VISIBLE)
        // This logs the view's own visibility property, not the value that was passed in.
        Log.e("123", "onWindowSystemUiVisibilityChanged: ${this.visibility}")
    }

    override fun dispatchWindowVisibilityChanged(visibility: Int) {
        super.dispatchWindowVisibilityChanged(VISIBLE)
        Log.e("123", "dispatchWindowVisibilityChanged: $visibility")
    }

    /**
     * Children always get VISIBLE too, whatever visibility the changed view really has.
     */
    override fun dispatchVisibilityChanged(changedView: View, visibility: Int) {
        super.dispatchVisibilityChanged(changedView, VISIBLE)
        Log.e("123", "dispatchVisibilityChanged: $changedView visibility: $visibility")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.e("123", "onDetachedFromWindow")
    }
}
