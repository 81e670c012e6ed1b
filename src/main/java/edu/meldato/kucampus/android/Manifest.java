/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package edu.meldato.kucampus.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="edu.meldato.kucampus.android.permission.C2D_MESSAGE";
    }
}
