/*
 * Base for access checks. It keeps the activity and redundancy string from the reflective
 * constructor call, and routes verify to accessStrategy, which subclasses override. Without an
 * override, every check fails.
 */
package com.taltevo.android.access;

import android.app.Activity;

public abstract class AccessStrategyBase implements IAccessStrategy {

    public Activity context;
    public String redundancy;

    public AccessStrategyBase(Activity context, String redundancy) {
        this.context = context;
        this.redundancy = redundancy;
    }

    public final boolean verify() {
        return accessStrategy();
    }

    @Override
    public boolean accessStrategy() {
        return false;
    }
}
