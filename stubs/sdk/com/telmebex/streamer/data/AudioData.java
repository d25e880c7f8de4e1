/* Stand-in for the live SDK's com.telmebex.streamer.data.AudioData: one captured audio item waiting in QueueManager. */
package com.telmebex.streamer.data;

public class AudioData {
}
