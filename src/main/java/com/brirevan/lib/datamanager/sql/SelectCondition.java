/*
 * Marker type for what a select returns: all columns or a listed set.
 */
package com.brirevan.lib.datamanager.sql;

interface SelectCondition {
}
