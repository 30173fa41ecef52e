/*
 * Equality and hash use only ftuid. Two entries for the same contact with a different name or pic
 * therefore count as one in sets and maps, and two null ftuids are equal.
 */
package com.elnoren.dao.care;

import java.util.Objects;

/**
 * A contact the user marked for special care, keyed by ftuid.
 */
public class SpecialCareInfo {

    public String ftuid;
    public String name;
    public String pic;

    public String getFtuid() {
        return ftuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpecialCareInfo && Objects.equals(ftuid, ((SpecialCareInfo) o).ftuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ftuid);
    }
}
