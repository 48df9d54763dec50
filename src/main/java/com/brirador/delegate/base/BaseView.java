package com.brirador.delegate.base;

/**
 * What every MVP screen shows for its presenter: errors, and a loading dialog with upload
 * progress.
 */
public interface BaseView {

    void showErrorMsg(String errorMsg);

    void showErrorMsg(String errorCode, String errorMsg);

    void showLoading(String text);

    void closeLoading();

    void updateLoadingProgress(long totalLength, long currentLength, int fileCount, int fileIndex);
}
