/*
 * Holds the web activity as the JsBridge callback, giving bridge calls a route back to that
 * screen.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.WebActivity;

import app.web.JsBridge;

public class WebActivityCallback implements JsBridge.JsCallback {
    public final WebActivity activity;

    public WebActivityCallback(WebActivity webActivity) {
        this.activity = webActivity;
    }
}
