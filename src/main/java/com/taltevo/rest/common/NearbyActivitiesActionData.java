/*
 * Holds one boxed Byte scope, null until setScope is called.
 */
package com.taltevo.rest.common;

public class NearbyActivitiesActionData {
    private Byte scope;

    public Byte getScope() {
        return scope;
    }

    public void setScope(Byte scope) {
        this.scope = scope;
    }
}
