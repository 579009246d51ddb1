/*
 * Wraps one card entry together with its DYLocalLiveCardData. Two entries count as the same card
 * when their card_id strings match, so sets and list lookups deduplicate by card_id and ignore
 * selection, showing state and card_data.
 */
package ai.cyvato.dh_live.bean.live;

import java.util.Objects;

/**
 * @Description ：抖音讲解页的链接传进来的商品卡
 */
public class DYLocalLiveCardInfo {
    public String component_id;
    /**
     * Defaults to "", not null, so entries that never get an id still compare equal to each other;
     * for example, two fresh instances are equal and hash alike.
     */
    public String card_id = "";

    public String web_url;

    public int component_type;
    public int component_sub_type;
    public int live_card_type;

    public boolean is_selected;
    public boolean is_agg_card;
    public boolean is_showing;

    public DYLocalLiveCardData card_data;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DYLocalLiveCardInfo info = (DYLocalLiveCardInfo) obj;
        // A null card_id makes two distinct objects unequal. Their hash codes still match, which
        // keeps the equals/hashCode contract.
        return card_id != null && card_id.equals(info.card_id);

    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal entries always land in the
        // same hash bucket.
        return Objects.hash(card_id);
    }

    @Override
    public String toString() {
        return "DYLocalLiveCardInfo{" +
                "card_id='" + card_id + '\'' +
                ", card_data=" + card_data +
                ", is_showing=" + is_showing +
                '}';
    }
}
