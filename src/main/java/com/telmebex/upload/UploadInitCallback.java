/*
 * Handles the answer to the completion request. It saves the server's task id, reports the upload
 * as done, and starts publish status polling; any empty or failed answer is reported as an upload
 * failure.
 */
package com.telmebex.upload;

import android.text.TextUtils;

import com.telmebex.apihelper.JsonParserUtil;
import com.telmebex.apihelper.MyRequestCallBack;
import com.telmebex.util.Log2;

import org.json.JSONObject;

class UploadInitCallback extends MyRequestCallBack
{
    final ChunkedUploadTask uploadTask;

    UploadInitCallback(ChunkedUploadTask uploadTask)
    {
        super();
        this.uploadTask = uploadTask;
    }

    @Override
    public void onSuccess(Object data)
    {
        handleResponse((String)data);
    }

    public void handleResponse(String jsonResponse)
    {
        if (!TextUtils.isEmpty(jsonResponse))
        {
            // Opens the response's result info as a nested JSON object and reads "taskid" from it.
            JSONObject jsonObj = JsonParserUtil.getJsonObject(
                    JsonParserUtil.getResultInfo(JsonParserUtil.getJsonObject(jsonResponse)));

            // Must be set before polling starts, because StatusPollTask sends taskId with every
            // query.
            uploadTask.taskId = JsonParserUtil.getString(jsonObj, "taskid");
            uploadTask.notifyUploadDone();
            uploadTask.startStatusPolling();
        }
        else
        {
            // An empty body counts as an API error, while a failed request counts as an upload
            // error.
            uploadTask.notifyUploadFailed(ChunkedUploadTask.ERROR_API_FAILED);
        }
    }

    @Override
    public void onError(String msg)
    {
        super.onError(msg);
        Log2.error(ChunkedUploadTask.TAG, "upload failed: " + msg);
        uploadTask.notifyUploadFailed(ChunkedUploadTask.ERROR_UPLOAD_FAILED);
    }

    @Override
    public void onFailure(String msg)
    {
        uploadTask.notifyUploadFailed(ChunkedUploadTask.ERROR_UPLOAD_FAILED);
    }
}
