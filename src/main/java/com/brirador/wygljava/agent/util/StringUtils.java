package com.brirador.wygljava.agent.util;

/**
 * String helpers.
 */
public class StringUtils {
    /**
     * A long that stands for "no value in the database".
     */
    public static final long NoDBValueLong = -1L;

    /**
     * Joins the items' text with the separator; a null item counts as "".
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
}
