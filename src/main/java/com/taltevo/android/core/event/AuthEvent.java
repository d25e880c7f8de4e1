/*
 * Declares an empty public class that carries no data.
 */
package com.taltevo.android.core.event;

public class AuthEvent {
}
