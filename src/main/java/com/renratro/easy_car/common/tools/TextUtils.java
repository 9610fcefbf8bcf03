/*
 * Treats null and a zero-length text alike as empty.
 */
package com.renratro.easy_car.common.tools;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
