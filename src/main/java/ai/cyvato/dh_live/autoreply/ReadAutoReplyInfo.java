package ai.cyvato.dh_live.autoreply;

import java.io.Serializable;

/**
 * One auto-reply the backend matched to a live comment: the text, the keyword that matched and
 * the audio url. It travels in Intent extras ("replyList"), so it is Serializable.
 */
public class ReadAutoReplyInfo implements Serializable {
    public String content;
    public String keyword;
    public String url;

    @Override
    public String toString() {
        return "ReadAutoReplyInfo{content='" + content + "', keyword='" + keyword + "', url='" + url + "'}";
    }
}
