/*
 * Uploads one local file to the content server as a multipart POST and reports the parsed JSON
 * reply through an UploadRestCallback. call() checks the path, resolves the storage wrapper, and
 * runs uploadStreamInner on a background task. uploadStreamInner opens the file, or a compressed
 * image byte array, and posts it. It parses the reply into the response field and records failure
 * text in errDesc. onPostExecute picks the callback from those two fields. The HTTP client is
 * opened per upload and closed in the finally block.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.StorageBase;
import com.taltevo.android.volley.vendor.storage.StorageFactory;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.ImageUtils;
import com.taltevo.android.volley.vendor.tools.Logger;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.android.volley.vendor.tools.ProgressEntityWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadRequest {
	private static final String TAG = UploadRequest.class.getName();

	/**
	 * Default for limitSize, in bytes; it is passed to ImageUtils.getBitmapByte only when
	 * needCompress is set.
	 */
	private static final long UPLOAD_LIMIT_SIZE = 800000l;	//在不压缩的情况下上传的最大文件长度

	private Context mContext;
	private UploadRestCallback restCallback;
	private String filePath;
	/**
	 * Written by the background upload and read in onPostExecute; non-null selects
	 * onUploadComplete.
	 */
	private UploadRestResponse response;

	/**
	 * Holds an exception message or toString, or a fixed text when storage is missing;
	 * onUploadFailed gets "" when nothing was recorded.
	 */
	private String errDesc;	//错误信息

	private int id;

	private CloseableHttpClient httpClient;
	private HttpContext httpClientContext;

	private boolean needCompress = false;	//是否压缩
	private long limitSize = UPLOAD_LIMIT_SIZE;	//不压缩的情况下的最大大小

	public UploadRequest(Context context, String filePath, UploadRestCallback restCallback){
		mContext = context;
		this.filePath = filePath;
		this.restCallback = restCallback;

		gson = GsonHelper.newGson();
	}

	private Gson gson;
	public void call()
	{

		// An empty path returns before any task starts, so neither callback is called.
		if(TextUtils.isEmpty(filePath)){
			Logger.w(TAG, "filePath empty!");
			return;
		}
		Logger.d(TAG, "upload preparing...");
		// Resolved on the calling thread and captured by the task; a null storage is handled
		// inside uploadStreamInner.
		final StorageBase storage = StorageFactory.FromFile(filePath);

		WeakAsyncTask<Object, Object, Object, Object> task = new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
			@Override
			protected void onPreExecute(Object pOwner) {
				super.onPreExecute(pOwner);
			}

			@Override
			protected UploadRestResponse doInBackground(Object pOwner, Object... params) {


				return uploadStreamInner(storage);
			}

			@Override
			protected void onPostExecute(Object pOwner, Object result) {
				if (restCallback != null) {
					if(response != null)
						restCallback.onUploadComplete(UploadRequest.this, response);
					else
						restCallback.onUploadFailed(UploadRequest.this, errDesc != null ? errDesc : "");
				}
				super.onPostExecute(pOwner, result);
			}
		};
		ThreadUtil.executeAsyncTask(task);
	}

	private UploadRestResponse uploadStreamInner(StorageBase storage)
	{
		if(storage == null && restCallback != null) {
			errDesc = "storage is null!";
			return null;
		}
		// Without a content server the upload stops without setting errDesc, so the failure
		// callback usually receives "".
		if(TextUtils.isEmpty(Preferences.getContentServer(mContext)))
		{
			Logger.w(TAG, "contentServer null!");
			return null;
		}

		InputStream stream = null;

		try
		{
			if(needCompress)
			{
				// Compression reads filePath directly rather than the storage, with limitSize as
				// the bound.
				stream = new ByteArrayInputStream(ImageUtils.getBitmapByte(filePath, limitSize));
			}
			else
			{
				stream = storage.newInputStream();
			}
		}
		catch (Exception e){
			// Keeps the open failure's message; stream stays null and the method returns at the
			// next check.
			errDesc = e.getMessage();
		}

		if(stream == null && restCallback != null) {
			return null;
		}
		Logger.d(TAG, "upload start..");

		String baseUrl = (Preferences.getUrl("").startsWith("https://") ? "https://" : "http://") + Preferences.getContentServer(mContext) + "/upload/" + storage.getUploadType();
		String url = baseUrl + "?token=" + Preferences.getToken(mContext);
		// Only baseUrl is logged, so the token query parameter stays out of the log.
		Logger.d(TAG, "url = " + baseUrl);


		CloseableHttpClient httpclient = openHttpClient();
		HttpPost httppost = new HttpPost(url);

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// The part is named "upload_file" and its file name is the storage format.
		builder.addBinaryBody("upload_file", stream, ContentType.APPLICATION_OCTET_STREAM, storage.getFormat());
		HttpEntity requestEntity = builder.build();

		// Progress reports from the wrapper are ignored by this listener.
		ProgressEntityWrapper.ProgressListener p = new ProgressEntityWrapper.ProgressListener() {
			@Override
			public void progress(float percentage) {
			}
		};
		// 自定义HttpEntityWrapper，监听上传进度
		ProgressEntityWrapper pew = new ProgressEntityWrapper(requestEntity, p, storage.getTotalLength());
		httppost.setEntity(pew);

		CloseableHttpResponse responseEntity = null;
		HttpEntity response_entity;
		try {

			responseEntity = httpclient.execute(httppost);
			response_entity = responseEntity.getEntity();
			String result = EntityUtils.toString(response_entity);

			// The status code is only logged; the body is parsed whatever the status, and Gson
			// turns an empty body into null, which leads to the failure callback.
			Logger.i(TAG, "got file upload reponse is:" + result + ", statusCode = " + responseEntity.getStatusLine().getStatusCode());

			response = gson.fromJson(result, UploadRestResponse.class);

		} catch (UnsupportedEncodingException e) {
			Logger.d(TAG, e.toString());
			errDesc = e.toString();
		} catch (JsonSyntaxException e) {
			Logger.d(TAG, e.toString());
			errDesc = e.toString();
		} catch (IOException e) {
			Logger.d(TAG, e.toString());
			errDesc = e.toString();
		} finally {
			// Response, stream and client are closed in separate guarded steps so one failing
			// close does not skip the others.
			try {
				if (responseEntity != null)
					responseEntity.close();
			} catch (IOException e) {
				Logger.d(TAG, e.toString());
			}
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				Logger.d(TAG, e.toString());
			}
			// Closing here means each upload builds a fresh client in openHttpClient.
			closeHttpClient();
		}

		return response;

	}


	/**
	 * Open simply means a client object is held; its connection state is not checked.
	 */
	private boolean isHttpClientOpen() {
		if (httpClient == null) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Fields are cleared only after a successful close; if close throws, the old client stays set
	 * and openHttpClient returns it next time.
	 */
	private void closeHttpClient() {
		if (httpClient != null) {
			assert (httpClientContext != null);
			try {
				httpClient.close();
				httpClient = null;
				httpClientContext = null;
			} catch (IOException e) {
				Logger.w(TAG, "Unalbe to close" + e.toString());
			}
		}
	}

	/**
	 * Builds a client on a pooling connection manager on first use and reuses it until
	 * closeHttpClient clears it.
	 */
	private CloseableHttpClient openHttpClient() {
		if (isHttpClientOpen()) {
			return httpClient;
		} else {

			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();

			httpClient = HttpClients.custom().setConnectionManager(cm).build();
			httpClientContext = HttpClientContext.create();

			if (httpClient == null) {
				throw new RuntimeException("Unable to create HttpClient object");
			}

			return httpClient;
		}
	}
	/**
	 * The id is only stored and returned here; the upload never reads it.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Set before call(), since the background task reads this flag when opening the stream.
	 */
	public void setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
	}

	/**
	 * Only matters when compression is on; set before call().
	 */
	public void setLimitSize(long limitSize) {
		this.limitSize = limitSize;
	}
}
