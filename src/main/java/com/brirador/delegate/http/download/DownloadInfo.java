/*
 * Holds the mutable state of one download: the source URL, the target file path, the total and
 * received sizes, a done flag, a DownloadModel mode and the previous save path, behind plain
 * getters and setters with no synchronization.
 */
package com.brirador.delegate.http.download;

class DownloadInfo {
    //下载链接
    private String mUrl;
    //文件绝对路径
    private String mFilePath;
    //总下载资源大小
    private long mTotalProgress;
    //下载中的资源大小
    private long mProgress;
    //是否下载完成
    private boolean isDone;
    //下载模式
    private DownloadModel mModel = DownloadModel.BREAKPOINT_REPEAT;
    //上一次的文件保存路径
    private String mLastFilePath;
    //下载资源大小异常
    public static final long TOTAL_ERROR = -1;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Stays 0 until set; TOTAL_ERROR (-1) is the value kept for a size that could not be
     * determined, and with either 0 or -1 a progress ratio against this total has no meaning.
     */
    public long getTotalProgress() {
        return mTotalProgress;
    }

    public void setTotalProgress(long totalProgress) {
        mTotalProgress = totalProgress;
    }

    public long getProgress() {
        return mProgress;
    }

    /**
     * Stores any value given; it does not compare progress with the total or mark the download
     * done.
     */
    public void setProgress(long progress) {
        mProgress = progress;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public DownloadModel getModel() {
        return mModel;
    }

    /**
     * The mode is BREAKPOINT_REPEAT unless changed here; the value passed is stored as is, null
     * included.
     */
    public void setModel(DownloadModel model) {
        this.mModel = model;
    }

    public String getLastFilePath() {
        return mLastFilePath;
    }

    public void setLastFilePath(String lastFilePath) {
        this.mLastFilePath = lastFilePath;
    }

    /**
     * Lists every field, the URL and both paths included, in declaration order.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "mUrl='" + mUrl + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mTotalProgress=" + mTotalProgress +
                ", mProgress=" + mProgress +
                ", isDone=" + isDone +
                ", mModel=" + mModel +
                ", mLastFilePath='" + mLastFilePath + '\'' +
                '}';
    }
}
