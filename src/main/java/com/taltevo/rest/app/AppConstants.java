package com.taltevo.rest.app;

/**
 * Constants of the server's app (embedded app) ids. The classes that implement it use none by name.
 */
public interface AppConstants {
}
