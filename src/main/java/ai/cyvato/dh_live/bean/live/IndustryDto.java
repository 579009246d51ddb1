/*
 * Second-level industry entry, compared by value. copy() returns a separate instance that equals
 * the original, and equals and hashCode both rest on id and industryName.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;
import java.util.Objects;

public class IndustryDto implements Serializable {
    public int id;
    public String industryName;

    /**
     * Copies both fields into a new object. Later changes to the copy's fields do not touch the
     * original, and the copy still equals it.
     */
    public IndustryDto copy() {
        IndustryDto old = this;
        IndustryDto dto = new IndustryDto();
        dto.id = old.id;
        dto.industryName = old.industryName;

        return dto;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        IndustryDto that = (IndustryDto) obj;
        return id == that.id &&
                Objects.equals(industryName, that.industryName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, just in another order, so equal objects
        // share a hash.
        return Objects.hash(industryName, id);
    }

    @Override
    public String toString() {
        return "IndustryDto{" +
                "industryName='" + industryName + '\'' +
                ", id=" + id +
                '}';
    }
}
