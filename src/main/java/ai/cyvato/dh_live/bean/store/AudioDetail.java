package ai.cyvato.dh_live.bean.store;

import java.io.Serializable;

/**
 * "id": 0,
 * "speechId": 0,
 * "stageId": 0,
 * "content": "string",
 * "detailName": "string",
 * "freeListen": 0,
 * "url": "string",
 * "duration": 0
 */
public class AudioDetail implements Serializable {
    public int id;
    public int speechId;
    public int stageId;
    public String content;
    public String detailName;
    public int freeListen;
    public String url;
    public long duration;

    /**
     * Client-side playback state, not part of the payload listed above.
     */
    public boolean ui_playing;

}
