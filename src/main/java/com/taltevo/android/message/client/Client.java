/*
 * Declares the contract of a messaging client: heartbeat, backoff and concurrency settings,
 * initialization against a local store path, logon and logoff, frame handlers keyed by type id,
 * uploads, and typed REST calls. Logon, token logon and REST calls each come in a blocking form
 * that returns the result and in a form that reports it through a ConsumerCallback. Both upload
 * methods report only through an UploadRequestCallback, and each REST call names the class its
 * response is read into.
 */
package com.taltevo.android.message.client;

import com.taltevo.android.support.ConsumerCallback;
import com.taltevo.rest.RestResponseBase;

import java.util.Map;

/**
 * A messaging client: the connection settings, logon, the frame handlers by app id, uploads and
 * REST calls that MessageSessionProviderImpl works through.
 */
public interface Client {

	int getHeartbeatIntervalMs();

	void setHeartbeatInervalMs(int checkInterval);

	int getBackoffMinMs();

	void setBackoffMinMs(int backoffMinMs);

	int getBackoffMaxMs();

	void setBackoffMaxMs(int backoffMaxMs);

	int getRestConccurrencyLevel();

	void setRestConcurrencyLevel(int restConclevel);

	/**
	 * A single handler is registered for every type id in the array.
	 */
	void registerMessageHandler(long[] types, ClientMessageHandler handler);

	boolean init(String storePath, ClientListener listener);

	void shutdown();

	/**
	 * The boolean form returns the outcome directly; the overload below delivers it to a callback
	 * instead.
	 */
	boolean logon(String username, String password, String deviceId);

	void logon(String username, String password, String deviceId, ConsumerCallback<Boolean> callback);

	boolean logonByToken(String loginToken);

	void logonByToken(String loginToken, ConsumerCallback<Boolean> callback);

	void logoff();

	long getLoggedUid();

	String getLoginToken();

	<T extends RestResponseBase> void uploadStorage(StorageBase storage, UploadRequestCallback<T> callback);

	<T extends RestResponseBase> void uploadFile(String uri, Map<String, String> kv, UploadRequestCallback<T> callback);

	<T extends RestResponseBase> T restCall(String command, String baseUrl, Map<String, String> kv, Class<T> responseClass);

	<T extends RestResponseBase> T restCall(String command, String baseUrl, Object reqObj, Class<T> responseClass);

	<T extends RestResponseBase> void restCall(String command, String baseUrl, Object reqObj, Class<T> responseClass, ConsumerCallback<T> callback);

	<T extends RestResponseBase> void restCall(String command, String baseUrl, Map<String, String> kv, Class<T> responseClass, ConsumerCallback<T> callback);
}
