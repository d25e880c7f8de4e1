/*
 * Contract for sending one upload session's file chunks to a server.
 */
package com.telmebex.upload;

/**
 * 分片上传接口
 */
public interface ChunkUploader
{
    public void init(String sid, String uploadUrl);
    public boolean uploadPart(FilePart part);
    public void reportProgress(String uniqueID, long currentBytes);
}
