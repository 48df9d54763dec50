package com.brirador.wygljava.agent.util.Printer;

import android.content.Context;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 商米内置打印机 (Sunmi). The printer service is a device app that is not here: nothing is bound,
 * so isWoyouPrinter() stays false and printing takes the Bluetooth / preview path.
 */
public class WoyouPrinter {
    private static WoyouPrinter instance;
    private IWoyouService woyouService;
    private ICallback callback;

    public static synchronized WoyouPrinter getInstance() {
        if (instance == null) {
            instance = new WoyouPrinter();
        }
        return instance;
    }

    public void initPrinter(Context context) {
    }

    public void unBindPrinter(Context context) {
        woyouService = null;
    }

    public boolean isWoyouPrinter() {
        return woyouService != null;
    }

    public IWoyouService getWoyouService() {
        return woyouService;
    }

    public ICallback getCallback() {
        return callback;
    }
}
