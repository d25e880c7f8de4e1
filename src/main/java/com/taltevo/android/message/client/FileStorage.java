/*
 * Exposes a local file path as an upload source. It opens a stream, reports the file size, derives
 * format and upload-type strings from the extension through a fixed lookup table, and carries a
 * mutable metadata map. Construction neither checks nor opens the file; each call works from the
 * stored path again.
 */
package com.taltevo.android.message.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class FileStorage implements StorageBase {

	String filePath;
	Map<String, String> metaInfo;
	
	
	/**
	 * Maps lowercase extensions to either a bare category or a full type string; it is wrapped
	 * unmodifiable, so it is read-only after class load.
	 */
	private final static Map<String, String> extMap;
	static {
		Map<String, String> internalMap = new HashMap<String, String>();
		
		internalMap.put("jpeg", "image");
		
		internalMap.put("jpg", "image");
		
		internalMap.put("gif", "image");
	
		internalMap.put("webp", "image");
		
		internalMap.put("png", "image");
		
		internalMap.put("bmp", "image");
		
		internalMap.put("m4a", "audio/m4a");
		internalMap.put("mp3", "audio/mp3");

		extMap = Collections.unmodifiableMap(internalMap);
	}
	
	public FileStorage(String filePath) {
		this.metaInfo = new HashMap<String, String>();
		this.filePath = filePath;
	}

	@Override
	public InputStream newInputStream() throws Exception {
		// Only an empty path is rejected here; a missing or unreadable file makes the
		// FileInputStream constructor throw instead.
		if(filePath.isEmpty()) {
			throw new Exception("filePath error: " + filePath);
		}	
		
		// A new stream is opened on each call, and the caller has to close it.
		InputStream targetStream = new FileInputStream(filePath);
		return targetStream;
	}

	@Override
	public String getFormat() {
		// No dot means an empty extension, so "notes" gives "unknown", while "Photo.JPG" gives
		// "jpg".
		String format = FilenameUtils.getExtension(filePath).toLowerCase();
		if(format.isEmpty()) {
			format = "unknown";
		}
		return format;
	}
	
	@Override
	public String getUploadType() {
		String ext = FilenameUtils.getExtension(filePath).toLowerCase();
		String uploadType = "unknow";
		if(extMap.containsKey(ext)) {
			uploadType = extMap.get(ext);
		}
		return uploadType;
	}

	
	public String getJsFormat() {
		String ext = FilenameUtils.getExtension(filePath).toLowerCase();
		String type = "unknow";
		if(extMap.containsKey(ext)) {
			String mapped = extMap.get(ext);
			// Bare categories get the extension appended, so "png" gives "image/png"; entries that
			// already hold a slash pass through, so "mp3" stays "audio/mp3".
			type = mapped.contains("/") ? mapped : mapped + "/" + ext;
		}
		return type;
	}

	
	@Override
	public Map<String, String> getMeta() {
		return metaInfo;
	}
	
	/**
	 * Puts into the same map that getMeta returns, so an existing key is overwritten.
	 */
	public void setMeta(String key, String value) {
		metaInfo.put(key, value);
	}

	@Override
	public long getTotalLength() {
		File file = new File(filePath);
		// Missing paths and directories report 0 instead of throwing.
		if(file != null && file.isFile()) {
			return file.length();
		}
		return 0L;
	}

}
