// Stand-in for the Sunmi printer service AIDL (woyou.aidlservice.jiuiv5), a device that is not
// here: the interface as the app calls it, written by hand.
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void printText(String text, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException;

    void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void setFontSize(float fontSize, ICallback callback) throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;
}
