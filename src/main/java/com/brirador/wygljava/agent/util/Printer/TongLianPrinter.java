/*
 * Sends a list of Printer.Step to the Landi device printer as one Printer.Progress job. It reports
 * a null list, a failed finish, a crash or a request error with toasts, and calls
 * DeviceService.logout once the job is started or refused. It also offers a status query and a
 * 32-byte two-column padding helper.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.widget.Toast;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.List;

public class TongLianPrinter {
    public static void startPrint(final List<Printer.Step> stepList){
        // A null list only shows a toast and logs out, with no print attempted.
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(),
                "printer has not inited!", Toast.LENGTH_SHORT)
                .show();
            DeviceService.logout();
            return;
        }
        // 定义打印进度回调，初始化打印任务
        Printer.Progress progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception
            {

            }

            @Override
            public void onFinish(int error)
            {
                // Empties the caller's list once the job ends, so the same steps are not sent
                // again.
                stepList.clear();
                if (error != 0) {
                    Toast.makeText(
                        GlobalApplication.getInstance().getApplicationContext(),
                        "print failed",
                        Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCrash()
            {
                stepList.clear();
                Toast.makeText(
                    GlobalApplication.getInstance().getApplicationContext(),
                    "device service crash",
                    Toast.LENGTH_SHORT).show();
            }
        };
        for (Printer.Step step : stepList)
            progress.addStep(step);
        // 开始打印
        try {
            progress.start();
        } catch (RequestException e) {
            e.printStackTrace();
            Toast.makeText(
                GlobalApplication.getInstance().getApplicationContext(),
                "request exception has ocurred", Toast.LENGTH_SHORT)
                .show();
        }
        // Runs right after start returns, whether start succeeded or threw.
        DeviceService.logout();
    }

    /**
     * 返回打印状态
     */
    public static int getPrinterStatus() {
        // 255 is returned when getStatus throws a RequestException.
        int initState = 255;
        try {
            Printer printer = Printer.getInstance();
            initState = printer.getStatus();
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return initState;
    }

    public static String getTwo(String a,String b){
        // Works like BaiFuPrinter.getTwo, but pads to a total of 32 bytes. For example, a of 10
        // and b of 6 give 16 spaces.
        int size = 32 - Utils.getBytesLength(a) - Utils.getBytesLength(b);
        String contents = "";
        if (size > 0){
            for (int i = 0; i < size; i++) {
                contents += " ";
            }
        }
        return a + contents + b;
    }
}
