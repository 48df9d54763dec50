package com.brirador.delegate.http.upload;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.globle.ThreadPoolUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files one after another on the shared thread pool and reports to an UploadObserver on
 * the main thread. Two forms:
 * - upload(url, files, observer): each file as a multipart form part (named by setFormName) to
 *   one URL; the JSON reply's record list (HttpResult) is parsed as the observer's T.
 * - upload(urls, files, observer): each file's raw bytes to its own URL, as the app's upload
 *   pages take them; the reply is "code#summary" and a code of 0 or less is a failure.
 * clearQueue() cancels the job still running.
 */
public class UploadManager {

    private static volatile UploadManager mInstance;

    private Application mApplication;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mFormName = "file";
    private Future<?> mCurrent;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public UploadManager setFormName(String formName) {
        mFormName = formName;
        return this;
    }

    public synchronized UploadManager clearQueue() {
        if (mCurrent != null) {
            mCurrent.cancel(true);
            mCurrent = null;
        }
        return this;
    }

    public <T> void upload(final String url, final List<String> filePaths, final UploadObserver<T> observer) {
        final String formName = mFormName;
        final Type recordType = recordType(observer);
        start(filePaths, observer, new Sender<T>() {
            @Override
            public List<T> send(File file) throws IOException {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(formName, file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                String text = post(url, body);
                return parseRecords(text, recordType);
            }
        });
    }

    public void upload(final List<String> urls, final List<String> filePaths, final UploadObserver observer) {
        final int[] index = {0};
        start(filePaths, observer, new Sender<Object>() {
            @Override
            public List<Object> send(File file) throws IOException {
                String text = post(urls.get(index[0]++),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file));
                String[] parts = text.split("#", 2);
                int code;
                try {
                    code = Integer.parseInt(parts[0].trim());
                } catch (NumberFormatException e) {
                    code = 0;
                }
                if (code <= 0) {
                    throw new IOException(parts.length > 1 ? parts[1] : text);
                }
                List<Object> result = new ArrayList<>();
                result.add(text);
                return result;
            }
        });
    }

    private interface Sender<T> {
        List<T> send(File file) throws IOException;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> void start(final List<String> filePaths, final UploadObserver observer, final Sender<T> sender) {
        mCurrent = ThreadPoolUtil.getInstance().getGlobalThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                for (String path : filePaths) {
                    total += new File(path).length();
                }
                long done = 0;
                try {
                    for (int i = 0; i < filePaths.size(); i++) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        File file = new File(filePaths.get(i));
                        if (!file.exists()) {
                            throw new IOException("文件不存在: " + file.getPath());
                        }
                        List<T> results = sender.send(file);
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        done += file.length();
                        final long totalBytes = total, doneBytes = done;
                        final int pos = i + 1;
                        final List<T> fileResults = results;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                observer.onProgress(totalBytes, doneBytes, filePaths.size(), pos, pos == filePaths.size());
                                for (T result : fileResults) {
                                    observer.onNext(result);
                                }
                            }
                        });
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onError(e);
                        }
                    });
                }
            }
        });
    }

    private String post(String url, RequestBody body) throws IOException {
        Response response = mClient.newCall(new Request.Builder().url(url).post(body).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        } finally {
            response.close();
        }
    }

    /** The T of an observer declared as new UploadObserver<T>(){...}; null for a raw one. */
    private static Type recordType(UploadObserver<?> observer) {
        for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType
                    && ((ParameterizedType) c.getGenericSuperclass()).getRawType() == UploadObserver.class) {
                return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> parseRecords(String text, Type recordType) throws IOException {
        if (recordType == null || recordType == Object.class) {
            List<T> list = new ArrayList<>();
            list.add((T) text);
            return list;
        }
        HttpResult<List<T>> result = new Gson().fromJson(text,
                TypeToken.getParameterized(HttpResult.class, TypeToken.getParameterized(List.class, recordType).getType()).getType());
        if (result == null || !result.isSuccess()) {
            throw new IOException(result == null ? "上传失败" : result.msg);
        }
        return result.data == null ? new ArrayList<T>() : result.data;
    }
}
