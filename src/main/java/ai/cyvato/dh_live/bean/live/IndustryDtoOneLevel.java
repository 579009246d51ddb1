/*
 * First-level industry entry that holds its second-level trades as a list. It has no equals
 * override, so two instances compare by identity, and copy() is the way to get an independent
 * list.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryDtoOneLevel implements Serializable {
    public int id;
    public String industryName;
    /**
     * Starts as an empty list rather than null, so callers can add to it or iterate it at once.
     */
    public List<IndustryDto> trades = new ArrayList<>();

    public IndustryDtoOneLevel copy() {
        IndustryDtoOneLevel old = this;
        IndustryDtoOneLevel dto = new IndustryDtoOneLevel();
        dto.id = old.id;
        dto.industryName = old.industryName;

        // Builds a new list, but the IndustryDto elements inside it are the same objects. Adding
        // or removing in the copy leaves the original list alone, while editing an element's
        // fields shows in both.
        dto.trades.addAll(trades);

        return dto;
    }


    @Override
    public String toString() {
        return "IndustryDto{" +
                "industryName='" + industryName + '\'' +
                ", id=" + id +
                '}';
    }
}
