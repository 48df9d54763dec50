// Stand-in for the OPPO push SDK (com.heytap.mcssdk), a push service that is not here: a pushed
// message.
package com.heytap.mcssdk.mode;

public class AppMessage {
    private String content;

    public String getContent() { return content; }

    @Override
    public String toString() { return "AppMessage{content=" + content + "}"; }
}
