// Stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not here: the common
// part of messages.
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid;
    private String clientId;
    private String pkgName;

    public String getAppid() { return appid; }
    public String getClientId() { return clientId; }
    public String getPkgName() { return pkgName; }
}
