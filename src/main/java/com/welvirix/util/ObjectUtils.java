package com.welvirix.util;

/**
 * <ul>
 * <li>isEquals(Object actual, Object expected):判断两个对象是否相等,如果两个都为空，也返回true</li>
 * <li>nullStrToEmpty(Object obj):返回非空的字符串</li>
 * <li>transformLongArray(long[] array):将基本类型的数组转换为对应的包装类型的数组</li>
 * <li>transformIntArray(int[] array):将基本类型的数组转换为对应的包装类型的数组</li>
 * <li> compare(V actual, V expected):比较两个Comparable对象，空对象小于非空对象，都为非空则使用compareTo比较 </li>
 * </ul>
 */
public class ObjectUtils {
    /**
     * Throws so that no instance can be created, even through reflection.
     */
    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * Compares two objects with equals(). Note that if both objects are null they are considered equal.
     *
     * @param actual   the first object
     * @param expected the second object
     * @return <code>true</code> if both objects are equal
     */
    public static boolean isEquals(Object actual, Object expected) {
        // The identity check is a shortcut that also covers the case where both arguments are
        // null.
        if (actual == expected) {
            return true;
        }
        return (actual == null ? expected == null : actual.equals(expected));
    }

    /**
     * Returns "" if the object is null, otherwise toString().
     *
     * @param obj data to show.
     * @return object to show.
     */
    public static String nullStrToEmpty(Object obj) {
        return (obj == null ? "" : (obj instanceof String ? (String) obj : obj.toString()));
    }


    /**
     * transform long array to Long Array
     */
    public static Long[] transformLongArray(long[] array) {
        // A null array throws NullPointerException. An empty array gives an empty result.
        Long[] obj = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            obj[i] = array[i];
        }
        return obj;
    }

    /**
     * transform Long Array to long array
     */
    public static long[] transformLongArray(Long[] array) {
        long[] objects = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            // Unboxing a null element throws NullPointerException.
            objects[i] = array[i];
        }
        return objects;
    }

    /**
     * transform int array to Integer Array
     */
    public static Integer[] transformIntArray(int[] array) {
        Integer[] obj = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            obj[i] = array[i];
        }
        return obj;
    }

    /**
     * transform Integer Array to int array
     */
    public static int[] transformIntArray(Integer[] array) {
        int[] ints = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Unboxing a null element throws NullPointerException.
            ints[i] = array[i];
        }
        return ints;
    }

    /**
     * compare two Comparable object. the object that value is null less than not null
     */
    public static <V> int compare(V actual, V expected) {
        if (actual == null) {
            return expected == null ? 0 : -1;
        } else {
            // Throws ClassCastException when actual is not Comparable.
            return expected == null ? 1 : ((Comparable<V>) actual).compareTo(expected);
        }
    }
}
