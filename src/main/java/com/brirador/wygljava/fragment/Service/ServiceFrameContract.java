package com.brirador.wygljava.fragment.Service;

import com.brirador.delegate.base.BaseView;

/**
 * The headless fragment that downloads and plays an order's voice records.
 */
public interface ServiceFrameContract {

    interface View extends BaseView {
    }
}
