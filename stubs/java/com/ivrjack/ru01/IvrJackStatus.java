// Stand-in for the audio-jack RFID reader SDK (com.ivrjack.ru01), a device that is not here: the
// reader's states.
package com.ivrjack.ru01;

public enum IvrJackStatus { ijsDetecting, ijsRecognized, ijsUnRecognized, ijsPlugout }
