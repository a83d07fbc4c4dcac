// Stand-in for the vivo push SDK's UPSNotificationMessage: a clicked notification's id and params.
package com.vivo.push.model;

import java.util.Map;

public class UPSNotificationMessage {
    private final long msgId;
    private final Map<String, String> params;

    public UPSNotificationMessage(long msgId, Map<String, String> params) {
        this.msgId = msgId;
        this.params = params;
    }

    public long getMsgId() {
        return msgId;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
