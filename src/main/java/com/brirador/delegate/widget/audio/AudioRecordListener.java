package com.brirador.delegate.widget.audio;

/**
 * Outcome of a recording: the file and its length in seconds, or the state in which it failed.
 */
public interface AudioRecordListener {
    void onRecordSuccess(String filePath, float seconds);

    void onRecordFail(int type);
}
