/*
 * Selectable style option with an id and a config value, plus optional prompt and text templates
 * and a custom flag. Equality and hashing use only id and configValue, so entries from different
 * lists with the same pair are interchangeable in sets and lookups.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;
import java.util.Objects;

public class ExtendStyle implements Serializable {
    public int id;
    public String configValue;
    // The copywriting-style list (ExtendStyleDialog) fills these instead.
    public String desc;
    public String promptCode;
    public String promptTemplate;
    public String textTemplate;
    /**
     * Private, unlike the other fields, so it is reached only through isCustomFlag and
     * setCustomFlag; it defaults to false.
     */
    private boolean customFlag;

    public boolean isCustomFlag() {
        return customFlag;
    }

    public void setCustomFlag(boolean customFlag) {
        this.customFlag = customFlag;
    }

    /**
     * Leaves id at 0 and every string null; the caller fills the public fields afterwards.
     */
    public ExtendStyle() {
    }

    public ExtendStyle(int id, String configValue) {
        this.id = id;
        this.configValue = configValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ExtendStyle extendStyle = (ExtendStyle) obj;
        // For example, two styles with id 3 and the same configValue are equal even when desc or
        // the templates differ. Objects.equals lets both configValue values be null.
        return id == extendStyle.id &&
                Objects.equals(configValue, extendStyle.configValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, configValue);
    }
}
