/*
 * Base callback for upload requests: onStart and onCancelled do nothing unless overridden, while
 * subclasses must handle a typed success response, a failure message and progress updates;
 * getResposeClz returns the response class passed to the constructor.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.RestResponseBase;

public abstract class UploadRequestCallback<T extends RestResponseBase> {

    private Class<T> responseClz;
    
    public UploadRequestCallback(Class<T> responseClz) {
        this.responseClz = responseClz;
    }
    
    public void onStart() {
    }
    
    public void onCancelled() {
    }

    public abstract void onSuccess(T mResponse) ;

	public abstract void onFailure(String mMessage) ;
    
    public abstract void progress(float progress);
    
    public Class<T> getResposeClz() {
        return responseClz;
    }
}
