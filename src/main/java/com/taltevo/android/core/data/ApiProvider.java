/*
 * Declares an empty public class with no fields or methods.
 */
package com.taltevo.android.core.data;

public class ApiProvider {
}
