package com.brirador.core.http.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Observer of one Retrofit call: the unwrapped record goes to onSuccess, every error to onFailure
 * with the server's code ("-1" for a network error, the HTTP status for an HTTP error). A reply
 * that carries no record still reaches onSuccess, with null.
 */
public abstract class HttpObserver<T> implements Observer<T> {

    private boolean mGotValue;

    public abstract void onSuccess(T t);

    public abstract void onFailure(String code, Throwable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        mGotValue = true;
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String code;
        if (e instanceof RxHelper.ApiException) {
            code = ((RxHelper.ApiException) e).code;
        } else if (e instanceof HttpException) {
            code = String.valueOf(((HttpException) e).code());
        } else if (e instanceof IOException) {
            code = "-1";
            e = new Throwable("网络连接失败，请检查网络", e);
        } else {
            code = "-2";
        }
        onFailure(code, e);
    }

    @Override
    public void onComplete() {
        if (!mGotValue) {
            onSuccess(null);
        }
    }
}
