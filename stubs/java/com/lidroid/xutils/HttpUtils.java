// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils, doing the work over HttpURLConnection: send
// (asynchronous, callbacks on the main thread), sendSync (blocking, returns the body) and download
// (to a file, with progress).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int soTimeout = 15000;
    private int connectTimeout = 15000;

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        post(handler, new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    final ResponseStream body = execute(method, url, params, handler, callBack);
                    final T result = (T) body.readString();
                    post(handler, new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(body.getStatusCode(), result));
                        }
                    });
                } catch (final Exception e) {
                    fail(handler, callBack, e);
                }
            }
        });
        return handler;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            return execute(method, url, params, null, null);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        post(handler, new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(HttpRequest.HttpMethod.GET, url);
                    final int code = conn.getResponseCode();
                    if (code >= 300) throw new HttpException(conn.getResponseMessage());
                    final long total = conn.getContentLength();
                    final File file = new File(target);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (handler.isCancelled()) return;
                            out.write(buf, 0, n);
                            done += n;
                            progress(handler, callBack, total, done, false);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    post(handler, new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(code, file));
                        }
                    });
                } catch (Exception e) {
                    fail(handler, callBack, e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
        return handler;
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        return conn;
    }

    private ResponseStream execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   HttpHandler<?> handler, RequestCallBack<?> callBack) throws IOException, HttpException {
        HttpURLConnection conn = open(method, url);
        try {
            if (params != null) writeBody(conn, params, handler, callBack);
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) bytes.write(buf, 0, n);
                in.close();
            }
            if (code >= 300) throw new HttpException(conn.getResponseMessage());
            return new ResponseStream(code, bytes.toByteArray(), charset(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private void writeBody(HttpURLConnection conn, RequestParams params, final HttpHandler<?> handler,
                           final RequestCallBack<?> callBack) throws IOException {
        byte[] boundary = null;
        String type;
        long length;
        if (params.bodyEntity != null) {
            type = params.contentType != null ? params.contentType
                    : params.bodyEntity.getContentType() != null ? params.bodyEntity.getContentType().getValue() : null;
            length = params.bodyEntity.getContentLength();
        } else if (params.bodyParams.isEmpty()) {
            return;
        } else if (hasFile(params.bodyParams)) {
            String b = "----xutils" + System.currentTimeMillis();
            boundary = b.getBytes("UTF-8");
            type = "multipart/form-data; boundary=" + b;
            length = -1;
        } else {
            type = "application/x-www-form-urlencoded; charset=UTF-8";
            length = -1;
        }
        conn.setDoOutput(true);
        if (type != null) conn.setRequestProperty("Content-Type", type);
        if (length >= 0) conn.setFixedLengthStreamingMode(length);
        final long total = length;
        OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
            long done;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                done += len;
                progress(handler, callBack, total, done, true);
            }
        };
        if (params.bodyEntity != null) {
            params.bodyEntity.writeTo(out);
        } else if (boundary != null) {
            writeMultipart(out, params.bodyParams, new String(boundary, "UTF-8"));
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object[] p : params.bodyParams) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
        }
        out.close();
    }

    private static boolean hasFile(List<Object[]> bodyParams) {
        for (Object[] p : bodyParams) if (p[1] instanceof File) return true;
        return false;
    }

    private static void writeMultipart(OutputStream out, List<Object[]> bodyParams, String boundary) throws IOException {
        for (Object[] p : bodyParams) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
            if (p[1] instanceof File) {
                head.append("; filename=\"").append(((File) p[1]).getName()).append("\"\r\n");
                head.append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream((File) p[1]);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                } finally {
                    in.close();
                }
            } else {
                head.append("\r\n\r\n").append(p[1]);
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) return part.substring(8).trim();
            }
        }
        return "UTF-8";
    }

    private static void progress(HttpHandler<?> handler, final RequestCallBack<?> callBack,
                                 final long total, final long current, final boolean uploading) {
        if (callBack == null || total <= 0) return;
        post(handler, new Runnable() {
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    private static void fail(HttpHandler<?> handler, final RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        post(handler, new Runnable() {
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private static void post(final HttpHandler<?> handler, final Runnable r) {
        MAIN.post(new Runnable() {
            public void run() {
                if (handler == null || !handler.isCancelled()) r.run();
            }
        });
    }
}
