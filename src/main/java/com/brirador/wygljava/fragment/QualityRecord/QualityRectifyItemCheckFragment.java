/*
 * Shows the check result of one rectification record and its photos. onCreateView reads the record
 * ID from the hosting activity's intent and loads the detail through the shared SQL helper. It
 * runs initView before initData, because initData writes into the views that initView looks up.
 * Photos come from names already stored locally, or are downloaded when the user taps the download
 * button, after which a FileTask callback fills the grid adapter and swaps the button for the
 * grid.
 */
package com.brirador.wygljava.fragment.QualityRecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Recitfy_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 质检整改 整改详情
 */

public class QualityRectifyItemCheckFragment extends BaseFragment{
    private TextView tv_result;
    private TextView tv_score;
    private TextView tv_situation;
    private TextView tv_suggest;
    private ImageButton imgDown;
    private MediaTakerGridView gvPhotos;

    private FileTask fileTask ;
    private B_QualityRecord_Recitfy_Sql bSql;
    private B_Photo_Sql bPhotoDB;
    private long ID;
    /**
     * The same kind value is used for the local photo-name lookup and for the download, so both
     * refer to the same set of files.
     */
    private short FILE_KIND = 80;
    private String   dateFormat = "yyyy-MM-dd";
    private LocationClient mLocationClient;
    private Calendar cal;
    private ReturnCodeE rc = new ReturnCodeE();
    private LocationE locationE = new LocationE();
    private GridImageAdapter adp;

    public QualityRecordRectifyDetailE qualityRecordRectifyDetailE ;
    private List<String> lst = new ArrayList<>();

    public QualityRectifyItemCheckFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qualityrecord_rectify_item_check, container, false);

        bSql = B_QualityRecord_Recitfy_Sql.getInstance(getContext());
        bPhotoDB = new B_Photo_Sql(getContext());

        // When the intent has no "ID" extra, 0 is used and passed to the lookup unchanged.
        ID =  getActivity().getIntent().getLongExtra("ID",0);

        // rc receives the status of the lookup; only the returned detail is read here.
        qualityRecordRectifyDetailE = bSql.GetQualityRectifyDetail(ID,rc);

        initView(view);
        initData();
        return view;
    }

    private void initView(View v){
        tv_result = (TextView)v.findViewById(R.id.tv_result);
        tv_score = (TextView)v.findViewById(R.id.tv_score);
        tv_situation = (TextView)v.findViewById(R.id.tv_situation);
        tv_suggest = (TextView)v.findViewById(R.id.tv_suggest);
        imgDown = (ImageButton)v.findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView)v.findViewById(R.id.gvPhotos);
    }

    private void initData(){
        // An IsPass of 1 shows "up to standard"; any other value, such as 0 or 2, shows "not up to
        // standard".
        tv_result.setText(qualityRecordRectifyDetailE.IsPass==1?"已达标":"未达标");
        // String concatenation turns the score into text before it is set on the view.
        tv_score.setText(qualityRecordRectifyDetailE.CheckScore+"");
        tv_situation.setText(qualityRecordRectifyDetailE.CheckRemark);
        tv_suggest.setText(qualityRecordRectifyDetailE.ReviseRequirement);
        initFileView();
    }

    //初始化图片视图
    private void initFileView() {
        // The callback runs only after a download started from the button, and adp is assigned
        // further down in this method, so the adapter exists by the time the callback fires.
        fileTask = new FileTask(getContext(), mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> fileList) {
                // An empty result still reaches the lines below: a toast saying the data is empty
                // appears, the button is hidden and an empty grid is shown.
                if (fileList.size() == 0) {
                    toastShow("数据为空",0);
                }
                adp.addItems(fileList);
                adp.notifyDataSetChanged();
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);

        // Local file names for this record and file kind, which decide below whether a download is
        // needed.
        lst = bPhotoDB.GetPhotoNameList(qualityRecordRectifyDetailE.ID, FILE_KIND);

        // Example: FileID 0 means the record has no attachment, so both views are hidden. A
        // nonzero FileID with no local names shows only the download button. A nonzero FileID with
        // local names shows only the grid.
        if (qualityRecordRectifyDetailE.FileID == 0) {
            imgDown.setVisibility(View.GONE);
            gvPhotos.setVisibility(View.GONE);
        } else {
            if (lst.size() == 0) {
                imgDown.setVisibility(View.VISIBLE);
                gvPhotos.setVisibility(View.GONE);
            } else {
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }

        // The adapter starts with the local names, and the downloaded names are appended to it
        // later by the success callback.
        adp = new GridImageAdapter(getContext(), lst, new ArrayList());
        gvPhotos.setMeidaAdapter(getActivity(), false, false, false, false, 9, adp,true);

        //下载点击事件
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download passes the record's own ID, its FileID and the same kind used for
                // the local lookup.
                fileTask.downloadByFileID(qualityRecordRectifyDetailE.ID,qualityRecordRectifyDetailE.FileID, FILE_KIND);
            }
        });
    }
}
