/*
 * A named, described option with a selection flag for choosing it.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.io.Serializable;

public class AtmosphereGuide implements Serializable {

    public String name;
    public String describe;
    public boolean select;
}
