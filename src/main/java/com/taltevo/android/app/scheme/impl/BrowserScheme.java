/*
 * Opens a URL carried in the URI's path, either inside the app through UrlHandler ("i") or in an
 * external viewer via ACTION_VIEW ("e"). Any other mode letter returns false.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.Scheme;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.browser.oauth.UrlHandler;

public class BrowserScheme extends SchemeStrategyBase implements ISchemeStrategy {

    private String url;

    public BrowserScheme(Activity activity, String data) {
        super(activity, data);
    }

    @Override
    public boolean schemeStrategy() {
        if (params == null || params.size() <= 1){
            return false;
        }
        // The URL is everything after the browser scheme prefix plus a three-character "/x/"
        // segment, where x is the mode letter checked below.
        url = data.substring(Scheme.ZL_BROWSER.getScheme().length()+"/x/".length());
        if (params.get(0).equals("i")){
            UrlHandler.redirect(context, url);
            return true;
        }else if (params.get(0).equals("e")){
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
