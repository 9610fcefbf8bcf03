/*
 * Exposes one custom permission name as a string constant for code needing it.
 */
package com.renratro.easy_car.service4s;

public final  class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.renratro.easy_car.service4s.permission.JPUSH_MESSAGE";

    }

}
