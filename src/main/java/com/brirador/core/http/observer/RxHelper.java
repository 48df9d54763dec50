package com.brirador.core.http.observer;

import com.brirador.core.http.result.HttpResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * Runs the call on the io scheduler, delivers on the main thread, and unwraps the envelope:
     * the record on success (nothing, then completion, when it is null), an ApiException with the
     * server's code and message otherwise.
     */
    public static <T> ObservableTransformer<HttpResult<T>, T> transformer() {
        return new ObservableTransformer<HttpResult<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HttpResult<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .flatMap(new Function<HttpResult<T>, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(HttpResult<T> result) {
                                if (result == null) {
                                    return Observable.error(new ApiException("-1", "服务器无响应"));
                                }
                                if (!result.isSuccess()) {
                                    return Observable.error(new ApiException(result.code, result.msg));
                                }
                                if (result.data == null) {
                                    return Observable.empty();
                                }
                                return Observable.just(result.data);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** A reply whose code is not a success code. */
    public static class ApiException extends Exception {
        public final String code;

        public ApiException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
