/*
 * Handles one message from the web page on the UI thread. It parses the message as a JSON object,
 * reads its integer type field and acts through the bridge's callback.
 */
package app.web;

import app.purchase.WebActivityCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsMessageTask implements Runnable {
    public final JsBridge bridge;
    public final String webMessage;

    public JsMessageTask(JsBridge bridge, String webMessage) {
        this.bridge = bridge;
        this.webMessage = webMessage;
    }

    @Override
    public final void run() {
        JsBridge bridge = this.bridge;
        String webMessage = this.webMessage;
        // With no WebView, the message is dropped without being parsed.
        if (bridge.webView != null) {
            try {
                int type = new JSONObject(webMessage).getInt("type");
                JsBridge.JsCallback callback = bridge.jsCallback;
                // A null callback means every message type is ignored.
                if (callback != null) {
                    // Type 1 finishes the activity held by the callback.
                    if (type == 1) {
                        ((WebActivityCallback) callback).activity.finish();
                    } else if (type == 2) {
                        // Other known message types only check the callback type.
                        WebActivityCallback activityCallback = (WebActivityCallback) callback;
                    } else if (type == 3) {
                        WebActivityCallback activityCallback = (WebActivityCallback) callback;
                    } else if (type == 999) {
                        WebActivityCallback activityCallback = (WebActivityCallback) callback;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing or non-integer type, lands here and is only
                // printed.
                e.printStackTrace();
            }
        }
    }
}
