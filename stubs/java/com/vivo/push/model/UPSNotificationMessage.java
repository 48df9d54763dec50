// Stand-in for the vivo push SDK (com.vivo.push), a push service that is not here: a clicked
// notification.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private int skipType;
    private Map<String, String> params = new HashMap<String, String>();

    public int getSkipType() { return skipType; }
    public Map<String, String> getParams() { return params; }
}
