// Stand-in for the Honor push SDK's HonorPushDataMsg: a data message (type, id, payload).
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final int type;
    private final long msgId;
    private final String data;

    public HonorPushDataMsg(int type, long msgId, String data) {
        this.type = type;
        this.msgId = msgId;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getData() {
        return data;
    }
}
