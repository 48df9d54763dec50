/*
 * Reports the end of a photo upload on the emitter of the PhotoFileIdObserver that started it.
 * Success emits true, failure emits an error with a fixed message, and progress and per-item
 * events are ignored.
 */
package com.brirador.wygljava.fragment.Service;

import com.brirador.delegate.http.upload.UploadObserver;

import java.util.List;

class PhotoUploadObserver extends UploadObserver {

    final PhotoFileIdObserver observer;

    PhotoUploadObserver(final PhotoFileIdObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onProgress(long totalProgress, long progress, int totalCount, int currUploadPos, boolean isDone) {

    }

    @Override
    public void onSuccess(List fileList) {
        // Only onNext is sent here; the stream is not completed.
        observer.emitter.onNext(true);
    }

    @Override
    public void onFailure(Throwable e) {
        observer.emitter.onError(new Throwable("上传附件失败!"));
    }

    @Override
    public void onNext(Object o) {
    }

}
