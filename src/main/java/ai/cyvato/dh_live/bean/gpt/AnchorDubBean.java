/*
 * Describes a dubbing voice: its TTS speaker and source, display and audition assets, pricing and
 * purchase state, and adjustable volume, speed, intonation and emotion with their allowed ranges.
 * select and playing hold list UI state. AudioAdvanceConfigDetail serialises a subset of these
 * fields, writing name as ttsName and emotion as anchorF0upKey.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.io.Serializable;

public class AnchorDubBean implements Serializable {
    public int id;
    public String ttsSpeaker;
    public int ttsSource;
    public String userCategory;
    public String name;

    public String ttsCover;

    public String ttsAudition;

    public String ttsIntroduction;
    public int isFree=1;

    public boolean hasBought;

    public int originalPrice;
    public int discountPrice;

    public int open=1;
    public int live_tts_model_switch_id;
    /**
     * Adjustments start at 0, the midpoint of each default -20 to 20 range below; nothing here
     * clamps them to those bounds.
     */
    public int volume=0;
    public int speed=0;
    public int intonation=0;
    public int emotion=0;

    public int volumeMin=-20;
    public int volumeMax=20;
    public int speedMin=-20;
    public int speedMax=20;
    public int intonationMin=-20;
    public int intonationMax=20;
    public int emotionMin=-20;
    public int emotionMax=20;

    public boolean select;
    public boolean playing;

    /**
     * Travels with emotion: AudioAdvanceConfigDetail reads and writes it as f0upKeyFlag next to
     * anchorF0upKey.
     */
    public boolean f0upKeyFlag;

    /**
     * Lists every field, ranges and UI flags included, for logging.
     */
    @Override
    public String toString() {
        return "AnchorDubBean{" +
                "id=" + id +
                ", ttsSpeaker='" + ttsSpeaker + '\'' +
                ", ttsSource=" + ttsSource +
                ", userCategory='" + userCategory + '\'' +
                ", name='" + name + '\'' +
                ", ttsCover='" + ttsCover + '\'' +
                ", ttsAudition='" + ttsAudition + '\'' +
                ", ttsIntroduction='" + ttsIntroduction + '\'' +
                ", isFree=" + isFree +
                ", hasBought=" + hasBought +
                ", originalPrice=" + originalPrice +
                ", discountPrice=" + discountPrice +
                ", open=" + open +
                ", live_tts_model_switch_id=" + live_tts_model_switch_id +
                ", volume=" + volume +
                ", speed=" + speed +
                ", intonation=" + intonation +
                ", emotion=" + emotion +
                ", f0upKeyFlag=" + f0upKeyFlag +
                ", volumeMin=" + volumeMin +
                ", volumeMax=" + volumeMax +
                ", speedMin=" + speedMin +
                ", speedMax=" + speedMax +
                ", intonationMin=" + intonationMin +
                ", intonationMax=" + intonationMax +
                ", emotionMin=" + emotionMin +
                ", emotionMax=" + emotionMax +
                ", select=" + select +
                ", playing=" + playing +
                '}';
    }
}
