/*
 * Base for recorders: it holds the output file path that subclasses write to, set before
 * startRecord.
 */
package com.taltevo.android.support.audio;

abstract public class Recorder {
	protected String mAudioPath;
	
	abstract public boolean startRecord();
	abstract public void stopRecord();
	abstract public int getVolumn();
	
	public void setAudioPath(String filePath){
		mAudioPath = filePath;
	}
}
