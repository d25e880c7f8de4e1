/*
 * Uploads a local file in fixed-size chunks on a background thread, then asks the server to finish
 * the upload and polls until publishing ends. startUpload opens the file and starts
 * ChunkUploadLoop, which reads each chunk with readChunk and passes it to the ChunkUploader. After
 * the last chunk, requestUploadComplete hands an UploadInitCallback to the API; that callback
 * stores taskId and starts a Timer that runs StatusPollTask. The package-private fields are shared
 * with those callback classes: they write the task id and publish results, and they read the app
 * credentials and context. Each state change reaches the caller through the
 * IYZBUpload.UploadListener, and some of these calls come from the upload thread rather than the
 * caller's thread.
 */
package com.telmebex.upload;

import android.content.Context;

import com.telmebex.apihelper.ApiHelper;
import com.telmebex.util.CommonUtils;
import com.telmebex.util.Log2;
import com.telmebex.yzbsdk.IYZBUpload;
import com.telmebex.yzbsdk.UploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Timer;

/**
 * 分片上传
 */
public class ChunkedUploadTask implements UploadTask
{
    private static final int STATE_IDLE = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_PUBLISHING = 2;
    private static final int STATE_DONE = 3;

    static final int ERROR_UPLOAD_FAILED = 10001;
    static final int ERROR_PUBLISH_FAILED = 10002;
    static final int ERROR_API_FAILED = 10004;

    /**
     * Used as the log tag by this class and by both callback classes.
     */
    static final String TAG = ChunkUploadLoop.class.getSimpleName();
    /**
     * Filled from the server's "taskid" by UploadInitCallback; status polling and getStatus both
     * depend on it being set.
     */
    String taskId;
    String vid;
    String thumbUrl;
    int publishProgress = 0;
    /**
     * Stays at -1 until the first poll answer arrives; PublishStatusCallback then sets 0 while
     * publishing, 1 on failure and 2 when done.
     */
    int publishStatus = -1;
    String appId;
    String appToken;
    Context context;

    /**
     * Written by the caller's thread and read by the upload loop before each chunk, so a pause
     * takes effect only after the chunk in flight finishes.
     */
    private volatile boolean running = false;
    private File file;
    private String sessionId;
    private String serverUrl;
    private RandomAccessFile raf;
    private int chunkSize;
    private Thread readThread;

    private ChunkUploader uploader = new HttpChunkUploader();
    private IYZBUpload.UploadListener listener;
    private Timer progressTimer = null;
    /**
     * Cleared only by cancel; the loop continues only while both this flag and running are true.
     */
    private volatile boolean active = false;
    /**
     * Fixed at construction, while getChunkCount rereads the file length on each call.
     */
    private long totalSize;
    private long currentBytes;


    /**
     * 构建上传任务
     * @param file 本地文件
     * @param uniqueId 上传会话ID
     * @param serverUrl 服务器URL
     * @param chunkSize 分片大小
     * @param context 应用上下文
     */
    public ChunkedUploadTask(File file, String uniqueId, String serverUrl, int chunkSize, Context context)
    {
        this.file = file;
        totalSize = this.file.length();
        this.sessionId = uniqueId;
        this.serverUrl = serverUrl;
        this.chunkSize = chunkSize;
        this.context = context;

        // If opening fails, raf stays null and startUpload tries again, reporting
        // ERROR_UPLOAD_FAILED if it still cannot open the file.
        try
        {
            raf = new RandomAccessFile(file, "r");
            raf.seek(0);
        } catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }

