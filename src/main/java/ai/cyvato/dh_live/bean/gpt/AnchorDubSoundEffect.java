/*
 * Describes a selectable sound effect with a music URL and a senseSpace value; select and playing
 * track its state in a list, and toString prints every field.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.io.Serializable;

public class AnchorDubSoundEffect implements Serializable {
    public int id;
    public String name;
    public String musicUrl;
    public int senseSpace;
    public boolean select;
    public boolean playing;

    @Override
    public String toString() {
        return "AnchorDubSoundEffect{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", senseSpace=" + senseSpace +
                ", select=" + select +
                ", playing=" + playing +
                '}';
    }
}
