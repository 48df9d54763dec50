package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.FileResultBean;
import java.util.List;

/**
 * MVP contract of CheckHouseUpload.
 */
public interface CheckHouseUploadContract {

    interface View extends BaseView {
        void onUploadFileSuccess(List<FileResultBean> returnJson);
    }

    interface Presenter {
        void uploadFile(List<String> filePaths);

        void uploadFile(String filePath);
    }
}
