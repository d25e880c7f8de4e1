/*
 * Turns raw camera frames into H.264 packets for an RtmpStreamer, either through an Android
 * MediaCodec encoder or through native FfmpegNdk calls, chosen once by useMediaCodec. In the
 * MediaCodec path the caller's encode thread scales and feeds frames while an OutputWorker thread
 * drains output and enqueues packets; the native path scales, encodes and enqueues inside each
 * encode call. In both paths the first header or output data goes out as probe data and triggers
 * sink.onFirstVideoFrame. setFrameSize must precede start, then encode; stop and release end a
 * session.
 */
package com.telmebex.streamer.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.telmebex.streamer.FfmpegNdk;
import com.telmebex.streamer.RtmpStreamer;
import com.telmebex.util.Log2;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEncoder 
{
	private final static String TAG = "VideoEncoder";
	private static final String MIME_TYPE = "video/avc";
	/**
	 * Sized at 1.5 bytes per pixel of the encoder frame size, so 640×480 gives 460,800 bytes; the
	 * native path also enqueues encoded output from this array.
	 */
	private byte[] scaledFrame;
    private int width;
    private int height;
    private MediaCodec codec;
    private MediaFormat format;
    private int bitrate; 
    /**
     * Written by start and stop on the caller's thread and read by the worker loop, hence
     * volatile.
     */
    private volatile boolean running;
    private ByteBuffer[] outputBuffers;
    private Thread workerThread;
    /**
     * probed and headersReady are one-shot flags for the native path; start does not reset them.
     */
    private boolean probed = false;
    private boolean headersReady = false;
    private boolean useMediaCodec = false;
    private boolean encoderReady = false;
    private RtmpStreamer sink = null;
    private int headerLength;   
    private byte[] headerBuffer;
    
    //Writing packet data to sink	 
    private long frameCount = 0l;
    
    
    //MediaCodec
    int waitCount = 0;
    int inputBufferIndex;
	private ByteBuffer[] inputBuffers;
	int inputOffset, inputRemaining, chunkSize, bytesRemaining;
	
	//Constructor variables
	private int inputWidth;
	private int inputHeight;
	private int outputWidth;
	private int outputHeight;
	private int frameRate;
	private int baseBitrate;
	private int keyFrameInterval;
	private int orientation;
	/**
	 * Set by setBitrate and cleared by reconfigureCodec; its monitor is also the lock the worker
	 * holds while dequeuing and waits on while a change is pending.
	 */
	private AtomicBoolean reconfigPending;
	private int colorFormat;
	
	
	private long firstTimestamp;
	private long lastTimestamp;
	//Timestamps of frame
	private ArrayList<Long> timestamps;

    public VideoEncoder(RtmpStreamer sink, int inputWidth, int inputHeight, int outputWidth, int outputHeight, int frameRate, int baseBitrate, int keyFrameInterval, boolean useMediaCodec, int colorFormat)
    {
        this.sink = sink;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.frameRate = frameRate;
        this.baseBitrate = baseBitrate;
        this.keyFrameInterval = keyFrameInterval;   
        
        reconfigPending = new AtomicBoolean(false);
        this.useMediaCodec = useMediaCodec; 
        this.colorFormat = colorFormat;
        
        // Holds pending presentation times for the native path; each is added before scaling and
        // removed once a packet is produced or the scale fails.
        timestamps = new ArrayList<Long>();
        
        firstTimestamp = 0;
        lastTimestamp = 0;
       
    }

    public void setFrameSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        scaledFrame = new byte[(this.width* this.height * 3)/2];
        headerBuffer = new byte[(this.width* this.height * 3)/2];
    }
    
    public long getFrameCount()
    {
    	return frameCount;
    }

    /**
     * In the MediaCodec path this only raises the flag, and the next encode call rebuilds the
     * codec with bitrate times 1000, so 800 becomes 800,000. The native path applies the new
     * bitrate and fps at once.
     */
    public void setBitrate(int bitrate, int fps)
    {
        this.bitrate = bitrate;
        reconfigPending.set(true);
        Log2.debug("BitrateDebug", "Setting new bitrate" +bitrate + ", fps = " + fps);
        if (!useMediaCodec)
        {
        	FfmpegNdk.updateVideoBitrate(bitrate, fps);
        }
    }

    private void reconfigureCodec() {
        // Holding this monitor keeps the worker from dequeuing mid-rebuild. The buffer arrays are
        // fetched again because a restarted codec may hand out new ones, and notify wakes the
        // worker waiting on the flag.
        synchronized(reconfigPending) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate*1000);
            codec.flush();
            codec.stop();
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            reconfigPending.set(false);
            reconfigPending.notify();
        }
    }

    public void start()
    {
    	frameCount = 0l;
    	initEncoder();    	
        // Encoding runs only if setup succeeded: a created codec in the MediaCodec path or a
        // non-negative native init result otherwise.
        running = (useMediaCodec) ? codec != null : encoderReady;
        
        if (useMediaCodec)
        {
        	workerThread = new Thread(new OutputWorker(), "MCS: video");
        	workerThread.start();	
        }        
    }

    public void stop()
    {
        running = false;
        // The notify wakes a worker parked in the reconfiguration wait so it sees running is false
        // and exits.
        synchronized(reconfigPending) {
            reconfigPending.notify();
        }
    }
    
    public void release() throws InterruptedException
    {
    	if (useMediaCodec)
    	{
            // Waits for the worker to leave its loop before the codec is flushed and released
            // underneath it.
            if (workerThread.isAlive())
            	workerThread.join();
            releaseCodec();
    	}    	
    	
        if (scaledFrame != null)
        {
        	scaledFrame = null;
        }
        if (headerBuffer != null)
        {
        	headerBuffer = null;
        }
        if (timestamps != null)
        {
        	timestamps.clear();
        	timestamps = null;
        }
    }
    
    public void setOutputSize(int w, int h)
    {
    	this.outputWidth = w;
    	this.outputHeight = h;
    }
    
    
    public void setInputSize(int w, int h)
    {
    	this.inputWidth = w;
    	this.inputHeight = h;
    }
    
    private void initEncoder()
    {
    	if (useMediaCodec)
    	{
    		try {
                // On failure the method returns before any format is built, and start then derives
                // running from whether codec is non-null.
                codec = MediaCodec.createEncoderByType(MIME_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Codec dimensions come from setFrameSize, not the input or output sizes.
            format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, baseBitrate * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers(); 
    	}
    	else
    	{
    		int error = FfmpegNdk.initH264Encoder(width, height, baseBitrate, frameRate, keyFrameInterval);
    		// A negative native result leaves encoderReady false, so start keeps running false.
    		encoderReady = error >= 0;
    		if (error < 0)
    		{
    			Log2.debug("StreamDebug", "Init encoder failed");
    		}
    	}        
    }
    
    
    private void releaseCodec()
    {
        if (codec != null)
        {
            codec.flush();
            codec.stop();
            codec.release();
            codec = null; 
        }
    }
    
    
    public void setOrientation(int or)
    {
    	this.orientation = or;
    }
    
    
    private class OutputWorker implements Runnable
    {
    	private boolean probeDone = false;    	
        @Override
        public void run() {
            Thread.currentThread().setName("VideoWorker");
            try {
                final int noOutputAvailabled = 0;
                final int outputAvailabled = 1;
                
                int result = noOutputAvailabled;
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Polls with a zero timeout; only INFO_TRY_AGAIN_LATER leads to the 10 ms sleep,
                // while buffer or format changes and real output loop again at once.
                while (running) {
                    synchronized(reconfigPending) {
                        // Parks while a bitrate change is pending until reconfigureCodec or stop
                        // notifies; an interrupt here is only printed and the wait repeats.
                        while(running && reconfigPending.get()) {
                            try {
                                reconfigPending.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                    if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        result = noOutputAvailabled;
                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = codec.getOutputBuffers();
                        result = outputAvailabled;
                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    	result = outputAvailabled;                        
                    } else if (outputBufIndex < 0) {
                    	result = outputAvailabled;
                    } else {
                        ByteBuffer outputBuffer = outputBuffers[outputBufIndex];
                        // Bounds the buffer to this frame's bytes, so remaining() below equals
                        // bufferInfo.size.
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        outputBuffer.position(bufferInfo.offset);

                       
                        // The first real output buffer, whatever it holds, goes to
                        // setVideoProbeData and is never enqueued as a packet.
                        if (!probeDone)
                        {
                        	probeDone = true;
                        	FfmpegNdk.setVideoProbeData(outputBuffers[outputBufIndex], bufferInfo.offset, bufferInfo.size, baseBitrate, width, height);
                        	if (sink != null)
                        		sink.onFirstVideoFrame();                        	
                        }
                        else
                        {
                        	if (sink != null && sink.isStreaming())
                        	{     
                        		// Packets are dropped unless the sink is streaming; the timestamp
                        		// is converted to milliseconds, e.g. 2,500,000 µs becomes 2500.
                        		FfmpegNdk.enqueuePacket(outputBuffers[outputBufIndex], outputBuffers[outputBufIndex].remaining(), 0, bufferInfo.flags, bufferInfo.presentationTimeUs/1000);
                        		FfmpegNdk.incFrameCounter();                        		                       	
                        	}
                        }
                        // Each dequeued buffer goes back to the codec whether or not it was sent.
                        codec.releaseOutputBuffer(outputBufIndex, false);
                        result = outputAvailabled;
                    }
                    }
                    if(result == noOutputAvailabled){
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {                        	                       	
                            // An interrupt during the idle sleep ends the worker.
                            break;
                        }
                    }
                }
            } catch (IllegalStateException ex) {
                // Codec was stopped or released; the worker ends.
            } catch(BufferUnderflowException ex) {
                // Output frame did not fit; the worker ends.
            }
        }
    }

    public void encode(byte[] data, long ptsUsec, boolean rotateFlag) throws InterruptedException {
    	if (useMediaCodec)
    	{
    		encodeWithMediaCodec(data, ptsUsec, rotateFlag);
    	}
    	else
    	{
    		encodeWithFfmpeg(data, ptsUsec, rotateFlag);
    	}
    }
    
    
    private void encodeWithMediaCodec(byte[] data, long ptsUsec, boolean rotateFlag) throws InterruptedException
    {
    	// Pending bitrate changes are applied here, on the encode thread, before the frame is fed.
    	if (codec != null && reconfigPending.get()) {
            reconfigureCodec();
        }
    	
    	waitCount = 0;
    	// Waits for start through at most six 100 ms sleeps: waitCount reaches 6 after about 600
    	// ms and the frame is dropped.
    	while (!running)
    	{
    		Thread.sleep(100);
    		waitCount++;
    		if (waitCount > 5)
    		{
    			return;
    		}
    	}
    	
    	// Without new data the previously scaled frame is fed again
    	if (data != null)
    	{
    		// When rotating, the source is read with the output dimensions and the last argument
    		// is 0; otherwise with the input dimensions and 1. A non-positive result drops the
    		// frame.
    		int ret = (rotateFlag) ? FfmpegNdk.scaleAndRotateFrameOnly(data, outputWidth, outputHeight, 1, scaledFrame, width, height, 1, (rotateFlag) ? 0 : 1)
    				               : FfmpegNdk.scaleAndRotateFrameOnly(data, inputWidth, inputHeight, 1, scaledFrame, width, height, 1, (rotateFlag) ? 0 : 1); 
		
			if (ret <= 0)
	    	{    		
	    		Log2.debug("ScaleDebug","raw video data resize failed");
	    		return;    		
	    	}
    	}
		
		bytesRemaining= scaledFrame.length;		
		while (running && bytesRemaining > 0)
        {
			// Retries with a 1000 µs dequeue timeout plus a 100 ms sleep until a buffer frees up
			// or stop is called.
			while ((inputBufferIndex = codec.dequeueInputBuffer(1000)) < 0)
			{
				if (inputBufferIndex == -1)
				{
				}
				
				if (!running)
				{
					return;
				}
				Thread.sleep(100);
			}
			
			inputBuffers[inputBufferIndex].clear();
			inputOffset = inputBuffers[inputBufferIndex].position();
			inputRemaining = inputBuffers[inputBufferIndex].remaining();
			chunkSize = Math.min(inputRemaining, bytesRemaining);
		
				// The whole frame must fit one input buffer; if not, the buffer is queued back
				// empty and the frame dropped. Otherwise chunkSize equals the full frame length,
				// so the outer loop runs once.
				if (chunkSize < bytesRemaining)
				{
					codec.queueInputBuffer(inputBufferIndex, inputOffset, 0, 0l, 0);
					Log2.warn(TAG, "input buffer smaller than frame");
					return;
				}
				else
				{
					inputBuffers[inputBufferIndex].put(scaledFrame, 0, scaledFrame.length);  
		    		codec.queueInputBuffer(inputBufferIndex, inputOffset, chunkSize, ptsUsec, 0);	
			 		bytesRemaining -= chunkSize;			
				}
			
        }	    	    		
    }
    
    private void encodeWithFfmpeg(byte[] data, long ptsUsec, boolean rotateFlag) throws InterruptedException
    {
    	waitCount = 0;
    	while (!running)
    	{
    		Thread.sleep(100);
    		waitCount++;
    		if (waitCount > 5)
    		{
    			return;
    		}
    	}    	
    	
		// Headers are fetched once and sent as probe data before any frame, even when data is
		// null.
		if (!headersReady)
		{
			headerLength = FfmpegNdk.getSPSandPPS(headerBuffer);			
			headersReady = true;
		}
		
		if (!probed)
		{	
			probed = true;	  
			FfmpegNdk.setVideoProbeDataRawBuffer(headerBuffer, 0, headerLength, baseBitrate, width, height);
    		if (sink != null)          
    			sink.onFirstVideoFrame();    
		}
		
		if (data == null)
    	{
    		return;
    	}
		if ((firstTimestamp) == 0) 		{
			firstTimestamp = ptsUsec;			
		}
		
		// The timestamp is queued before scaling so that a failed scale can pop this call's entry
		// off the end.
		timestamps.add(ptsUsec);		
		int ret = FfmpegNdk.scaleAndRotateFrame(data, (rotateFlag) ? outputWidth :  inputWidth, (rotateFlag) ? outputHeight :  inputHeight, (orientation == 0) ? 0 : 1, scaledFrame, width, height, 0, (rotateFlag) ? 0 : 1, ptsUsec);		
		if (ret <= 0){    		
    		Log2.warn("StreamDebug","raw video data resize failed");
    		timestamps.remove(timestamps.size() - 1);
    		return;    		
    	}
		// Each successful call adds one entry and removes one, so the packet takes the oldest
		// pending time; with the list empty beforehand, that is this call's ptsUsec.
		if(timestamps.size() > 0) {
			lastTimestamp = timestamps.get(0);
			timestamps.remove(0);
		}
		// Compares the fifth byte of the output with 101 and passes the result as the packet's
		// key-frame flag, 1 or 0; ret is the packet length taken from scaledFrame.
		boolean iFrame = ( (scaledFrame[4] & 0xff) == 101);
        if (sink != null && sink.isStreaming()) 
		{
        	FfmpegNdk.enqueuePacketRawBuffer(scaledFrame, ret, 0, (iFrame) ? 1 : 0, lastTimestamp);
        	// frameCount counts only packets enqueued by the native path; start resets it.
        	frameCount++;  
        }
		
		
    }
}
