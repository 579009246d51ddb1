package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of the backend stand-in: The other screens (contact, courses, guide, developer screens).
 * - POST user/contact: the contact form, kept in {@link #contacts}; a name is required.
 * - GET prompter-manager/baseConfig/get: the config service under the path OkGoTestActivity asks
 *   (its host is the setting dh_live.okgo_test_base); namespace banner3.6.7 is a banner list.
 * - GET douyin/ROOM (as a page, see {@link #page}): a stand-in Douyin live-room page for
 *   TestActivity (setting dh_live.douyin_live_base), with the chat-room list the
 *   DouyinMessageProxy bridge looks for; its script adds a chat message every two seconds.
 */
final class OtherRoutes implements BackendServer.Routes {
    private static final Pattern ROOM_PAGE = Pattern.compile("douyin/([0-9]+)");
    private final BackendServer server;
    /** The contact forms sent, in order. */
    final List<JSONObject> contacts = new ArrayList<>();

    OtherRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        switch (call) {
            case "POST user/contact": {
                String name = body.getString("userName");
                if (name == null || name.trim().isEmpty()) return BackendServer.env(1, "msg", "请填写姓名");
                String message = body.getString("message");
                JSONObject contact = BackendServer.obj("id", contacts.size() + 1, "userName", name.trim(),
                        "phoneNumber", body.getString("phoneNumber"), "message", message,
                        "source", body.getIntValue("source"),
                        "userId", session == null ? null : session.userId, "createdTime", BackendServer.now());
                contacts.add(contact);
                return BackendServer.env(200, "data", contact.getIntValue("id"), "msg", "提交成功");
            }
            case "GET prompter-manager/baseConfig/get": {
                String ns = q.get("namespace");
                if (!"banner3.6.7".equals(ns)) return BackendServer.env(1, "msg", "未知的配置: " + ns);
                JSONArray banners = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    String image = server.baseUrl() + "media/banner367_" + i + ".png";
                    banners.add(BackendServer.obj("url", image, "resource", image, "openType", "1", "sourceType", "1",
                            "link", server.baseUrl() + "h5/banner367_" + i + ".html", "remark", "版本 3.6.7 活动 " + i));
                }
                return BackendServer.env(0, "data", BackendServer.obj("live-banner3.6.7",
                        BackendServer.obj("extValueJson", banners)));
            }
            default:
                return null;
        }
    }

    /** The HTML page at PATH, or null when it is not one of these routes' pages. */
    static String page(String path) {
        Matcher m = ROOM_PAGE.matcher(path);
        if (!m.matches()) return null;
        String room = m.group(1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>直播间 " + room + "</title></head><body>"
                + "<video autoplay loop src=\"../media/live_" + room + ".mp4\"></video>"
                + "<div class=\"webcast-chatroom___items\"><div id=\"chat\"></div></div>"
                + "<script>var n = 0; setInterval(function () { var d = document.createElement('div');"
                + " n++; d.innerText = '观众' + n + '：直播间 " + room + " 的第' + n + '条消息';"
                + " document.getElementById('chat').appendChild(d); }, 2000);</script>"
                + "</body></html>";
    }
}
