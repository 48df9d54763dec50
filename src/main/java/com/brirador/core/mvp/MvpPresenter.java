package com.brirador.core.mvp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Presenter base: V is the screen's contract, M the model, created from the second type
 * argument of the presenter's class when first asked for.
 */
public abstract class MvpPresenter<V, M extends IMvpModel> {

    private V mView;
    private M mModel;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    @SuppressWarnings("unchecked")
    public M getModel() {
        if (mModel == null) {
            Class<?> c = getClass();
            while (c != null && !(c.getGenericSuperclass() instanceof ParameterizedType
                    && ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments().length == 2)) {
                c = c.getSuperclass();
            }
            if (c == null) {
                throw new IllegalStateException("no model type on " + getClass().getName());
            }
            Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[1];
            try {
                mModel = ((Class<M>) type).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create model " + type, e);
            }
        }
        return mModel;
    }

    /** Creates every @InjectPresenter field of the host and attaches the host to it. */
    @SuppressWarnings("unchecked")
    static void inject(Object host, java.util.List<MvpPresenter> presenters) {
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(com.brirador.core.mvp.annotation.InjectPresenter.class) == null) {
                    continue;
                }
                try {
                    MvpPresenter presenter = (MvpPresenter) field.getType().newInstance();
                    presenter.attachView(host);
                    field.setAccessible(true);
                    field.set(host, presenter);
                    presenters.add(presenter);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create presenter " + field.getType().getName(), e);
                }
            }
        }
    }
}
