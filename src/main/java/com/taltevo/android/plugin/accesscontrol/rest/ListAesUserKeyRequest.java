/*
 * Requests "/aclink/listAesUserKey" without a command, reads a ListAesUserKeyRestResponse, and
 * carries an int tag that the caller sets and reads back.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

public class ListAesUserKeyRequest extends RestRequestBase {

    /**
     * These are the intended values for tag, but setTag accepts any int.
     */
    public static final int REQUEST_DEFAULT = 0;
    public static final int REQUEST_SPECIFIED = 1;
    /**
     * Starts at 0, which equals REQUEST_DEFAULT, until setTag is called; nothing in this class
     * reads it except getTag.
     */
    private int tag;

    public ListAesUserKeyRequest(Context context) {
        super(context);

        setApi("/aclink/listAesUserKey");
        setResponseClazz(ListAesUserKeyRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
