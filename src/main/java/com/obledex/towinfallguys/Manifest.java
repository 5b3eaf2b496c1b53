/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.obledex.towinfallguys;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tips.guide.towin.fallguys.permission.C2D_MESSAGE";
    }
}
