/*
 * Explicit column list for a select, compared element by element, so column order matters.
 */
package com.brirevan.lib.datamanager.sql;

import java.util.Arrays;

class SelectColumns implements SelectCondition {
    final String[] columns;

    SelectColumns(String[] columns) {
        this.columns = columns;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectColumns)) {
            return false;
        }
        return Arrays.equals(this.columns, ((SelectColumns) o).columns);
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        if (columns.length == 0) {
            return 0;
        }
        for (int i = 0; i < columns.length; i++) {
            // Uses the 31-based list-style hash, e.g. ["a","b"] gives 31*97+98 = 3105; every
            // element must be non-null.
            hashCode = 31 * hashCode + columns[i].hashCode();
        }
        return hashCode;
    }
}
