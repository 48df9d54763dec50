// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException: a failed HTTP exchange.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
