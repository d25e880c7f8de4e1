/*
 * Strategy that uses the base behaviour, so handling always returns false.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;

public class UnsupportScheme extends SchemeStrategyBase implements ISchemeStrategy {

    public UnsupportScheme(Activity activity, String data) {
        super(activity, data);
    }

    @Override
    public boolean schemeStrategy() {
        // Same result as the inherited method; nothing is opened.
        return super.schemeStrategy();
    }

}
