package com.brirevan.lib.datamanager.cache;

import java.util.Map;

/**
 * 判断 {@link T} 实例代表的记录是否能满足 where 语义，提供了各种比较方法。
 *
 */
public class WhereMatcher<T> {
    /**
     * Field values are read by name through this accessor, and every comparison in this class goes
     * through it.
     */
    private final FieldAccessHelper<T> accessor;

    public WhereMatcher(FieldAccessHelper<T> accessor) {
        this.accessor = accessor;
    }

    /**
     * 判断表中 {@code fieldName} 字段是否为 null。
     *
     * @param fieldName 字段名称
     */
    public boolean isNull(T instance, String fieldName) {
        return accessor.get(instance, fieldName) == null;
    }

    /**
     * 判断 {@link T} 实例的字段是否同时满足 where 语义中多个字段等值的条件。
     *
     * @param conditions where 语义的条件，包含字段名称及字段的期待值
     */
    public boolean matchesAll(T instance, Map<String, Object> conditions) {
        // An empty condition map matches nothing; it does not match every record.
        if (conditions.size() == 0) {
            return false;
        }
        // Every entry must be equal. The first mismatch, or a pair that cannot be compared, ends
        // the check with false.
        for (Map.Entry<String, Object> entry : conditions.entrySet()) {
            if (!matchesEqual(instance, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断 {@link T} 实例的 {@code fieldName} 字段是否等于 {@code expectValue} 值。
     */
    public boolean matchesEqual(T instance, String fieldName, Object expectValue) {
        // Values of incompatible types count as not equal, and the exception is not passed on.
        try {
            return compareField(instance, fieldName, expectValue) == 0;
        } catch (IllegalArgumentException ignore) {
            // 比较异常代表数据不一致，可以不进行区分
        }
        return false;
    }

    /**
     * 比较 {@link T} 实例的 {@code fieldName} 字段值与 {@code expectValue} 值的大小关系，返回值意味:
     * <ul>
     *     <li>等于 0，字段值与期待值相等：{@code fieldValue == expectValue}</li>
     *     <li>大于 0，字段值大于期待值：{@code fieldValue > expectValue}</li>
     *     <li>小于 0，字段值小于期待值：{@code fieldValue < expectValue}</li>
     * </ul>
     */
    public int compareField(T instance, String fieldName, Object expectValue)
            throws IllegalArgumentException {
        return compareValues(accessor.get(instance, fieldName), expectValue);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compareValues(Object fieldValue, Object expectValue)
            throws IllegalArgumentException {
        // Null sorts below every non-null value: null vs null gives 0, value vs null gives 1, and
        // null vs value gives -1.
        if (expectValue == null) {
            return fieldValue == null ? 0 : 1;
        }

        if (fieldValue == null) {
            return -1;
        }

        try {
            // Integer and Long are widened to long so that 5 and 5L compare equal.
            // Integer.compareTo(Long) would throw ClassCastException.
            if (fieldValue instanceof Integer && expectValue instanceof Long) {
                long f = (int) fieldValue;
                long e = (long) expectValue;
                if (f < e) {
                    return -1;
                }
                if (f != e) {
                    return 1;
                }
                return 0;
            }

            if (fieldValue instanceof Long && expectValue instanceof Integer) {
                long f = (long) fieldValue;
                long e = (int) expectValue;
                if (f < e) {
                    return -1;
                }
                if (f != e) {
                    return 1;
                }
                return 0;
            }
            // Any other pair must share a Comparable type. A non-Comparable field, or a mixed pair
            // such as Integer vs Double, throws ClassCastException here.
            return ((Comparable) fieldValue).compareTo(expectValue);
        } catch (ClassCastException e) {
            // Wrapping the exception gives callers a single exception type for every type
            // mismatch.
            throw new IllegalArgumentException("比较双方的类型不一致，或类型不可比较", e);
        }
    }

    /**
     * 比较两个 {@link T} 实例的 {@code fieldName} 字段值大小，返回值意味:
     * <ul>
     *     <li>等于 0，两实例字段值相等</li>
     *     <li>大于 0，源实例字段值大于目标实例字段值</li>
     *     <li>小于 0，源实例字段值小于目标实例字段值</li>
     * </ul>
     */
    public int compareFields(T source, T dst, String fieldName) throws IllegalArgumentException {
        // The null and Integer/Long rules are the same as in compareField, with the dst field used
        // as the expected value.
        return compareValues(accessor.get(source, fieldName), accessor.get(dst, fieldName));
    }

    /**
     * 判断 {@link T} 实例的 {@code fieldName} 字段值是否大于 {@code expectValue} 期待值。
     */
    public boolean isGreaterThan(T instance, String fieldName, Object expectValue) {
        // On a type mismatch all four range checks return false, so isGreaterThan and
        // isLessOrEqual are not complements.
        try {
            return compareField(instance, fieldName, expectValue) > 0;
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    /**
     * 判断 {@link T} 实例的 {@code fieldName} 字段值是否大于或等于 {@code expectValue} 期待值。
     */
    public boolean isGreaterOrEqual(T instance, String fieldName, Object expectValue) {
        try {
            return compareField(instance, fieldName, expectValue) >= 0;
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    /**
     * 判断 {@link T} 实例的 {@code fieldName} 字段值是否小于 {@code expectValue} 期待值。
     */
    public boolean isLessThan(T instance, String fieldName, Object expectValue) {
        try {
            return compareField(instance, fieldName, expectValue) < 0;
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    /**
     * Returns whether the field is less than or equal to expectValue. Returns false when the two
     * values cannot be compared.
     */
    public boolean isLessOrEqual(T instance, String fieldName, Object expectValue) {
        try {
            return compareField(instance, fieldName, expectValue) <= 0;
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }
}
