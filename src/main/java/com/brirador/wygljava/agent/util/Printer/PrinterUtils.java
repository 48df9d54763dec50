/*
 * Decides how a print job is sent and then runs the caller's OnPrintListener against the chosen
 * target. The constructor saves the context and listener in static fields and sets up the
 * WoyouPrinter singleton. print then runs on a ThreadPoolHelper thread. If the built-in Woyou
 * printer is present, it uses that. Otherwise it checks Bluetooth and uses PrintDataService.
 * Failing both, it opens BillPreviewAndPrintActivity, unless the call is automatic. Both print
 * paths show a loading HUD for two seconds through the Handler. destroy unbinds the Woyou service.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.brirador.wygljava.activity.my.BillPreviewAndPrintActivity;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;

import info.qualetro.simplehud.SimpleHUD;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrinterUtils {
    /**
     * Holds the PrintDataService from the most recent Bluetooth check made by print.
     */
    private static PrintDataService printDataService;
    private static WoyouPrinter printer;
    private Handler handler;
    /**
     * printFunc and context are static, so the static print methods use whatever the most recently
     * built PrinterUtils stored.
     */
    private static OnPrintListener printFunc;
    private static Context context;
    /**
     * 打印类接口
     */
    public interface OnPrintListener {
        void sunmiPrintFunc(IWoyouService param, ICallback callback);
        /**
         * Type is passed through unchanged, and print always passes 2.
         */
        void bluetoothPrintFunc(PrintDataService param, Activity activity, int Type);
    }

    public PrinterUtils(Context appContext, OnPrintListener listener) {
        context = appContext;
        printFunc = listener;
        // 初始化静态打印对象
        printer = WoyouPrinter.getInstance();
        printer.initPrinter(context);
        // A no-argument Handler binds to the constructing thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    public void destroy(){
        if (printer != null && context != null) {
            printer.unBindPrinter(context);
        }
    }

    /**
     * 打印接口
     *
     * @param activity Android当前的Activity context
     */
    public void print(Activity activity) {
        print(activity, false);
    }

    public void print(final Activity activity, final boolean isAutoPrint){
        // Runs off the caller's thread, so all UI work below goes through the handler or
        // runOnUiThread.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (printer.isWoyouPrinter()) {
                    // 商米打印机打印
                    printBySunmi(printer, activity, handler);
                } else {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // Resets the shared PrintDataService.instance when there is no adapter or
                    // Bluetooth is off, before getInstance is asked.
                    if(adapter == null || adapter.getState() == BluetoothAdapter.STATE_OFF){
                        PrintDataService.instance = null;
                    }
                    printDataService = PrintDataService.getInstance();
                    if (printDataService != null) {
                        // 蓝牙打印
                        printByBluetooth(printDataService, activity, handler, 2);
                    } else {
                        // An automatic print ends quietly here, while a manual one opens the
                        // preview screen with type 2.
                        if(!isAutoPrint){
                            Intent intent = new Intent(context, BillPreviewAndPrintActivity.class);
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing if no listener was stored. Otherwise it calls sunmiPrintFunc on the calling
     * thread, which is the pool thread when reached through print.
     */
    public static void printBySunmi(WoyouPrinter printer, Activity activity, Handler handler) {
        if (printFunc != null) {
            IWoyouService ss = printer.getWoyouService();
            ICallback cc = printer.getCallback();
            if (ss != null) {
                showLoading(activity,handler);
                // 执行回调的方法
                printFunc.sunmiPrintFunc(ss, cc);
            } else {
                // The toast must be shown on the UI thread because this method runs on a
                // background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "打印服务未启用", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /** renders the last print job into the preview service (no printer connected) */
    public static void preview(PrintDataService previewService, Activity activity, int Type) {
        // Unlike printByBluetooth, this checks neither PrintDataService.instance nor shows the
        // HUD.
        if (printFunc != null) printFunc.bluetoothPrintFunc(previewService, activity, Type);
    }

    public static void printByBluetooth(final PrintDataService bluetoothService, final Activity activity, Handler handler, int Type) {
        if (printFunc != null) {
            // The check is on the static PrintDataService.instance, not on the bluetoothService
            // argument.
            if (PrintDataService.instance != null) {
                showLoading(activity, handler);
                // 执行回调的方法
                printFunc.bluetoothPrintFunc(bluetoothService, activity, Type);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请连接打印机", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private static void showLoading(final Activity activity, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.showLoadingMessage(activity, "打印中",false,false);
            }
        });
        // Dismisses the HUD after a fixed 2000 ms, whether or not printing has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();
            }
        }, 2000);
    }

}
