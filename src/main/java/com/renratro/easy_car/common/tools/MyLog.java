/*
 * Routes error and debug messages to Android's Log with a tag worked out by tagOf, so callers may
 * pass this, a class or a text.
 */
package com.renratro.easy_car.common.tools;

import android.util.Log;

/**
 * Logs under a tag taken from a String as it is, or from the simple name of a Class or an object.
 */
public class MyLog {
    public static void e(Object tag, String message) {
        Log.e(tagOf(tag), message);
    }

    public static void d(Object tag, String message) {
        Log.d(tagOf(tag), message);
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A null tag reaches getClass and throws, so callers must always pass one.
        Class<?> cls = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        // An anonymous class inside Foo falls back to a binary name such as Foo$1.
        String name = cls.getSimpleName();
        // Anonymous classes have no simple name.
        return name.isEmpty() ? cls.getName() : name;
    }
}
