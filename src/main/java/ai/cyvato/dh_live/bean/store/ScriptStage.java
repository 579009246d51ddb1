/*
 * A script stage that also acts as an expandable group, with its audio details as the child rows.
 */
package ai.cyvato.dh_live.bean.store;

import app.store.ExpandableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScriptStage implements Serializable, ExpandableAdapter.ExpandableGroup {
    public int id;
    public int speechId;
    public String stageName;
    public ArrayList<AudioDetail> detailList;

    @Override
    public List<?> subList() {
        // Returns a new empty list when detailList is null, so the adapter always gets a list.
        return detailList == null ? new ArrayList() : detailList;
    }

    public Object group() {
        return this;
    }

}
