/*
 * Uploads one or more local files to the check-house upload endpoint and drives the view's loading
 * display from the upload's progress, success and failure callbacks. The endpoint is rebuilt from
 * the stored server URL on each upload. parseFileResult turns the returned file records into a
 * single '#'-separated string of file ids.
 */
package com.brirador.wygljava.house;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class CheckHouseUploadPresenter extends BasePresenter<CheckHouseUploadContract.View, HouseModel> implements CheckHouseUploadContract.Presenter {

    @Override
    public void uploadFile(List<String> filePaths) {
        getView().showLoading("上传附件...");
        String url = getFileUploadUrl();
        LogUtil.e(url);
        UploadManager.getInstance()
                .setFormName("file")
                .upload(url, filePaths, new UploadObserver<FileResultBean>(){
                    @Override
                    public void onProgress(long totalProgress, long progress, int totalCount, int currUploadPos, boolean isDone) {
                        getView().updateLoadingProgress(totalProgress, progress, totalCount, currUploadPos);
                    }

                    @Override
                    public void onSuccess(List<FileResultBean> filePaths) {
                        getView().onUploadFileSuccess(filePaths);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The loading display is closed before the error message is shown.
                        getView().closeLoading();
                        getView().showErrorMsg(e.getMessage());
                    }
                });
    }

    @Override
    public void uploadFile(String filePath) {
        // Wraps the single path in a list so both overloads share one upload path.
        List<String> files = new ArrayList<>();
        files.add(filePath);
        uploadFile(files);
    }

    private String getFileUploadUrl() {
        HttpUrl url = HttpUrl.parse(LocalStoreSingleton.getInstance().getServerUrl());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url.scheme()).append("://").append(url.host());

        int port = url.port();
        if (port != 80 && port != 443) {
            stringBuffer.append(":").append(port);
        }
        return stringBuffer.append("/api/checkhouse/file/upload").toString();
    }

    public String parseFileResult(List<FileResultBean> result){
        if(result != null && !result.isEmpty()){
            StringBuffer sb = new StringBuffer();
            for(FileResultBean bean : result){
                sb.append(bean.fileId).append("#");
            }
            // Drops the trailing '#' the loop leaves, so records with ids 12 and 34 give 12#34.
            if(sb.length() > 0){
                sb.delete(sb.length() - 1, sb.length());
            }
            return sb.toString();
        }
        // Null or empty input gives an empty string.
        return "";
    }
}
