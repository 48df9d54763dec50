package com.brirador.delegate.http.upload;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener of an UploadManager job, called on the main thread: progress while files go up, each
 * file's result through onNext (T is the server's file record, or the reply text for raw
 * uploads), then onSuccess with all of them, or onFailure.
 */
public abstract class UploadObserver<T> implements Observer<T> {

    private final List<T> mResults = new ArrayList<>();

    public abstract void onProgress(long totalProgress, long progress, int totalCount, int currUploadPos, boolean isDone);

    public abstract void onSuccess(List<T> fileList);

    public abstract void onFailure(Throwable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        mResults.add(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
        onSuccess(mResults);
    }
}
