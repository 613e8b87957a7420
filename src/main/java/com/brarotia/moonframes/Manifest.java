/*
 * Holds the fully qualified C2D_MESSAGE permission name as a string constant.
 */
package com.brarotia.moonframes;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.brarotia.moonframes.permission.C2D_MESSAGE";
    }
}
