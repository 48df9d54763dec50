// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), a push service that is not here: the
// registration answer.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private String pushId;

    public String getPushId() { return pushId; }
}
