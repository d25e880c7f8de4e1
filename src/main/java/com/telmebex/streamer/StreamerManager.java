/*
 * Keeps one shared registry that hands out RtmpStreamer sessions under increasing integer ids,
 * then looks them up, stops them or drops them by id. create uses the current counter value both
 * as the map key and as the streamer's index, so ids start at 0 and are not reused within one
 * instance.
 */
package com.telmebex.streamer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StreamerManager {
	static private StreamerManager instance = null;

	private Map<Integer, RtmpStreamer> streamers;
	private int nextId;

	private StreamerManager() {
		streamers = new HashMap<Integer, RtmpStreamer>();
		nextId = 0;
	}

	static public StreamerManager getInstance() {
		if (instance == null)
			instance = new StreamerManager();
		return instance;
	}

	/**
	 * Only drops the reference: existing streamers are neither stopped nor removed, and the next
	 * getInstance builds an empty registry whose counter starts again at 0.
	 */
	static public void reset() {
		if (instance != null)
			instance = null;
	}

	public RtmpStreamer getStreamer(int sessionId) {
		return streamers.containsKey(sessionId) ? streamers.get(sessionId) : null;
	}

	public void stopAll() {
		RtmpStreamer session;

		// Removal goes through the iterator so the map can shrink while it is being walked.
		for (Iterator<Integer> iter = streamers.keySet().iterator(); iter.hasNext();) {
			int id = iter.next();
			session = streamers.get(id);
			session.stopStreaming();
			iter.remove();
		}
	}

	private int randomId() {
		double val = Math.random();
		return (int) (val * 10000 + 1);
	}

	public RtmpStreamer create() {
		RtmpStreamer session = new RtmpStreamer();
		session.setStreamerIndex(nextId);
		streamers.put(nextId, session);
		++nextId;
		
		return session;
	}

	/**
	 * Unlike removeStreamer, this drops a session only if it reports isStopped; a running session
	 * or an unknown id returns false and leaves the map unchanged.
	 */
	public boolean release(int sessionId) {
		boolean result = false;
		RtmpStreamer session;

		if (streamers.containsKey(sessionId)) {
			session = streamers.get(sessionId);
			if (session.isStopped()) {
				streamers.remove(sessionId);
				result = true;
			}
		}

		return result;
	}

	public boolean removeStreamer(int sessionId) {
		boolean result = false;

		if (streamers.containsKey(sessionId)) {
			streamers.remove(sessionId);
			result = true;
		}

		return result;
	}
}
