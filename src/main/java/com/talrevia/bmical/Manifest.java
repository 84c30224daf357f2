/*
 * Holds the custom message permission name as a compile-time string constant.
 */
package com.talrevia.bmical;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.talrevia.bmical.permission.C2D_MESSAGE";
    }
}
