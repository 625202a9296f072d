/*
 * Holds one permission name as a string constant, nested in a permission class.
 */
package com.gartalin.cloudfilemanager;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gartalin.cloudfilemanager.permission.C2D_MESSAGE";
    }
}
