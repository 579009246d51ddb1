/*
 * Base adapter that flattens a list of groups into rows: a header for each group, followed by that
 * group's children when it is expanded. Subclasses supply getGroups(), and expanded holds one flag
 * per group. resetExpansion must fill expanded first, because getItemCount returns 0 while it is
 * empty. findPosition maps a flat row back to its group and child, and getItemViewType returns
 * that result's type: 0 for a header, 1 for a child.
 */
package app.store;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed like getGroups(); resetExpansion brings the sizes into line, so a change to the
     * groups needs another reset.
     */
    public List<Boolean> expanded = new ArrayList<>();

    /**
     * Result of findPosition. childIndex keeps its default of -1 for header rows.
     */
    public static class FlatPosition {
        public int childIndex = -1;
        public int groupIndex;
        public int type;
    }

    public interface ExpandableGroup {
        List<?> subList();
    }

    public abstract List<? extends ExpandableGroup> getGroups();

    @Override
    public int getItemCount() {
        if (this.expanded.size() == 0) {
            return 0;
        }
        // Counts one row per header plus the children of each expanded group. For groups of 2 and
        // 3 children with only the second expanded, the count is 1 + 1 + 3 = 5.
        int i = 0;
        int childIndex = 0;
        while (i < getGroups().size()) {
            childIndex++;
            if (isExpanded(i)) {
                childIndex += ((ExpandableGroup) getGroups().get(i)).subList().size();
            }
            i++;
        }
        return childIndex;
    }

    @Override
    public int getItemViewType(int position) {
        return findPosition(position).type;
    }

    /**
     * Throws if groupIndex is outside the expanded list.
     */
    public boolean isExpanded(int groupIndex) {
        return ((Boolean) this.expanded.get(groupIndex)).booleanValue();
    }

    // Maps a flat adapter position to a group header (type 0) or a child row (type 1)
    public FlatPosition findPosition(int flatPosition) {
        // Scans headers; nextItem holds the flat position of the next group's header. Example: two
        // groups of 2 and 3 children, the first expanded. The headers sit at 0 and 3, so for
        // position 2, nextItem jumps from 0 to 3, and since 3 > 2 the row is child 2 - (3 - 2) = 1
        // of group 0.
        FlatPosition flatPosition2 = new FlatPosition();
        int nextItem = 0;
        int groupIndex = 0;
        while (true) {
            if (groupIndex < this.expanded.size()) {
                if (nextItem == flatPosition) {
                    flatPosition2.type = 0;
                    flatPosition2.groupIndex = groupIndex;
                    break;
                } else if (nextItem <= flatPosition) {
                    nextItem++;
                    if (((Boolean) this.expanded.get(groupIndex)).booleanValue()) {
                        nextItem += ((ExpandableGroup) getGroups().get(groupIndex)).subList().size();
                    }
                    groupIndex++;
                } else {
                    flatPosition2.type = 1;
                    flatPosition2.groupIndex = groupIndex - 1;
                    flatPosition2.childIndex = flatPosition - (nextItem - ((ExpandableGroup) getGroups().get(groupIndex - 1)).subList().size());
                    break;
                }
            } else {
                break;
            }
        }
        // Reached only when the scan passed every header, so the row is a child of the last group.
        // With groups of 2 and 3 children and only the second expanded, position 3 gives nextItem
        // 5 and childIndex 3 - (5 - 3) = 1. With no groups, groupIndex - 1 is -1, so callers need
        // at least one group.
        if (groupIndex >= this.expanded.size()) {
            flatPosition2.type = 1;
            flatPosition2.groupIndex = groupIndex - 1;
            flatPosition2.childIndex = flatPosition - (nextItem - ((ExpandableGroup) getGroups().get(groupIndex - 1)).subList().size());
        }
        return flatPosition2;
    }

    /**
     * Collapses all groups and sizes expanded to the current group count. It sends no
     * notification, so the list is not redrawn until the caller refreshes it.
     */
    public void resetExpansion() {
        this.expanded.clear();
        for (int i = 0; i < getGroups().size(); i++) {
            this.expanded.add(Boolean.valueOf(false));
        }
    }
}
