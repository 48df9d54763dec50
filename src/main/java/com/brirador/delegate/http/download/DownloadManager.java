package com.brirador.delegate.http.download;

import android.os.Handler;
import android.os.Looper;

import com.brirador.delegate.globle.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file on the shared thread pool and reports to a DownloadObserver on the
 * main thread.
 */
public class DownloadManager {

    private static volatile DownloadManager mInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void download(String url, String filePath, DownloadModel model, final DownloadObserver observer) {
        final DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setFilePath(filePath);
        info.setModel(model);
        ThreadPoolUtil.getInstance().getGlobalThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(info, observer);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onSuccess(info.getFilePath());
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private void fetch(final DownloadInfo info, final DownloadObserver observer) throws IOException {
        File file = new File(info.getFilePath());
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        long start = 0;
        if (info.getModel() == DownloadModel.BREAKPOINT_REPEAT && file.exists()) {
            start = file.length();
        } else if (file.exists()) {
            file.delete();
        }
        Request.Builder request = new Request.Builder().url(info.getUrl());
        if (start > 0) {
            request.header("Range", "bytes=" + start + "-");
        }
        Response response = mClient.newCall(request.build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            boolean append = response.code() == 206;
            if (!append) {
                start = 0;
            }
            long length = response.body().contentLength();
            info.setTotalProgress(length < 0 ? DownloadInfo.TOTAL_ERROR : start + length);
            info.setProgress(start);
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                long lastReported = 0;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.setProgress(info.getProgress() + n);
                    // about a hundred reports per file, at most one per 64 KB
                    long step = Math.max(65536, info.getTotalProgress() / 100);
                    if (info.getProgress() - lastReported >= step) {
                        lastReported = info.getProgress();
                        report(info, observer);
                    }
                }
            } finally {
                out.close();
            }
            info.setDone(true);
            report(info, observer);
        } finally {
            response.close();
        }
    }

    private void report(DownloadInfo info, final DownloadObserver observer) {
        final long total = info.getTotalProgress();
        final long progress = info.getProgress();
        final boolean done = info.isDone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.onProgress(total, progress, done);
            }
        });
    }
}
