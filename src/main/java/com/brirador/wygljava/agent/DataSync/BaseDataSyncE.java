/*
 * Tracks one sync job's progress fields (status label, value, info text, finish flag) around a
 * DataSyncTask and forwards start and stop to it. Its HTTP callbacks do nothing.
 */
package com.brirador.wygljava.agent.DataSync;

import android.content.Context;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

public class BaseDataSyncE implements HttpTask.HttpTaskImplements {
    public Context mContext;
    public HttpTask mHttpTask;
    public ReturnCodeE rc = new ReturnCodeE();

    public DataSyncTask mDataSyncTask;
    public String taskName;
    public boolean isFinish = true;
    public String progressStatus = "待同步";
    public float progressValue = 0;
    public String progressInfo = "";

    /**
     * Resets the progress fields, then hands back the task's Thread without starting it, so the
     * caller must call start(). mDataSyncTask must be assigned first.
     */
    public Thread runnableSync(){
        isFinish = false;
        progressStatus = "同步中";
        progressValue = 0;
        progressInfo = "";
        return mDataSyncTask.runnableSync();
    }

    public void destroySync(){
        mDataSyncTask.destroyThread();
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String taskcode) {

    }

    @Override
    public void onHttpFailure(BaseResponseData baseResponseData, String taskcode) {

    }

    @Override
    public void onHttpFinish() {

    }
}
