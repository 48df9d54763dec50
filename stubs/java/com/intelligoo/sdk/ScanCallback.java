// Stand-in for the Intelligoo Bluetooth door SDK (com.intelligoo.sdk), a device that is not here:
// gets scan answers.
package com.intelligoo.sdk;

import java.util.ArrayList;

public interface ScanCallback {
    void onScanResult(ArrayList<String> devSns, ArrayList<Integer> rssis);

    void onScanResultAtOnce(String devSn, int rssi);
}
