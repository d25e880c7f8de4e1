/*
 * Callback that receives a batch of MessageDTO objects in one call.
 */
package com.taltevo.android.message;

import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;

public interface AppMessageListener {

	void onMessage(List<MessageDTO> messages);
}
