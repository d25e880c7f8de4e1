/* Stand-in for the live SDK's com.telmebex.streamer.data.VideoData: one captured video item waiting in QueueManager. */
package com.telmebex.streamer.data;

public class VideoData {
}
