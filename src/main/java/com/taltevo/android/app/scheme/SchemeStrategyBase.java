/*
 * Base for URI strategies: the constructor parses the string once into scheme, host and path
 * segments for subclasses to read. handle is the fixed entry point and defers to schemeStrategy,
 * which returns false unless overridden.
 */
package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

public abstract class SchemeStrategyBase implements ISchemeStrategy{

    protected Activity context;
    protected String data;
    protected String scheme;
    protected String host;
    protected List<String> params;

    public SchemeStrategyBase(Activity activity, String data){
        this.context = activity;
        Uri uri = Uri.parse(data);
        this.scheme = uri.getScheme();
        this.host = uri.getHost();
        this.params = uri.getPathSegments();
        this.data = data;
    }

    @Override
    public boolean schemeStrategy() {
        return false;
    }

    /**
     * Final, so callers always go through schemeStrategy.
     */
    public final boolean handle(){
        return schemeStrategy();
    }

}
