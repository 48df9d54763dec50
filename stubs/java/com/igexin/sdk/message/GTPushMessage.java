// Stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not here: the common
// part of messages.
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid;
    private String clientId;
    private String pkgName;

    public String getAppid() { return appid; }
    public void setAppid(String v) { appid = v; }
    public String getClientId() { return clientId; }
    public void setClientId(String v) { clientId = v; }
    public String getPkgName() { return pkgName; }
    public void setPkgName(String v) { pkgName = v; }
}
