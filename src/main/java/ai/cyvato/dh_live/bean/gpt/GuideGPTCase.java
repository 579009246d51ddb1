/*
 * Serializable record of one guide case: id, name, url and detail.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.io.Serializable;

public class GuideGPTCase implements Serializable {
    public int id;
    public String name;
    public String url;
    public String detail;
}
