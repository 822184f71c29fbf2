/*
 * Value pair of a row limit and a row offset, compared on both fields so equal paging settings
 * make equal query expressions.
 */
package com.brirevan.lib.datamanager.sql;

class LimitAndOffset {
    final long limit;
    final long offset;

    LimitAndOffset(long limit, long offset) {
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LimitAndOffset)) {
            return false;
        }
        LimitAndOffset that = (LimitAndOffset) o;
        return this.limit == that.limit && this.offset == that.offset;
    }

    @Override
    public int hashCode() {
        // Mixes both longs and truncates to int; e.g. limit 1, offset 0 gives 1824261409.
        return (int) (limit * 1824261409L + offset);
    }
}