        uploader.init(this.sessionId, this.serverUrl);
    }

    public void setListener(IYZBUpload.UploadListener listener)
    {
        this.listener = listener;
    }

    /**
     * Must be called before the upload completes, because StatusPollTask sends appId and appToken
     * with every status query.
     */
    public void init(String appId, String appToken)
    {
        this.appId = appId;
        this.appToken = appToken;
    }

    public void start()
    {
        startUpload();
    }

    /**
     * Stops the loop without closing the file or telling the listener; a later start uploads again
     * from chunk 0, because the loop index and currentBytes restart.
     */
    public void pause()
    {
        running = false;
    }

    /**
     * Joins the upload thread before closing the file, so this call blocks until the chunk being
     * sent returns, and the file is never closed in the middle of a read.
     */
    public void cancel()
    {
        running = false;
        active = false;
        stopReadThread();
        closeFile();
        notifyUploadCancelled();
    }

    public boolean isRunning()
    {
        return running;
    }

    public int getStatus(String taskId)
    {
        // Reports publishStatus only for the id this task received from the server; any other id
        // gives -1.
        return taskId.equals(this.taskId) ? publishStatus : -1;
    }

    private void stopReadThread()
    {
        try
        {
            if (readThread != null && readThread.isAlive())
            {
                Log2.info(TAG, "stop upload: joining mReadThread");
                readThread.join();
                readThread = null;
            }
        } catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }

    private void closeFile()
    {
        try
        {
            if (raf != null)
            {
                raf.close();
            }
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
        raf = null;
    }

    private void startUpload()
    {
        // raf is null again after cancel or after a failed or finished upload, so the file is
        // reopened here.
        if (raf == null)
        {
            try
            {
                raf = new RandomAccessFile(file, "r");
            } catch (FileNotFoundException ex)
            {
                ex.printStackTrace();
                notifyUploadFailed(ERROR_UPLOAD_FAILED);
                return;
            }
        }
        // Reset before notifyUploading so the listener first sees zero progress.
        currentBytes = 0;
        running = true;
        notifyUploading();
        active = true;
        readThread = new Thread(new ChunkUploadLoop());
        readThread.start();
    }

    /**
     * Reads the chunk at offset index * chunkSize. For example, a 10-byte file with chunkSize 4
     * gives offsets 0, 4 and 8, and the last read returns 2 bytes, so the buffer is trimmed to 2
     * and the hash and the sent length match the real data.
     */
    private FilePart readChunk(int index)
    {
        FilePart part = new FilePart();

        byte[] buffer = new byte[chunkSize];

        // The long cast comes before the multiply: index 600 with 4 MiB chunks is 2,516,582,400,
        // which is past the int range.
        long pos = (long) index * chunkSize;

        try {

            raf.seek(pos);
            int len = raf.read(buffer);

            if (len != chunkSize)
            {
                buffer = Arrays.copyOf(buffer, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        part.setData(buffer);
        part.setIndex(index);
        // For example "clip.mp4.2" for chunk 2.
        part.setName(file.getName() + "." + index);
        part.setHash(CommonUtils.md5HexOfBytes(buffer));

        return part;
    }


    public class ChunkUploadLoop implements Runnable
    {
        @Override
        public void run()
        {
            // An empty file gives count 0, so the completion request goes out at once and the
            // while condition 0 < 0 skips the loop.
            int count = getChunkCount();
            int index = 0;

            if (count == 0)
            {
                closeFile();
                requestUploadComplete();
            }

            while (index < count && running && active)
            {
                FilePart part = readChunk(index);
                if (part == null)
                {
                    try
                    {
                        Thread.sleep(10);

                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Log2.debug(TAG, "upload file: " + part.getName());
                    if (uploader.uploadPart(part))
                    {
                        // Adds the real length, so a short last chunk counts only its actual
                        // bytes.
                        currentBytes += part.getData().length;

                        notifyUploading();
                        // Completion is requested only after the last chunk has been accepted.
                        if (index == count - 1)
                        {
                            closeFile();
                            requestUploadComplete();
                            break;
                        }
                        else index++;
                    }
                    else
                    {
                        Log2.error(TAG, "upload failed, just notify failed");
                        notifyUploadFailed(ERROR_UPLOAD_FAILED);
                        // Keeps the rejected chunk's bytes in a file named badhash in the app
                        // cache directory.
                        CommonUtils.writeBytesToFile(part.getData(), new File(context.getCacheDir(), "badhash").getPath());
                        closeFile();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 启动状态查询轮询
     */
    final void startStatusPolling()
    {
        // The null check keeps a single timer; the first query runs after one interval and then
        // repeats at that interval.
        if (progressTimer == null)
        {
            progressTimer = new Timer();
            progressTimer.schedule(new StatusPollTask(this), UploadConfig.POLL_INTERVAL_SECONDS * 1000,
                    UploadConfig.POLL_INTERVAL_SECONDS * 1000);
        }
    }

    private void stopStatusPolling()
    {
        if (progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void notifyUploading()
    {
        if (listener != null)
        {
            listener.onUploading(this);
        }
    }

    final void notifyUploadFailed(int error)
    {
        // Polling stops before the listener hears of the failure, so no further status queries
        // follow.
        stopStatusPolling();

        if (listener != null)
        {
            listener.onUploadFailed(this, error);
        }
    }

    final void notifyUploadDone()
    {
        pause();
        // isRunning stays false between the end of the upload and the first publishing poll, which
        // sets it true again.
        running = false;

        if (listener != null)
        {
            listener.onUploadDone(this);
        }
    }

    private void notifyUploadCancelled()
    {
        if (listener != null)
        {
            listener.onUploadCancelled(this);
        }
    }

    final void notifyPublishing()
    {
        running = true;
        if (listener != null) {
            listener.onPublishing(this);
        }
    }

    final void notifyPublishFailed(int error)
    {
        stopStatusPolling();
        if (listener != null)
        {
            listener.onPublishFailed(this, error);
        }
    }

    final void notifyPublishDone()
    {
        stopStatusPolling();

        if (listener != null)
        {
            listener.onPublishDone(this);
        }
    }

    private void requestUploadComplete()
    {
        // Passes the chunk count as the progress value, then sends the completion request with the
        // session id and the file's digest; the answer goes to UploadInitCallback.
        uploader.reportProgress(file.getName(), getChunkCount());
        ApiHelper.getInstance(context).uploadComplete(serverUrl, sessionId, CommonUtils.md5HexOfFile(file),
                new UploadInitCallback(this));
    }

    protected int getChunkCount()
    {
        long len = file.length();
        // Rounds up: a 10-byte file with chunkSize 4 gives 2 + 1 = 3 chunks, and an 8-byte file
        // gives exactly 2.
        return (int) (len / chunkSize + (len % chunkSize == 0 ? 0 : 1));
    }


    @Override
    public String getTaskId()
    {
        return taskId;
    }

    @Override
    public long getTotalSize()
    {
        return totalSize;
    }

    @Override
    public long getCurrent()
    {
        return currentBytes;
    }

    @Override
    public int getUploadProgress()
    {
        if (totalSize == 0)
        {
            return 0;
        }
        // Multiplies in long before dividing, so large sizes don't overflow; 3000 of 12000 bytes
        // gives 25.
        return (int) (currentBytes * 100 / totalSize);
    }

    @Override
    public int getPublishProgress()
    {
        return publishProgress;
    }

    @Override
    public String getVid()
    {
        return vid;
    }

    @Override
    public String getThumbUrl()
    {
        return thumbUrl;
    }
}
