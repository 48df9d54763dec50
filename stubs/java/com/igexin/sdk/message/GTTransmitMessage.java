// Stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not here: a pass-through
// message.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private String taskId;
    private String messageId;
    private byte[] payload;

    public String getTaskId() { return taskId; }
    public void setTaskId(String v) { taskId = v; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String v) { messageId = v; }
    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] v) { payload = v; }
}
