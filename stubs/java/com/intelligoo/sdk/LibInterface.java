// Stand-in for the Intelligoo Bluetooth door SDK (com.intelligoo.sdk), a device that is not here:
// gets command answers.
package com.intelligoo.sdk;

import android.os.Bundle;

public class LibInterface {
    public interface ManagerCallback {
        void setResult(int result, Bundle bundle);
    }
}
