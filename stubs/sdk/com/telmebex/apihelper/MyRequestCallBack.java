/* Stand-in for the live SDK's request callback (com.telmebex.apihelper.MyRequestCallBack), written from its subclasses. */
package com.telmebex.apihelper;

public abstract class MyRequestCallBack<T> {

    public abstract void onSuccess(T result);

    /** The request did not reach the live service. */
    public void onFailure(String msg) {
    }

    /** The live service answered with an error name (E_...). */
    public void onError(String msg) {
    }
}
