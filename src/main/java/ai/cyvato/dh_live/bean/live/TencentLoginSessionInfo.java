/*
 * Holds two login session values and reports through check() whether both are present. The fields
 * are also public, so they can be changed after construction despite the getters.
 */
package ai.cyvato.dh_live.bean.live;

import android.text.TextUtils;

public class TencentLoginSessionInfo {
    public String sessionId;
    public String wxuin;

    public TencentLoginSessionInfo(String sessionId, String wxuin) {
        this.sessionId = sessionId;
        this.wxuin = wxuin;
    }

    /**
     * True only when both strings are non-null and non-empty; for example, a null wxuin makes it
     * false.
     */
    public boolean check() {
        return !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(wxuin);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getWxuin() {
        return wxuin;
    }

}
