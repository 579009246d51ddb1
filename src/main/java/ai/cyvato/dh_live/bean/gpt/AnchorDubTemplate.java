/*
 * Describes a dubbing template that pairs background music with a TTS voice and text, plus volume,
 * speed and tone settings. select and playing hold list state, and toString prints every field for
 * logging.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.io.Serializable;

public class AnchorDubTemplate  implements Serializable {

    public int id;
    public String name;
    public String musicUrl;

    public int senseSpace;

    public String ttsName;

    public String ttsSpeaker;

    public String ttsText;

    /**
     * These default to 0 and, unlike AnchorDubBean, have no range fields of their own.
     */
    public int volume;
    public int speed;
    public int tone;
    public boolean select;
    public boolean playing;

    @Override
    public String toString() {
        return "AnchorDubTemplate{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", senseSpace=" + senseSpace +
                ", ttsName='" + ttsName + '\'' +
                ", ttsSpeaker='" + ttsSpeaker + '\'' +
                ", ttsText='" + ttsText + '\'' +
                ", volume=" + volume +
                ", speed=" + speed +
                ", tone=" + tone +
                ", select=" + select +
                ", playing=" + playing +
                '}';
    }
}
