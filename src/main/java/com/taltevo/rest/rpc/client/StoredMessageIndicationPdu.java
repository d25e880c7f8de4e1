package com.taltevo.rest.rpc.client;

import com.taltevo.util.Name;

/** Tells the client that messages are stored for it; it then fetches them. */
@Name("STORED_MESSAGE_INDICATION")
public class StoredMessageIndicationPdu {
}
