/*
 * Text-to-speech result with a request id, an audio URL, a reason string and an integer duration,
 * all public and set directly by the filling code.
 */
package ai.cyvato.dh_live.bean.live;

public class TtsDataBean {
    public String reqId;
    public String url;
    public String reason;
    public int duration;
    @Override
    public String toString() {
        return "TtsDataBean{" +
                "reqId='" + reqId + '\'' +
                ", url='" + url + '\'' +
                ", reason='" + reason + '\'' +
                ", duration=" + duration +
                '}';
    }
}
