// Stand-in for WeChat Channels' assistant web API (channels.weixin.qq.com/cgi-bin/
// mmfinderassistant-bin/...), which cannot be had here: the QR login (auth/auth_login_code,
// auth/auth_login_status) and a live room's status, info and comment polls (live/check_live_status,
// live/get_live_info, live/msg). The app reaches it through the setting dh_live.channels_base.
// Everything is computed from the requests and the state the test's calls build: the user
// scanning and confirming a QR code, going live, and typing comments.
package platforms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChannelsServer extends PlatformServer {
    private static final String API = "/cgi-bin/mmfinderassistant-bin/";
    /** Login status codes the assistant page uses: waiting, confirmed, expired, scanned. */
    public static final int WAITING = 0, CONFIRMED = 1, EXPIRED = 4, SCANNED = 5;

    private static final class Login {
        int status = WAITING;
        String wxuin;
    }

    private static final class Live {
        final String objectId = token(8);
        final String liveId = token(8);
        boolean on;
        final List<JSONObject> comments = new ArrayList<>();
    }

    private final Map<String, Login> logins = new LinkedHashMap<>();   // QR token -> login
    private final Map<String, String> sessions = new HashMap<>();       // sessionid -> wxuin
    private final Map<String, Live> lives = new HashMap<>();            // wxuin -> live room
    private final List<String> calls = new ArrayList<>();

    // ---------------------------------------------------------------- what the user does

    /** The QR code the app fetched last, by its token (null before any). */
    public synchronized String lastQrToken() {
        String last = null;
        for (String t : logins.keySet()) last = t;
        return last;
    }

    public synchronized void scan(String token) {
        logins.get(token).status = SCANNED;
    }

    /** The user confirms the login on the phone as the account wxuin. */
    public synchronized void confirm(String token, String wxuin) {
        Login login = logins.get(token);
        login.status = CONFIRMED;
        login.wxuin = wxuin;
    }

    public synchronized void expire(String token) {
        logins.get(token).status = EXPIRED;
    }

    /** The account goes live (or ends its live). */
    public synchronized void setLive(String wxuin, boolean on) {
        lives.computeIfAbsent(wxuin, k -> new Live()).on = on;
    }

    /** A viewer types a comment in the account's live room. */
    public synchronized void comment(String wxuin, String nickname, String content) {
        JSONObject msg = new JSONObject();
        msg.put("type", 1);
        msg.put("nickname", nickname);
        msg.put("content", content);
        lives.computeIfAbsent(wxuin, k -> new Live()).comments.add(msg);
    }

    /** The paths called so far, in order (e.g. "live/msg"). */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    // ---------------------------------------------------------------- the API

    @Override
    protected Object answer(Call call) {
        if (!call.path.startsWith(API) || !"POST".equals(call.method)) return null;
        String path = call.path.substring(API.length());
        calls.add(path);
        JSONObject req = call.json();
        switch (path) {
            case "auth/auth_login_code": {
                String token = token(16);
                logins.put(token, new Login());
                return ok(data("token", token, "qrcode",
                        qrPngBase64("https://channels.weixin.qq.com/mobile/confirm_login.html?token=" + token)));
            }
            case "auth/auth_login_status": {
                Login login = logins.get(req.getString("token"));
                if (login == null) return error(300334, "token invalid");
                if (login.status == CONFIRMED) {
                    String sessionid = token(16);
                    sessions.put(sessionid, login.wxuin);
                    call.setCookie("sessionid", sessionid);
                    call.setCookie("wxuin", login.wxuin);
                }
                return ok(data("status", login.status));
            }
            default:
                break;
        }
        String wxuin = sessions.get(call.cookies.get("sessionid"));
        if (wxuin == null) return error(300333, "login expired");
        Live live = lives.computeIfAbsent(wxuin, k -> new Live());
        switch (path) {
            case "live/check_live_status":
                return ok(live.on ? data("status", 1, "liveObjectId", live.objectId, "liveId", live.liveId)
                        : data("status", 2));
            case "live/get_live_info":
                if (!live.objectId.equals(req.getString("liveObjectId"))) return error(300400, "no such live");
                return ok(data("realtimeStatus", live.on ? 1 : 2));
            case "live/msg": {
                if (!live.objectId.equals(req.getString("objectId")) || !live.liveId.equals(req.getString("liveId"))) {
                    return error(300400, "no such live");
                }
                // liveCookies is the cursor: the count of comments the caller has seen
                String cursor = req.getString("liveCookies");
                int seen = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
                JSONArray list = new JSONArray();
                list.addAll(live.comments.subList(Math.min(seen, live.comments.size()), live.comments.size()));
                JSONObject resp = new JSONObject();
                resp.put("msg_list", list);
                return ok(data("liveCookies", String.valueOf(live.comments.size()), "respJsonStr", resp.toJSONString()));
            }
            default:
                return null;
        }
    }

    private static JSONObject data(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject o = new JSONObject(true);
        o.put("errCode", 0);
        o.put("errMsg", "request successful");
        o.put("data", data);
        return o;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errCode", code);
        o.put("errMsg", msg);
        return o;
    }
}
