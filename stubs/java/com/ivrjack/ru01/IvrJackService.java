// Stand-in for the audio-jack RFID reader SDK (com.ivrjack.ru01), a device that is not here: with
// no reader plugged into the jack, open() reports detecting and then "plugged out" on the main
// thread, and the reader commands answer as failed.
package com.ivrjack.ru01;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IvrJackService {
    private final IvrJackAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean open;

    public IvrJackService(Context context, IvrJackAdapter adapter, int mode) {
        this.adapter = adapter;
    }

    public void open() {
        open = true;
        handler.post(new Runnable() {
            public void run() {
                if (!open) return;
                adapter.onStatusChange(IvrJackStatus.ijsDetecting);
                adapter.onStatusChange(IvrJackStatus.ijsPlugout);
            }
        });
    }

    public void close() {
        open = false;
    }

    public boolean sendTestReport() {
        return false;
    }

    public int setReadEpcStatus(byte status) {
        return -1;
    }

    public int setBuzzerStatus(byte status) {
        return -1;
    }
}
