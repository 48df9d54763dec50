package com.brirador.delegate.base;

import com.brirador.core.mvp.IMvpModel;
import com.brirador.core.mvp.MvpPresenter;

/**
 * Presenter of a screen that is a BaseView.
 */
public class BasePresenter<V extends BaseView, M extends IMvpModel> extends MvpPresenter<V, M> {
}
