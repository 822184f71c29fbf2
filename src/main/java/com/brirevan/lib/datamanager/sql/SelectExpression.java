/*
 * Immutable query description assembled through Builder from a select part, an optional where, an
 * optional sort and an optional limit/offset. builder() starts from all columns and
 * builderForColumns from a column list; each later Builder call replaces the earlier value of its
 * part, and build() captures the four parts. equals and hashCode combine all four parts, so two
 * expressions built with the same settings compare equal.
 */
package com.brirevan.lib.datamanager.sql;

import java.util.Map;
import java.util.Objects;

/**
 * 查询表达式
 *
 */
@SuppressWarnings("WeakerAccess")
public class SelectExpression {
    private final SelectCondition select;
    private final WhereCondition where;
    private final OrderBy orderBy;
    private final LimitAndOffset limit;

    private SelectExpression(SelectCondition select, WhereCondition where, OrderBy orderBy,
                             LimitAndOffset limit) {
        this.select = select;
        this.where = where;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectExpression)) {
            return false;
        }
        SelectExpression that = (SelectExpression) o;
        // Both factory methods set select, so it is never null and is called directly; the other
        // parts may be null and go through Objects.equals.
        if (!this.select.equals(that.select)) {
            return false;
        }
        if (!Objects.equals(this.orderBy, that.orderBy)) {
            return false;
        }
        if (!Objects.equals(this.limit, that.limit)) {
            return false;
        }
        return Objects.equals(this.where, that.where);
    }

    public static Builder builder() {
        return new Builder(SelectConditionFactory.ALL);
    }

    public static Builder builderForColumns(String[] columns) {
        return new Builder(SelectConditionFactory.ofColumns(columns));
    }

    @Override
    public int hashCode() {
        int hashCode = select.hashCode();
        // Null parts are skipped instead of hashed, e.g. with no where, sort or limit the result
        // is just select.hashCode().
        if (where != null) {
            hashCode = hashCode * 31 + where.hashCode();
        }
        if (orderBy != null) {
            hashCode = hashCode * 31 + orderBy.hashCode();
        }
        if (limit != null) {
            hashCode = hashCode * 31 + limit.hashCode();
        }
        return hashCode;
    }

    public static class Builder {
        private SelectCondition select;
        private WhereCondition where;
        private OrderBy orderBy;
        private LimitAndOffset limit;

        private Builder(SelectCondition select) {
            this.select = select;
        }

        public Builder where(Map<String, Object> conditions, int compareMode) {
            // An empty map yields null, which leaves the expression without a where part.
            this.where = WhereConditionFactory.createFromMap(conditions, compareMode);
            return this;
        }

        public Builder where(String column, Object value, int compareMode) {
            this.where = WhereConditionFactory.createSingle(column, value, compareMode);
            return this;
        }

        /**
         * Without an explicit mode the factory uses compare mode 0.
         */
        public Builder where(String column, Object value) {
            this.where = WhereConditionFactory.createSingle(column, value);
            return this;
        }

        public Builder where(Map<String, Object> conditions) {
            this.where = WhereConditionFactory.createFromMap(conditions);
            return this;
        }

        public Builder orderBy(String column, boolean ascending) {
            this.orderBy = new OrderBy(column, ascending);
            return this;
        }

        /**
         * LimitAndOffset takes the count first, so the arguments are passed in reverse order;
         * limitOffset(20, 10) stores limit 10 and offset 20.
         */
        public Builder limitOffset(long offset, long count) {
            this.limit = new LimitAndOffset(count, offset);
            return this;
        }

        public Builder limit(long count) {
            // Same as limitOffset(0, count).
            this.limit = new LimitAndOffset(count, 0);
            return this;
        }

        public SelectExpression build() {
            return new SelectExpression(select, where, orderBy, limit);
        }
    }
}
