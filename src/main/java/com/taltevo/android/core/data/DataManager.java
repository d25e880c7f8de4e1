/*
 * Declares an empty public class with no members of its own.
 */
package com.taltevo.android.core.data;

public class DataManager {
}
