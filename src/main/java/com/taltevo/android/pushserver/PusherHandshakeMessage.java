/*
 * Holds what a push client sends in its handshake: a device id, a device type and a map of extra
 * string key-value pairs, all read and written through plain getters and setters.
 */
package com.taltevo.android.pushserver;

import com.taltevo.util.Name;

import java.util.HashMap;
import java.util.Map;

// Android Push Server Client握手协议包数据
@Name("HANDSHAKE")
public class PusherHandshakeMessage {
    
    public PusherHandshakeMessage() {
        // Meta starts as an empty map, so callers can add entries through getMeta without a null
        // check; setMeta can still replace it, even with null.
        this.meta = new HashMap<String, String>();
    }
    
    private String deviceId;
    private String deviceType;
    private Map<String, String> meta;
  
    public String getDeviceId() {
        return this.deviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public String getDeviceType() {
        return this.deviceType;
    }
    
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    
    public Map<String, String> getMeta() {
        return this.meta;
    }
    
    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }
}
