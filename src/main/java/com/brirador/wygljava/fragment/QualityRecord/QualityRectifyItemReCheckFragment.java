/*
 * Shows the review outcome of the same rectification record. ButterKnife binds three view fields
 * in onCreateView before initData reads the detail and fills the pass/fail and result text. A
 * worker thread then fetches the file list for FileID4, copies the file IDs into lstRectify and
 * posts back to the main thread to install a GridHttpImgAdapter over those IDs. onResume attaches
 * a click handler that passes the same IDs and the tapped position to ImageActivity. onDestroyView
 * releases the bindings.
 */
package com.brirador.wygljava.fragment.QualityRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Recitfy_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 质检整改 整改详情
 */

public class QualityRectifyItemReCheckFragment extends BaseFragment {
    Unbinder unbinder;

    private FileTask fileTaskReview;
    private B_QualityRecord_Recitfy_Sql bSql;

    TextView txvReviewIsPass;
    TextView txvReviewResult;
    MediaTakerGridView reviewGridPhotoView;
    public QualityRecordRectifyDetailE qualityRecordRectifyDetailE;
    private long ID;
    private ReturnCodeE rc = new ReturnCodeE();
    private GridHttpImgAdapter reviewPhotoAdapter;
    /**
     * IsReviewedPass is used as an index into this array, so the code relies on it being 0 (fail)
     * or 1 (pass).
     */
    private String[] isPassStr = new String[]{"不合格", "合格"};
    /**
     * File IDs from the review files. The worker thread fills this list, and both the adapter and
     * the click handler read it.
     */
    private List<Long> lstRectify = new ArrayList<>();

    public QualityRectifyItemReCheckFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qualityrecord_rectify_item_recheck, container, false);

        // Binding must come before initData, which writes into the bound text views.
        unbinder = ButterKnife.bind(this, view);

        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume and replaces the previous one.
        reviewGridPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String urls = "";

                // Joins the IDs with commas. Example: IDs 12, 7 and 30 become "12,7,30". An empty
                // list leaves urls empty.
                for (int i = 0; i < lstRectify.size(); i++) {
                    if (i == 0) {
                        urls = lstRectify.get(i) + "";
                    } else {
                        urls = urls + "," + lstRectify.get(i);
                    }
                }

                Intent intent = new Intent(getActivity(), ImageActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("ImgUrls", urls);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        fileTaskReview = new FileTask(getActivity(), mHttpTask);
        bSql = B_QualityRecord_Recitfy_Sql.getInstance(getContext());

        ID = getActivity().getIntent().getLongExtra("ID", 0);

        qualityRecordRectifyDetailE = bSql.GetQualityRectifyDetail(ID, rc);

        txvReviewIsPass.setText(isPassStr[qualityRecordRectifyDetailE.IsReviewedPass]);
        txvReviewResult.setText(qualityRecordRectifyDetailE.ReviewResult);

        //复核文件信息初始化
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读取 id
                List<SystemFileE> list = fileTaskReview.getFileList(qualityRecordRectifyDetailE.FileID4);
                // Clearing first means the list holds only the IDs from this fetch.
                lstRectify.clear();

                for (SystemFileE systemFileE : list ) {
                    lstRectify.add(systemFileE.ID);
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the post runs, the views may already be unbound or the
                        // fragment detached; in that case the adapter is not created.
                        if (reviewGridPhotoView == null || getActivity() == null) {
                            return;
                        }
                        reviewPhotoAdapter = new GridHttpImgAdapter(getActivity(), lstRectify);
                        reviewGridPhotoView.setAdapter(reviewPhotoAdapter);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields back to null, so code after this point must not
        // touch them.
        unbinder.unbind();
    }
}
