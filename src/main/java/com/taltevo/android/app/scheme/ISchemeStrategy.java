/*
 * Contract for a strategy that reports whether it handled its data.
 */
package com.taltevo.android.app.scheme;

public interface ISchemeStrategy {
    public boolean schemeStrategy();
}
