package com.brirador.wygljava.agent.util.Printer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ccb.deviceservice.aidl.IDeviceService;
import com.ccb.deviceservice.aidl.printer.IPrinter;

/**
 * 建行 POS 设备服务. Binding fails quietly on a device without the CCB service, and getPrinter()
 * then returns null.
 */
public class CCBDeviceHelper {
    private static final String ACTION = "com.ccb.device_service";
    private static final String PACKAGE = "com.ccb.deviceservice";
    private static CCBDeviceHelper instance;
    private Context context;
    private IDeviceService deviceService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceService = IDeviceService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceService = null;
        }
    };

    public static synchronized CCBDeviceHelper getInstance() {
        if (instance == null) {
            instance = new CCBDeviceHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void bindService() {
        if (context == null || deviceService != null) {
            return;
        }
        try {
            Intent intent = new Intent(ACTION);
            intent.setPackage(PACKAGE);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login() {
        bindService();
    }

    public void logout() {
    }

    public IPrinter getPrinter() {
        if (deviceService == null) {
            return null;
        }
        try {
            return IPrinter.Stub.asInterface(deviceService.getPrinter());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
