// Stand-in for the OPPO push SDK (com.heytap.mcssdk), a push service that is not here: a pushed
// message.
package com.heytap.mcssdk.mode;

public class CommandMessage {
    private String content;


    @Override
    public String toString() { return "CommandMessage{content=" + content + "}"; }
}
