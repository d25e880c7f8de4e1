/*
 * Reports an UploadRequest's result: the parsed reply on success, else error text, possibly empty.
 */
package com.taltevo.android.volley.vendor;

import com.taltevo.android.volley.vendor.response.UploadRestResponse;

public interface UploadRestCallback {

	void onUploadComplete(UploadRequest request, UploadRestResponse response);

	void onUploadFailed(UploadRequest request, String error);
}
