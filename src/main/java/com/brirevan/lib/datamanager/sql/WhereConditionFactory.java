/*
 * Builds where conditions and picks the form from the map size: nothing for an empty map, a single
 * condition for one entry, a multi condition otherwise.
 */
package com.brirevan.lib.datamanager.sql;

import java.util.Map;

final class WhereConditionFactory {
    static WhereCondition createFromMap(Map<String, Object> conditions, int compareMode) {
        // An empty map gives null, meaning no filter.
        if (conditions.size() == 0) {
            return null;
        }
        if (conditions.size() == 1) {
            String column = null;
            Object value = null;
            // The loop runs once and copies out the only entry.
            for (Map.Entry<String, Object> entry : conditions.entrySet()) {
                column = entry.getKey();
                value = entry.getValue();
            }

            // A single entry whose key is null also gives null, so no filter is stored.
            if (column == null) {
                return null;
            }
            return new SingleWhereCondition(column, value, compareMode);
        }
        // The map is stored by reference, so later changes to it change this condition's equals
        // and hashCode.
        return new MultiWhereCondition(conditions, compareMode);
    }

    static WhereCondition createFromMap(Map<String, Object> conditions) {
        return createFromMap(conditions, 0);
    }

    static WhereCondition createSingle(String column, Object value) {
        return createSingle(column, value, 0);
    }

    static WhereCondition createSingle(String column, Object value, int compareMode) {
        return new SingleWhereCondition(column, value, compareMode);
    }
}
