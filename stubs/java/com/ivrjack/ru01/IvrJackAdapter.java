// Stand-in for the audio-jack RFID reader SDK (com.ivrjack.ru01), a device that is not here: what
// the reader reports.
package com.ivrjack.ru01;

public interface IvrJackAdapter {
    void onConnect(String message);

    void onDisconnect();

    void onStatusChange(IvrJackStatus status);

    void onInventory(byte[] epc);
}
