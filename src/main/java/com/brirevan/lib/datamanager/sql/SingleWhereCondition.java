/*
 * One column compared with one value under a compare mode. Values go through Objects.equals, so a
 * null value is allowed, but column must be non-null for hashCode.
 */
package com.brirevan.lib.datamanager.sql;

import java.util.Objects;

final class SingleWhereCondition implements WhereCondition {
    private final String column;
    private final Object value;
    private final int compareMode;

    SingleWhereCondition(String column, Object value, int compareMode) {
        this.column = column;
        this.value = value;
        this.compareMode = compareMode;
    }

    @Override
    public int getCompareMode() {
        return compareMode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SingleWhereCondition)) {
            return false;
        }
        SingleWhereCondition that = (SingleWhereCondition) o;
        return this.getCompareMode() == that.getCompareMode()
                && Objects.equals(this.column, that.column)
                && Objects.equals(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // Worked example: mode 0, column "a", value null gives (0*31+97)*31 + 0 = 3007.
        int hashCode = (compareMode * 31 + column.hashCode()) * 31;
        return hashCode + (value == null ? 0 : value.hashCode());
    }
}
