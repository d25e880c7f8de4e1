/*
 * Field-less payload framed as StoredMessageIndication; its encoded payload is an empty JSON
 * object.
 */
package com.taltevo.rest.rpc.client;

import com.taltevo.util.Name;

/**
 * <p>服务器通知: 有新消息存储待取</p>
 */
@Name("StoredMessageIndication")
public class StoredMessageIndicationPdu {

    public StoredMessageIndicationPdu() {
    }
}
