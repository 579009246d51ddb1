/*
 * Node of an industry tree: children holds the sub-industries and checked tracks selection.
 */
package ai.cyvato.dh_live.bean.store;

import java.io.Serializable;
import java.util.ArrayList;

public class Industry implements Serializable {
    /**
     * id and levelId start at -1, so an entry built from just a name keeps -1 until they are
     * filled in.
     */
    public int id = -1;
    public String name;
    public int levelId = -1;
    public ArrayList<Industry> children;
    public boolean checked;

    public Industry(String name) {
        this.name = name;
    }

    public Industry() {

    }
}
