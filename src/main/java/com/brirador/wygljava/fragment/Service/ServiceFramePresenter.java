package com.brirador.wygljava.fragment.Service;

import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

/**
 * Presenter of ServiceFrameFragment; the record downloads run in the fragment itself.
 */
public class ServiceFramePresenter extends BasePresenter<ServiceFrameContract.View, CommonModel> {
}
