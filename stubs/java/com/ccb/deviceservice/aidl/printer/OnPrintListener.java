// Stand-in for the CCB POS device service AIDL (com.ccb.deviceservice), a device that is not here:
// the interface as the app calls it, written by hand.
package com.ccb.deviceservice.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnPrintListener extends IInterface {
    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    /** The binder side, which the app's listener extends. */
    abstract class Stub extends Binder implements OnPrintListener {
        private static final String DESCRIPTOR = "com.ccb.deviceservice.aidl.printer.OnPrintListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
