// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseStream: the body of a sendSync answer.
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseStream extends InputStream {
    private final byte[] body;
    private final String charset;
    private final InputStream in;
    private final int statusCode;

    public ResponseStream(int statusCode, byte[] body, String charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset;
        this.in = new ByteArrayInputStream(body);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }
}
