/*
 * Shows one quality-record review item. It reads the serialized detail record from the launching
 * intent, fills the check, rectification and review text views, and loads four photo grids. Three
 * grids get their file IDs from a FileTask on a worker thread; each stores the IDs in a field list
 * and then posts the adapter creation through mHandler. The fourth grid lists review photo names
 * stored locally in B_Photo_Sql under the record ID and FILE_KIND. onResume attaches tap listeners
 * that read the same ID lists, so those lists are state shared between the loader threads and the
 * listeners.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.LocationClient;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordReviewItemMain2Activity extends BaseActionBarActivity{

    /**
     * Intent extra key. Its value must be a serializable QualityRecordReviewDetailE, which
     * initView reads with getSerializableExtra.
     */
    public final static String EXTRA_QUALITY_RECORD_REVIEW_DETAIL = "extra_quality_record_review_detail";

    HomeTitleBar homeTitleBar;
    TextView isPass;
    TextView txvIsPass;
    TextView checkScore;
    TextView txvCheckScore;
    TextView checktime;
    TextView txvchecktime;
    TextView checkRemark;
    TextView txvCheckRemark;
    TextView reviseRequirement;
    TextView txvReviseRequirement;
    TextView revisePlan;
    TextView txvRevisePlan;
    MediaTakerGridView gvCheckPhotos;
    LinearLayout lnlCheck;
    TextView tvIsRevise;
    TextView tvDate;
    TextView tvReviseMeasure;
    TextView tvCorrectMeasure;
    MediaTakerGridView mgvGvPhotos;
    TextView reviewIsPass;
    TextView txvReviewIsPass;
    TextView reviewResult;
    TextView edtReviewResult;
    ImageButton imgDown;
    MediaTakerGridView gvPhotos;
    LinearLayout lnlReview;
    /**
     * Shows the locally stored review photo names in gvPhotos. setReviewGridView appends
     * downloaded names to it, so it must be created first.
     */
    private GridImageAdapter reviewImgAdapter;
    /**
     * Each GridHttpImgAdapter is built from one of the ID lists below and is only created once its
     * background fetch has finished.
     */
    private GridHttpImgAdapter checkImgAdapter;
    private GridHttpImgAdapter reviseImgAdapter;
    MediaTakerGridView reviewGridPhotoView;
    private GridHttpImgAdapter reviewPhotoAdapter;

    private QualityRecordReviewDetailE mQualityRecord;
    /**
     * Labels indexed directly by IsPass and IsReviewedPass. Only 0 and 1 are valid indexes; any
     * other value throws ArrayIndexOutOfBoundsException while the view is being filled.
     */
    private String[] isPassStr = {"不合格","合格"};

    private LocationClient mLocationClient;
    /**
     * File IDs of the check photos (FileID). A worker thread fills this list and the gvCheckPhotos
     * tap listener reads it.
     */
    private List<Long> lstLong = new ArrayList<Long>();
    /**
     * File IDs of the rectification photos (FileID3), used by mgvGvPhotos.
     */
    private List<Long> lstLong1 = new ArrayList<Long>();
    /**
     * File IDs of the review photos (FileID4), used by reviewGridPhotoView.
     */
    private List<Long> lstRectify = new ArrayList<Long>();

    private FileTask fileTaskCheck;
    private FileTask fileTaskRivise;
    private FileTask fileTaskReview;

    private B_Photo_Sql bPhotoDB;
    /**
     * Together with the record ID, this selects which rows of B_Photo_Sql belong to this screen's
     * review photos.
     */
    private final short FILE_KIND = 94;
    private LocationE locationE = new LocationE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_record_review_item_main);
        // Binding must run before initView, because initView writes to the bound view fields and
        // they stay null until bind assigns them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        QualityRecordReviewDetailE record = (QualityRecordReviewDetailE) this.getIntent().getSerializableExtra(EXTRA_QUALITY_RECORD_REVIEW_DETAIL);
        this.mQualityRecord = record;
        // With no extra, the method returns before any view is filled or any thread is started, so
        // the screen keeps its layout defaults.
        if (record == null){
            return;
        }

        homeTitleBar.setCenterTitle(record.ItemName);

        // 检查
        txvIsPass.setText(isPassStr[mQualityRecord.IsPass]);
        // Appending "" turns the score into a String, so the CharSequence overload of setText is
        // the one called.
        txvCheckScore.setText(mQualityRecord.CheckScore + "");
        txvCheckRemark.setText(mQualityRecord.CheckRemark);
        txvReviseRequirement.setText(mQualityRecord.ReviseRequirement);
        txvRevisePlan.setText(mQualityRecord.RevisePlan);
        txvchecktime.setText(DataUtils.getDateTimeFormatNormal(mQualityRecord.CheckDate));

        // 检查照片显示
        fileTaskCheck = new FileTask(QualityRecordReviewItemMain2Activity.this, mHttpTask);

        // The network-backed file list is fetched on this thread, and the adapter is then created
        // in a runnable posted to mHandler. So the grid stays empty until the fetch returns.
        new Thread(new Runnable() {

            @Override
            public void run() {

                List<SystemFileE> lstsysfiles = QualityRecordReviewItemMain2Activity.this.fileTaskCheck.getFileList(mQualityRecord.FileID);

                // The list is cleared before it is refilled, so running this again replaces the
                // IDs instead of appending duplicates.
                lstLong.clear();
                for(SystemFileE e : lstsysfiles){
                    lstLong.add(e.ID);
                }

                QualityRecordReviewItemMain2Activity.this.mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // The adapter gets the same list object that the tap listener joins, so
                        // the thumbnail positions match the IDs passed to ImageActivity.
                        checkImgAdapter = new GridHttpImgAdapter(QualityRecordReviewItemMain2Activity.this,lstLong);
                        gvCheckPhotos.setAdapter(checkImgAdapter);
                    }
                });

            }
        }).start();

        // 整改
        tvDate.setText(DataUtils.getDateTimeFormatShort(mQualityRecord.ReviseLimit));
        tvReviseMeasure.setText(mQualityRecord.ReviseMeasure);
        tvCorrectMeasure.setText(mQualityRecord.CorrectMeasure);
        // This starts as the default label. Only IsRevisedNoPass == 0 switches it to the other
        // label; 2 and any other value keep the default.
        String isReviseTxv = "未整改";
        if (mQualityRecord.IsRevisedNoPass == 2){
            isReviseTxv = "未整改";
        }else if(mQualityRecord.IsRevisedNoPass == 0){
            isReviseTxv = "已整改";
        }
        tvIsRevise.setText(isReviseTxv);

        // 整改照片展示
        fileTaskRivise = new FileTask(QualityRecordReviewItemMain2Activity.this, mHttpTask);

        new Thread(new Runnable() {

            @Override
            public void run() {

                List<SystemFileE> lstsysfiles = QualityRecordReviewItemMain2Activity.this.fileTaskRivise.getFileList(mQualityRecord.FileID3);

                lstLong1.clear();
                for(SystemFileE e : lstsysfiles){
                    lstLong1.add(e.ID);
                }

                QualityRecordReviewItemMain2Activity.this.mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        reviseImgAdapter = new GridHttpImgAdapter(QualityRecordReviewItemMain2Activity.this,lstLong1);
                        mgvGvPhotos.setAdapter(reviseImgAdapter);
                    }
                });

            }
        }).start();

        // 复查提交
        bPhotoDB = new B_Photo_Sql(this);

        // Labels the location record with this function's name and the stored user name;
        // projectName is left empty.
        locationE.functionName = "整改复查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = "";

        // This changes only the in-memory record passed in the intent.
        mQualityRecord.IsReviewedNew = 0;
        txvReviewIsPass.setText(isPassStr[mQualityRecord.IsReviewedPass]);
        edtReviewResult.setText(mQualityRecord.ReviewResult);
        // These are the names of review photos already saved on the device for this record, shown
        // before any network fetch.
        List<String> photonames = bPhotoDB.GetPhotoNameList(mQualityRecord.ID, FILE_KIND);
        reviewImgAdapter = new GridImageAdapter(this, photonames);
        gvPhotos.setAdapter(reviewImgAdapter);

        // 复查照片展示
        fileTaskReview = new FileTask(QualityRecordReviewItemMain2Activity.this, mHttpTask);

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Same worker-thread pattern as the check photos, but for FileID4. The result goes
                // to reviewGridPhotoView, not gvPhotos.
                List<SystemFileE> lstsysfiles = QualityRecordReviewItemMain2Activity.this.fileTaskReview.getFileList(mQualityRecord.FileID4);

                lstRectify.clear();
                for(SystemFileE e : lstsysfiles){
                    lstRectify.add(e.ID);
                }

                QualityRecordReviewItemMain2Activity.this.mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        reviewPhotoAdapter = new GridHttpImgAdapter(QualityRecordReviewItemMain2Activity.this,lstRectify);
                        reviewGridPhotoView.setAdapter(reviewPhotoAdapter);
                    }
                });

            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set on every resume, replacing the previous ones. Each listener joins its
        // ID list into a comma-separated string; for example, [12, 15, 20] becomes "12,15,20". It
        // passes that string with the tapped position so ImageActivity opens on the photo that was
        // tapped.
        gvCheckPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //检查第一个图片

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgIds = "";
                for (int i = 0; i < lstLong.size(); i ++){
                    if (i == 0){
                        imgIds = lstLong.get(i) + "";
                    }else{
                        imgIds += "," + lstLong.get(i);
                    }
                }

                Intent pagerIntent = new Intent(QualityRecordReviewItemMain2Activity.this, ImageActivity.class);
                pagerIntent.putExtra("Position", position);
                pagerIntent.putExtra("ImgUrls", imgIds);
                startActivity(pagerIntent);
            }
        });

        mgvGvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //整改第一个图片

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgIds = "";
                for (int i = 0; i < lstLong1.size(); i ++){
                    if (i == 0){
                        imgIds = lstLong1.get(i) + "";
                    }else{
                        imgIds += "," + lstLong1.get(i);
                    }
                }

                Intent pagerIntent = new Intent(QualityRecordReviewItemMain2Activity.this, ImageActivity.class);
                pagerIntent.putExtra("Position", position);
                pagerIntent.putExtra("ImgUrls", imgIds);
                startActivity(pagerIntent);
            }
        });

        reviewGridPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // 复查第一个  联网后的

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgIds = "";
                for (int i = 0; i < lstRectify.size(); i ++){
                    if (i == 0){
                        imgIds = lstRectify.get(i) + "";
                    }else{
                        imgIds += "," + lstRectify.get(i);
                    }
                }

                Intent pagerIntent = new Intent(QualityRecordReviewItemMain2Activity.this, ImageActivity.class);
                pagerIntent.putExtra("Position", position);
                pagerIntent.putExtra("ImgUrls", imgIds);
                startActivity(pagerIntent);
            }
        });
    }

    /**
     * Builds a FileTask whose success callback appends the downloaded photo names to
     * reviewImgAdapter, hides imgDown and shows gvPhotos. It then picks the initial visibility: a
     * FileID4Count of 0 shows the grid at once. Otherwise the local name count is compared with
     * FileID4Count; for example, 2 local names against 3 expected shows imgDown, and 3 against 3
     * shows the grid.
     */
    private void setReviewGridView(){
        fileTaskReview = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> mPhotos) {
                reviewImgAdapter.addItems(mPhotos);
                reviewImgAdapter.notifyDataSetChanged();
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);

        if (mQualityRecord.FileID4Count == 0)// 图片数量为0的情况不需要请求文件表
        {
            gvPhotos.setVisibility(View.VISIBLE);
            return;
        }
        List<String> photonames = bPhotoDB.GetPhotoNameList(mQualityRecord.ID, FILE_KIND);
        if (photonames.size() != mQualityRecord.FileID4Count)// 没有下载照片
        {
            imgDown.setVisibility(View.VISIBLE);
        } else {
            gvPhotos.setVisibility(View.VISIBLE);
        }
    }
}
