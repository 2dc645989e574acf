package com.valvoto.BIML.resources;

/**
 * Holds the same string as com.valvoto.BIML.Manifest.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.valvoto.BIML.permission.C2D_MESSAGE";
    }
}
