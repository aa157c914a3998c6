/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.evmevex.tanin.urdunaat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
                "com.evmevex.tanin.urdunaat.permission.C2D_MESSAGE";
    }
}
