/*
 * Holds a named group of trade strings; the list starts empty rather than null.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.util.ArrayList;
import java.util.List;

public class AILiveTradeGroup {
    public String name;
    public List<String> trades = new ArrayList<>();
}
