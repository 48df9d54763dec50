// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), a push service that is not here: a
// notification message.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String selfDefineContentString;

    public String getSelfDefineContentString() { return selfDefineContentString; }

    @Override
    public String toString() { return "MzPushMessage{" + selfDefineContentString + "}"; }
}
