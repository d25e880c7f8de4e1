/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.taltevo.android.core.data;

public class Respository {
}
