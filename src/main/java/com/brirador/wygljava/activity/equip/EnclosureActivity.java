/*
 * Shows the photo attachments of one file whose ID arrives in EXTRA_FILE_ID. onCreate sends a
 * file-info request through mHttpTask and sets up a GridHttpImgAdapter over lstLong. When the
 * response for action "9902" succeeds, its records are parsed as PhotoE, their IDs are appended to
 * lstLong, and the grid is refreshed. Views are bound by ButterKnife in onCreate and unbound in
 * onDestroy.
 */
package com.brirador.wygljava.activity.equip;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.agent.data.bean.maintain.MaintainBean;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class EnclosureActivity extends BaseActionBarActivity {

    /**
     * Intent key for the attachment file ID. A missing value is read as -1.
     */
    public static final String EXTRA_FILE_ID = "extra_file_id";

    CommonTitleView titleView;
    MediaTakerGridView gvPhotos;

    private Unbinder bind;

    /**
     * Photo IDs shown by the grid. The adapter keeps this list, so filling it in place and
     * notifying updates the grid.
     */
    List<Long> lstLong = new ArrayList<>();
    private GridHttpImgAdapter imgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_enclosure);
        bind = ButterKnife.bind(this);
        titleView.setTitle("查看附件").showBack(true);

        getFileInfoByCode(getIntent().getLongExtra(EXTRA_FILE_ID, -1));
        imgAdapter = new GridHttpImgAdapter(this, lstLong);
        imgAdapter.setOnItemClickCommonListener(gvPhotos);
        gvPhotos.setAdapter(imgAdapter);
    }

    public void getFileInfoByCode(long ID) {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = new MaintainBean();
        // MaintainBean builds the request payload for the given file ID, and the bean is kept in t
        // alongside it.
        requestBean.Data = ((MaintainBean) requestBean.t).getFileInfo(ID);
        mHttpTask.doRequest(requestBean);// 网络请求附件信息
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String action) {
        super.onHttpSuccess(response, action);
        // Only the "9902" action is handled here. Other actions fall through to the base class
        // alone.
        if ("9902".equals(action)) {
            List record = response.Record;
            List<PhotoE> lstPhotos = new ArrayList<>();
            if (record != null && !record.isEmpty() && record.size() > 0) {
                // The record list is turned into text and parsed as a JSON array of PhotoE.
                lstPhotos = JSON.parseArray(record.toString(), PhotoE.class);
            } else {
                lstPhotos.clear();
            }
            // IDs are appended, not replacing earlier ones, so each successful response adds to
            // the grid.
            for (PhotoE photoE : lstPhotos) {
                lstLong.add(photoE.ID);
            }
            imgAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }


    @Override
    public void onHttpFailure(BaseResponseData response, String action) {
        super.onHttpFailure(response, action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound view fields. This needs the Unbinder stored in onCreate.
        bind.unbind();
    }

}
