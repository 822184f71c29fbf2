/*
 * Defines integer codes for the comparison operators of a where clause, and asks each condition to
 * report its code.
 */
package com.brirevan.lib.datamanager.sql;

public interface WhereCondition {

    /**
     * ==
     */
    int whereCompare_EQUAL       = 0;

    /**
     * <
     */
    int whereCompare_LESS        = 1;

    /**
     * <=
     */
    int whereCompare_LESS_EQUAL  = 2;

    /**
     * >=
     */
    int whereCompare_GREATER_EQUAL = 3;

    /**
     * >
     */
    int whereCompare_GREATER     = 4;

    /**
     * !=
     */
    int whereCompare_NOT_EQUAL   = 5;

    /**
     * Returns this condition's comparison code, one of the constants above (0 to 5).
     */
    int getCompareMode();
}
