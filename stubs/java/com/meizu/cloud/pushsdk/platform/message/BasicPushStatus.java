// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), a push service that is not here: a
// status answer ("200" = success).
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
    public String code = "";
    public String message = "";

    @Override
    public String toString() { return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}"; }
}
