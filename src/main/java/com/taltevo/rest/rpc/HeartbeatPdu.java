package com.taltevo.rest.rpc;

import com.taltevo.util.Name;

/** The socket's keep-alive frame. */
@Name("heartbeat")
public class HeartbeatPdu {
}
