package com.brirador.delegate.http.download;

/**
 * How DownloadManager treats a file that is already (partly) there: RE_DOWNLOAD fetches it
 * afresh over the old one; BREAKPOINT_REPEAT goes on from the bytes already saved.
 */
public enum DownloadModel {
    RE_DOWNLOAD,
    BREAKPOINT_REPEAT
}
