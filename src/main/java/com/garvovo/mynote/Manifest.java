/*
 * Declares the app's custom permission name as a string constant inside a nested permission class.
 */
package com.garvovo.mynote;

public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        public static final String C2D_MESSAGE = "com.garvovo.mynote.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
