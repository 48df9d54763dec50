/*
 * Passes the service-detail reply into an Rx stream. The first returned ServiceE is stored on the
 * fragment as sE. The host activity gets result code -2 unless isJD is set. The stream then gets
 * sE through onNext, or completes when sE is null. Failures are passed on as onError.
 */
package com.brirador.wygljava.fragment.Service;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;

import io.reactivex.ObservableEmitter;

import java.util.List;

class ServiceDetailObserver extends HttpObserver<List<ServiceE>> {
    final ObservableEmitter emitter;
    final ServiceDetailFragment fragment;

    ServiceDetailObserver(final ServiceDetailFragment fragment, final ObservableEmitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(List<ServiceE> datas) {
        // A null or empty reply keeps whatever sE the fragment held before, so an earlier value
        // can still be emitted.
        if (datas != null && !datas.isEmpty())
            fragment.sE = datas.get(0);
        if (!fragment.isJD)
            fragment.activity.setResult(-2);
        if (fragment.sE == null)
            emitter.onComplete();
        else
            emitter.onNext(fragment.sE);
    }

    @Override
    public void onFailure(String errorMessage, Throwable e) {
        emitter.onError(e);
    }

}
