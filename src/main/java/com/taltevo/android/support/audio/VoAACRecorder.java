/*
 * Records mono 16-bit PCM from the microphone at 8000 Hz on a background thread, encodes each
 * chunk with VoAACEncoder and appends the encoded bytes to the file at mAudioPath. startRecord
 * only launches the thread, which opens the file, sets up the encoder and AudioRecord, and loops
 * while isStartRecord stays true. stopRecord clears that flag and waits for the thread, so the
 * file is closed when it returns. Failures inside the thread clear the flag and go to the optional
 * OnStateExceptionListener.
 */
package com.taltevo.android.support.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoAACRecorder extends Recorder {
	
	private static final int SAMPLERATE = 8000;
	/**
	 * Encoder output bit rate in bits per second.
	 */
	private static final int BITRATE = 16000;
	private static final short ENCODE = 1;
	private static final short TRACK = 1;
	private AudioRecord mAudioRecord;
	private RecordThread mRecordThread;
	private byte[] mVolumnBuffer;
	private OnStateExceptionListener mExceptionListener;
	/**
	 * Shared by the caller and the record thread; it is true from startRecord until a stop or
	 * failure, and it is the record loop's condition.
	 */
	private volatile boolean isStartRecord;

	@Override
	public boolean startRecord() {
		// Refuses a start without a path or while one is active, returning false.
		if (mAudioPath == null || isStartRecord){
			return false;
		}
		
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return false;
		}
		
		// Set before the thread starts, so its loop sees true on entry and a stopRecord right
		// after this call waits for it.
		isStartRecord = true;
		mRecordThread = new RecordThread();
		mRecordThread.start();
		return true;
	}

	private class RecordThread extends Thread{
		@Override
		public void run() {
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(mAudioPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (null != mExceptionListener){
					mExceptionListener.onStateException(e);
				}
			}
			// Without an output file nothing is recorded; clearing the flag lets startRecord be
			// called again.
			if (output == null){
				isStartRecord = false;
				return;
			}
			
			VoAACEncoder mVoAACEncoder = new VoAACEncoder();
			mVoAACEncoder.Init(SAMPLERATE, BITRATE, TRACK, ENCODE);
			
			int minBufferSize = AudioRecord.getMinBufferSize(SAMPLERATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// Raised to at least 2048 bytes, the size of each read below, so the AudioRecord
			// buffer can hold a full chunk.
			if (minBufferSize < 2048) {
				minBufferSize = 2048;
			}

			// 2048 bytes is 1024 16-bit samples, about 128 ms of audio at 8000 Hz.
			byte[] readBytes = new byte[2048];
			try {
				//音频录入源, 采样率, 声道, 量化位数  
				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						SAMPLERATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
				sleep(100);
				mAudioRecord.startRecording();
			}catch(Exception e){
				// On a setup failure the recorder, encoder and file are released in turn and the
				// flag is cleared before reporting.
				if (mAudioRecord != null){
					mAudioRecord.release();
					mAudioRecord = null;
				}
				mVoAACEncoder.Uninit();
				try {
					output.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				isStartRecord = false;
				if (null != mExceptionListener){
					mExceptionListener.onStateException(e);
				}
				return;
			}

			
			while (isStartRecord){
				int sizeRead = mAudioRecord.read(readBytes, 0, 2048);
				// Keeps the latest chunk for getVolumn; it is the same array that the next read
				// overwrites.
				mVolumnBuffer = readBytes;
				byte[] vodata = mVoAACEncoder.Enc(readBytes);

				// Only positive reads are written; a zero or negative result skips the write and
				// the loop continues.
				if (sizeRead > 0) {
					try {
						output.write(vodata);
					} catch (IOException e) {
						e.printStackTrace();
						if (null != mExceptionListener){
							mExceptionListener.onStateException(e);
						}
						isStartRecord = false;
						break;
					}
				}
			}

			try {
				// If stop() throws IllegalStateException it is reported, and the encoder and file
				// are still closed afterwards.
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
			}catch (IllegalStateException e){
				if (null != mExceptionListener){
					mExceptionListener.onStateException(e);
				}
			}
			
			mVoAACEncoder.Uninit();
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Treats the buffer as 16-bit samples, averages their squares and returns 20 times log10 of
	 * that mean, truncated. For example, a mean square of 100 gives 40, and an empty buffer or
	 * zero mean gives 0.
	 */
	@Override
	public int getVolumn() {
		double pcmShortSize = 0;
		double totalSize = 0;

		//缓存buffer为空
		if (mVolumnBuffer == null || mVolumnBuffer.length == 0) {
			return 0;
		} else {
			for (int i = 0; i + 1 < mVolumnBuffer.length; i += 2) {
				// The low byte is masked to unsigned and the high byte keeps its sign, giving a
				// signed sample from -32768 to 32767.
				short sample = (short) ((mVolumnBuffer[i] & 0xff) | (mVolumnBuffer[i + 1] << 8));
				totalSize += (double) sample * sample;
			}
			pcmShortSize = totalSize / (mVolumnBuffer.length / 2);
		}

		if (!(pcmShortSize > 0)) {
			return 0;
		}

		double volume = 20.0 * Math.log10(pcmShortSize);
		return (int) volume;
	}

	@Override
	public void stopRecord() {
		// Does nothing when not recording, including after the thread has ended itself on an
		// error.
		if (!isStartRecord){
			return;
		}
		isStartRecord = false;
		// Waits in 10 ms steps until the record thread has stopped the AudioRecord and closed the
		// file.
		while(mRecordThread.isAlive()){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called on the record thread for file, setup, write and stop failures.
	 */
	public interface OnStateExceptionListener{
		void onStateException(Exception e);
	}
	
	public void setStateExceptionListener(OnStateExceptionListener listener){
		mExceptionListener = listener;
	}
}
