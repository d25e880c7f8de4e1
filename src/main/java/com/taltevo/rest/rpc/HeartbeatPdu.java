/*
 * Empty payload; PduFrame.setPayload takes the frame name from its @Name value.
 */
package com.taltevo.rest.rpc;

import com.taltevo.util.Name;

/**
 * <p>心跳</p>
 */
@Name("heartbeat")
public class HeartbeatPdu {

    public HeartbeatPdu() {
    }
}
