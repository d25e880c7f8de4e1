/*
 * Declares an empty public class; it has only the implicit constructor.
 */
package com.taltevo.android.core.data;

public class CacheProvider {
}
