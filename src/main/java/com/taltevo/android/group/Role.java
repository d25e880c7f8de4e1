/*
 * Int constants for role levels: DEFAULT 0, USER 1, MANAGER 2, SUPER 3.
 */
package com.taltevo.android.group;

public class Role {

    public static final int DEFAULT = 0;
    public static final int MANAGER = 2;
    public static final int SUPER = 3;
    public static final int USER = 1;

    public Role() {
    }
}
