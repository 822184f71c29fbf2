/*
 * Where condition over several column/value pairs that share one compare mode. Equality and hash
 * depend only on the map entries and the mode, not on entry order.
 */
package com.brirevan.lib.datamanager.sql;

import java.util.Map;
import java.util.Objects;

class MultiWhereCondition implements WhereCondition {
    private final Map<String, Object> conditions;
    private final int compareMode;

    MultiWhereCondition(Map<String, Object> conditions, int compareMode) {
        this.conditions = conditions;
        this.compareMode = compareMode;
    }

    @Override
    public int getCompareMode() {
        return compareMode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MultiWhereCondition)) {
            return false;
        }
        MultiWhereCondition that = (MultiWhereCondition) o;
        return this.getCompareMode() == that.getCompareMode() &&
                Objects.equals(conditions, that.conditions);
    }

    @Override
    public int hashCode() {
        int hashCode = compareMode;
        for (Map.Entry<String, Object> entry : conditions.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Each entry adds its own term to a sum, so the result does not depend on iteration
            // order, which matches map equality; a null value adds 0 for its part.
            hashCode += key.hashCode() * 31 + (value == null ? 0 : value.hashCode());
        }
        return hashCode;
    }
}
