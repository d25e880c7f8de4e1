/*
 * Declares the one check an access strategy performs; true grants access.
 */
package com.taltevo.android.access;

public interface IAccessStrategy {
    boolean accessStrategy();
}
