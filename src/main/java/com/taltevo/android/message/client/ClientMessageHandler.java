/*
 * Hook that takes a client frame and returns a frame.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.rpc.PduFrame;

public interface ClientMessageHandler {
	
	public PduFrame onClientMessage(PduFrame frame);

}
