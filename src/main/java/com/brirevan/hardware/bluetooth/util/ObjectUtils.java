package com.brirevan.hardware.bluetooth.util;

import java.util.Arrays;
import java.util.Comparator;

public final class ObjectUtils {

    private ObjectUtils() {
        // 禁止实例化
    }

    /**
     * 安全的比较两个相同的对象
     *
     * @param one 第一个对象
     * @param another 第二个对象
     * @param c 比较器
     * @param <T> 比较对象的类型
     *
     * @return 返回比较结果 0-相等；负数-前者小；正数-后者小
     */
    public static <T> int safeCompare(T one, T another, Comparator<? super T> c) {
        // The same reference, including both null, gives 0 without calling c. Otherwise c must
        // cope with a null on either side.
        return one == another ? 0 : c.compare(one, another);
    }

    /**
     * 判断两个对象是否深层次相等
     *
     * @param one 第一个对象
     * @param another 第二个对象
     *
     * @return true-相等；false-不相等
     */
    public static boolean deepEquals(Object one, Object another) {
        // Both null gives true. Only one null gives false.
        if (one == null || another == null) {
            return one == another;
        }
        // Contents are compared only when both sides are the same array type. Mixed types such as
        // int[] vs long[] fall through to equals, which for arrays compares identity. Object[]
        // uses deepEquals, so nested arrays are compared by content.
        if (one instanceof Object[] && another instanceof Object[]) {
            return Arrays.deepEquals((Object[]) one, (Object[]) another);
        } else if (one instanceof boolean[] && another instanceof boolean[]) {
            return Arrays.equals((boolean[]) one, (boolean[]) another);
        } else if (one instanceof byte[] && another instanceof byte[]) {
            return Arrays.equals((byte[]) one, (byte[]) another);
        } else if (one instanceof char[] && another instanceof char[]) {
            return Arrays.equals((char[]) one, (char[]) another);
        } else if (one instanceof double[] && another instanceof double[]) {
            return Arrays.equals((double[]) one, (double[]) another);
        } else if (one instanceof float[] && another instanceof float[]) {
            return Arrays.equals((float[]) one, (float[]) another);
        } else if (one instanceof int[] && another instanceof int[]) {
            return Arrays.equals((int[]) one, (int[]) another);
        } else if (one instanceof long[] && another instanceof long[]) {
            return Arrays.equals((long[]) one, (long[]) another);
        } else if (one instanceof short[] && another instanceof short[]) {
            return Arrays.equals((short[]) one, (short[]) another);
        } else {
            return one.equals(another);
        }
    }

    /**
     * 判断两个对象是否相等（null 安全）
     *
     * @param one 第一个对象
     * @param another 第二个对象
     *
     * @return true-相等；false-不相等
     */
    public static boolean nullSafeEquals(Object one, Object another) {
        // Arrays are compared by identity here, unlike deepEquals.
        return one == null ? another == null : one.equals(another);
    }

    /**
     * 获得多个对象的哈希值
     *
     * @param objects 对象集合
     *
     * @return 哈希值
     */
    public static int hashAll(Object... objects) {
        // Order-sensitive. Array elements hash by identity, and a null array gives 0.
        return Arrays.hashCode(objects);
    }

    /**
     * 获得一个对象的 nullSafe 的哈希值
     *
     * @param target 目标对象
     *
     * @return 哈希值
     */
    public static int nullSafeHash(Object target) {
        // Null gives 0, matching how Arrays.hashCode treats null elements.
        return target == null ? 0 : target.hashCode();
    }

    /**
     * 判断目标对象是否为 null
     *
     * @param target 目标对象
     * @param <T> 目标对象类型
     *
     * @return true-不为 null，返回 target；false-为 null，抛出 NullPointerException
     */
    public static <T> T requireNonNull(T target) {
        if (target == null) {
            throw new NullPointerException();
        }
        // Returns the same reference so the check can be used inline.
        return target;
    }

    /**
     * 判断目标对象是否为 null
     *
     * @param target 目标对象
     * @param message 异常信息
     * @param <T> 目标对象类型
     *
     * @return true-不为 null，返回 target；false-为 null，抛出 NullPointerException
     */
    public static <T> T requireNonNullWithMessage(T target, String message) {
        if (target == null) {
            throw new NullPointerException(message);
        }
        return target;
    }

    /**
     * 获得目标对象的 toString
     *
     * @param target 目标对象
     *
     * @return target 不为 null，返回 target.toString()；否则返回 "null"
     */
    public static String toStringOrNull(Object target) {
        // Null gives the four-letter string "null", not a null reference.
        return target == null ? "null" : target.toString();
    }

    /**
     * 获得目标对象的 toString
     *
     * @param target 目标对象
     * @param nullable 目标对象为 null 时返回的值
     *
     * @return target 不为 null，返回 target.toString()；否则返回 nullable
     */
    public static String toStringOrDefault(Object target, String nullable) {
        return target != null ? target.toString() : nullable;
    }
}
