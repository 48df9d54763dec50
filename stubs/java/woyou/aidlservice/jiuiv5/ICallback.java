// Stand-in for the Sunmi printer service AIDL (woyou.aidlservice.jiuiv5), a device that is not
// here: the callback type the app hands on, written by hand.
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

public interface ICallback extends IInterface {
}
