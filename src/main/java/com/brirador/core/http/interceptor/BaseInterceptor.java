package com.brirador.core.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Interceptor base with readers for the request and response body text.
 */
public abstract class BaseInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The request body as text; "" when there is none. */
    protected String getRequestDetail(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readString(charset(body.contentType()));
    }

    /** The response body as text, read without consuming it. */
    protected String getResponseDetail(Response response) throws IOException {
        if (response.body() == null) {
            return "";
        }
        BufferedSource source = response.body().source();
        source.request(Long.MAX_VALUE);
        return source.buffer().clone().readString(charset(response.body().contentType()));
    }

    private static Charset charset(MediaType type) {
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
