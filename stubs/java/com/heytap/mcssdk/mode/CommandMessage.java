// Stand-in for the OPPO push SDK (com.heytap.mcssdk), a push service that is not here: a pushed
// message.
package com.heytap.mcssdk.mode;

public class CommandMessage {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Override
    public String toString() { return "CommandMessage{content=" + content + "}"; }
}
