/*
 * Shows a web page named by the intent extras "url" and "title" in a WebView, with an optional
 * title bar, a background colour and a JavaScript bridge. onCreate only sets the layout and sets
 * the initialized flag. The first onResume after that reads the extras, styles the views,
 * configures the WebView, loads the URL and clears the flag, so later resumes do not reload the
 * page. Clicks go through ClickThrottle before the base class handles them.
 */
package ai.cyvato.dh_live.ui.activity.common;

import ai.cyvato.dh_live.R;

import app.purchase.WebActivityCallback;

import ai.cyvato.dh_live.ui.view.GeneralTitleLayout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.analytics.AppUtils;
import app.cache.ClickThrottle;
import app.web.JsBridge;

public class WebActivity extends BaseWebViewActivity {

    public GeneralTitleLayout titleLayout;
    public WebView webView;
    public View statusBarSpacer;

    /**
     * True while the one-time view and WebView setup in onResume is still pending.
     */
    public boolean initialized = true;

    @Override
    public void onClickEvent(View v) {
        // Clicks that ClickThrottle rejects are dropped before the base handler sees them.
        if (!ClickThrottle.allowClick()) {
            return;
        }
        super.onClickEvent(v);
    }
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Guarantees that the next onResume runs the setup for this instance.
        initialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(initialized){

            titleLayout = findViewById(R.id.title_layout);
            titleLayout.setClickListener(WebActivity.this::finish);

            webView = findViewById(R.id.web_view);
            statusBarSpacer = findViewById(R.id.top_spacing);

            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            boolean showTitleBar = getIntent().getBooleanExtra("showTitleBar", true);
            // 0 is the default and means no colour was given; a colour value of exactly 0
            // therefore falls back to the all_bg resource.
            int mainColor = getIntent().getIntExtra("mainColor", 0);

            // 初始化背景
            if(mainColor != 0){
                titleLayout.setBgColor(mainColor);
                webView.setBackgroundColor(mainColor);
            } else {
                webView.setBackgroundColor(getResources().getColor(R.color.all_bg));
            }

            // 初始化topbar
            if(showTitleBar){
                titleLayout.setVisibility(View.VISIBLE);
                statusBarSpacer.setVisibility(View.GONE);
            } else {
                // Without a title bar the spacer stands in for it, so page content stays below the
                // status bar.
                titleLayout.setVisibility(View.GONE);
                statusBarSpacer.setVisibility(View.VISIBLE);
                int statusHeight = AppUtils.getStatusBarHeight(mContext);
                // The spacer height is overwritten only when a positive status bar height is
                // found; otherwise its layout height stays.
                if(statusHeight > 0){
                    statusBarSpacer.getLayoutParams().height = statusHeight;
                }
            }
            titleLayout.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
            titleLayout.setTextStr(title);

            // 初始化 webview
            {
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);  //支持javascript
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportZoom(false); //是否支持放大缩小 false为不支持
                webSettings.setDefaultTextEncodingName("utf-8");   //设置编码格式
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setLoadWithOverviewMode(true);  //将图片调整到适合webview的大小
                webSettings.setBuiltInZoomControls(false);//缩放按钮
                webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
                webSettings.setUseWideViewPort(true);
                // Pages are always fetched again instead of coming from the WebView cache.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAllowFileAccess(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setGeolocationEnabled(true);
                webView.requestFocus(View.FOCUS_DOWN);//触摸焦点起作用
                webView.setWebChromeClient(new DialogWebChromeClient());
                webView.setWebViewClient(new UrlWebViewClient());
                webView.loadUrl(url);
                // Page scripts reach JsBridge under the name storeProxy, and the
                // WebActivityCallback passed in holds this activity.
                webView.addJavascriptInterface(new JsBridge(mContext,webView,
                        new WebActivityCallback(WebActivity.this)), "storeProxy");
            }

            // Clearing the flag makes later onResume calls, such as after returning from another
            // screen, keep the loaded page.
            initialized = false;
        }
    }
}
