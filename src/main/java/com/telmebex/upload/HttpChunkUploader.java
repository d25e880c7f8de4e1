/*
 * Sends each file chunk to the upload server as an HTTP POST through one static Apache HttpClient.
 * init stores the session id and base URL. uploadPart then adds the action, session, length, part
 * index and hash to the query string, and postPart sends the raw bytes. A chunk counts as sent
 * only if the server answers HTTP 200 and a JSON body that JsonParserUtil accepts.
 */
package com.telmebex.upload;

import com.telmebex.apihelper.JsonParserUtil;
import com.telmebex.apihelper.NetworkUtil;
import com.telmebex.util.Log2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpChunkUploader implements ChunkUploader
{
    private static final String TAG = HttpChunkUploader.class.getSimpleName();
    /**
     * Shared by all instances and built once; the thread-safe connection manager lets several
     * uploaders send at the same time.
     */
    private static HttpClient httpClient = createHttpClient();
    private String sessionId;
    private String uploadUrl;

    @Override
    public void init(String sid, String url)
    {
        sessionId = sid;
        uploadUrl = url;
    }

    @Override
    public boolean uploadPart(FilePart part)
    {
        String url = uploadUrl + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "upload");
        params.put("sid", sessionId);
        // This is the size of the trimmed chunk, so the last chunk reports its real length.
        params.put("len", part.getData().length + "");
        params.put("part", part.getIndex() + "");
        params.put("hash", part.getHash());
        // The parameters come from a HashMap, so their order in the query string is not fixed.
        url += NetworkUtil.getParams(params);

        Log2.debug(TAG, "part: " + part.getIndex() + ", hash: " + part.getHash());
        return postPart(url, part.getName(), part.getData());
    }


    @Override
    public void reportProgress(String name, long currentBytes)
    {

    }

    /**
     * POST 数据到服务器
     * @param url 上传地址
     * @param name 分片名
     * @param data 分片内容
     * @return 是否成功
     */
    private boolean postPart(String url, String name, byte[] data)
    {
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/octet-stream");

        InputStreamEntity inputStreamEntity = null;
        // A length of -1 marks the size as unknown, which goes with the chunked transfer encoding
        // set below.
        inputStreamEntity = new InputStreamEntity(new ByteArrayInputStream(
                data), -1);
        inputStreamEntity.setContentType("application/octet-stream");
        inputStreamEntity.setChunked(true);

        post.setEntity(inputStreamEntity);

        try
        {
            HttpResponse response = httpClient.execute(post);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpURLConnection.HTTP_OK)
            {
                Log2.error(TAG, "upload " + name + " failed, status code=" + status);
                // Aborting releases the connection, since the response body is never read on this
                // path.
                post.abort();
                return false;
            }

            String resultStr = readEntity(response.getEntity());
            JSONObject jsonData = JsonParserUtil.getJsonObject(resultStr);
            if (!JsonParserUtil.isResponseOk(jsonData))
            {
                Log2.error(TAG, "upload " + name + "failed, Err info: " + JsonParserUtil.getResultValue(jsonData));
                return false;
            }
        } catch (Exception e)
        {
            post.abort();
            // Network and parsing errors end up as an unchecked exception, not as false, so the
            // upload loop sees an exception instead of a failed result.
            throw new RuntimeException(e);
        }

        return true;
    }


    /**
     * Joins the body's lines without separators. It returns "" for a null entity and null on an
     * I/O error; after any other error it returns whatever text was read.
     */
    private String readEntity(HttpEntity entity)
    {
        String result = "";
        if (entity != null)
        {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new InputStreamReader(
                        entity.getContent()));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                return null;
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            result = builder.toString();
        }

        return result;
    }

    private static HttpClient createHttpClient()
    {
        // Port 80 is used for http and 443 for https; the connect timeout is 10 seconds, and the
        // read timeout comes from UploadConfig.SOCKET_TIMEOUT.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        supportedSchemes.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, UploadConfig.SOCKET_TIMEOUT);

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                supportedSchemes);
        HttpClient client = new DefaultHttpClient(ccm, params);
        return client;
    }


}
