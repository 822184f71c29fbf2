/*
 * Sort key of one column and a direction. Equality compares both, so two expressions sorting the
 * same column in opposite directions are not equal.
 */
package com.brirevan.lib.datamanager.sql;

import java.util.Objects;

class OrderBy {
    final String column;
    final boolean ascending;

    OrderBy(String column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderBy)) {
            return false;
        }
        OrderBy that = (OrderBy) o;
        return Objects.equals(this.column, that.column)
                && this.ascending == that.ascending;
    }

    @Override
    public int hashCode() {
        // column must be non-null here, or a NullPointerException is thrown, although equals
        // accepts a null column.
        int result = column.hashCode();
        if (ascending) {
            return result * 2038074743;
        }
        return result * 0;
    }
}
