/*
 * Supplies select conditions: one shared ALL instance, or a column array wrapped in SelectColumns.
 */
package com.brirevan.lib.datamanager.sql;

final class SelectConditionFactory implements SelectCondition {
    static final SelectCondition ALL = new SelectCondition() {
        @Override
        public boolean equals(Object o) {
            // ALL is equal only to itself, by identity, with a fixed hash.
            return o == SelectConditionFactory.ALL;
        }

        @Override
        public int hashCode() {
            return -1;
        }
    };

    static SelectCondition ofColumns(String[] columns) {
        return new SelectColumns(columns);
    }
}
