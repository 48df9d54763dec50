/*
 * Gets a printer from a separate device-service app and gives it to the caller's code. customPrint
 * binds to that service and converts the binder into an IPrinter. It hands the printer to the
 * OnPrinterListener once, then unbinds. getOnPrintListener makes a remote result callback that
 * turns error codes into text through getErrorMsg and shows that text as a toast on the given
 * Handler. The small Bundle and string helpers build format options and padded two-column lines
 * for the caller's print code.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.hxb.deviceservice.aidl.IDeviceService;
import com.hxb.deviceservice.aidl.printer.IPrinter;
import com.hxb.deviceservice.aidl.printer.OnPrintListener;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.HashMap;
import java.util.Map;

public class BaiFuPrinter {
    /**
     * 调用者需实现此抽象方法，调用自定义的打印 API
     */
    public interface OnPrinterListener {
        /**
         * Receives the printer from customPrint once the connection is up, and is called at most
         * once per customPrint call.
         */
        void print(IPrinter printer);
    }

    /**
     * 接收打印机执行结果回调的对象
     */
    public static OnPrintListener getOnPrintListener(final Handler handler) {
        // A Stub can be passed to the remote printer, and its methods run on a binder thread, not
        // the UI thread.
        return new OnPrintListener.Stub() {

            @Override
            public void onError(int what) throws RemoteException {
                // 根据错误码提示错误信息
                final String msg = getErrorMsg(what);
                // A null message, which code 0 returns, means no toast is shown.
                if (!TextUtils.isEmpty(msg)) {
                    // The toast is posted to the handler because Toast must be shown from a thread
                    // with a Looper, and the binder thread has none.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                // 完成回调
            }
        };
    }

    /**
     * Looks the code up in a map rebuilt on every call. For example, 0xF0 gives the paper-out text
     * and 0x12 gives "未知错误".
     */
    public static String getErrorMsg(int what) {
        Map<Integer, String> map = new HashMap<>();
        map.put(0x00, "状态正常");
        map.put(0xF0, "缺纸，不能打印");
        map.put(0xF2, "硬件错误");
        map.put(0xF3, "打印头过热");
        map.put(0xF5, "缓冲模式下所操作的位置超出范围");
        map.put(0xE1, "低压保护");
        map.put(0xF4, "纸张将要用尽，还允许打印");

        map.put(0xFB, "打印机芯故障");
        map.put(0xFC, "自动定位没有找到对齐位置,纸张回到原来位置");
        map.put(0xEE, "卡纸");
        map.put(0xF6, "没有找到黑标");
        map.put(0xF7, "打印机处于忙状态");
        map.put(0xF8, "黑标探测器检测到黑色信号");
        map.put(0xE6, "打印机电源处于打开状态");

        map.put(0xE0, "打印头抬起");
        map.put(0xE2, "切纸刀不在原位");
        map.put(0xE3, "低温保护或AD出错");
        // This check runs before the lookup, so code 0 returns null even though the map holds a
        // text for it.
        if (what == 0) {
            return null;
        } else if (map.containsKey(what)) {
            return map.get(what);
        } else {
            return "未知错误";
        }
    }

    /**
     * 使用提供的自定义打印 API 进行打印
     *
     * @param listener 调用打印的回调接口
     */
    public static void customPrint(final OnPrinterListener listener) {
        // 保存回调，连接成功后只调用一次
        final OnPrinterListener[] listeners = new OnPrinterListener[1];
        // A one-element array is used because the anonymous connection can only capture final
        // locals, yet it must clear the slot after use.
        listeners[0] = listener;

        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    IDeviceService deviceService = IDeviceService.Stub.asInterface(service);
                    final IPrinter printer = IPrinter.Stub.asInterface(deviceService.getPrinter());
                    // Clearing the slot after the call stops a later onServiceConnected from
                    // printing the same job again.
                    if (null != printer && listeners[0] != null) {
                        listeners[0].print(printer);
                        listeners[0] = null;
                        // Unbinds as soon as print returns, so the listener should finish its
                        // printer calls inside print.
                        getContext().unbindService(this);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On a remote failure, unbinds without ever calling the listener.
                    getContext().unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // 绑定服务
        Intent intent = new Intent();
        intent.setAction("com.hxb.device_service");
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android versions.
        intent.setPackage("com.hxb.deviceservice");
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Also starts the service, so it keeps running after the unbind above.
        getContext().getApplicationContext().startService(intent);
    }

    /**
     * Binding and unbinding both go through this same application context, which unbindService
     * requires, and no Activity is needed.
     */
    private static Context getContext() {
        return GlobalApplication.getInstance().getApplicationContext();
    }

    /**
     * left, center and right build the same Bundle with font 1 and differ only in the align value:
     * 0, 1 or 2.
     */
    public static Bundle left() {
        Bundle format = new Bundle();
        format.putInt("font", 1);
        format.putInt("align", 0);
        return format;
    }

    public static Bundle center() {
        Bundle format = new Bundle();
        format.putInt("font", 1);
        format.putInt("align", 1);
        return format;
    }

    public static Bundle right() {
        Bundle format = new Bundle();
        format.putInt("font", 1);
        format.putInt("align", 2);
        return format;
    }

    public static String getTwo(String a, String b) {
        // Pads with spaces so the byte lengths from Utils.getBytesLength add up to 27. For
        // example, a of 5 and b of 4 give 18 spaces, and a total of 27 or more gives none.
        int size = 27 - Utils.getBytesLength(a) - Utils.getBytesLength(b);
        String contents = "";
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                contents += " ";
            }
        }
        return a + contents + b;
    }
}
