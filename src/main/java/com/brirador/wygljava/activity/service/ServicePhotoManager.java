/*
 * Lets the user view, add and remove the attachments of one service record, then returns the
 * edited list to the caller. initData reads the PhotoList extra into lst and splits it between two
 * grids. File names go to the local grid gvPhotos and IDs go to the remote grid gvPhotosUrl. When
 * online and bllOff.isEdit(ServiceID) is false, entries with IsUpLoad 0 go to the local grid and
 * the rest to the remote grid; otherwise every entry goes to the local grid. Listeners set in
 * onResume keep lst in step with both adapters as media is added or deleted, and onBack returns
 * lst and any capture time as the activity result.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.fragment.Service.ServiceDetailFragment;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;

public class ServicePhotoManager extends BaseActivity {

    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private Button btnSave;
    private MediaTakerGridView gvPhotos;
    /**
     * Working list returned to the caller. initData replaces it with the PhotoList extra, addFile
     * appends to it and removeFile shrinks it.
     */
    private ArrayList<PhotoE> lst = new ArrayList<>();
    /**
     * File names backing adp and the local grid, in lst order.
     */
    private ArrayList<String> lstName = new ArrayList<>();
    /**
     * IDs backing adpUrl and the remote grid, in lst order.
     */
    private ArrayList<Long> lstId = new ArrayList<>();
    private long ServiceID;
    private String PhotoType;
    private FullSizeGridView gvPhotosUrl;
    private Date takePhotoTime; //拍照时间
    private boolean IsNow; //是否当前环节
    private boolean isOnLine;
    private  LocationClient mLocationClient;

    private B_Service_Sql bllOff;
    private GridImageAdapter adp;
    private GridHttpImgAdapter adpUrl;
    /**
     * Watermark data handed to gvPhotos; Addr is filled in later by the location callback.
     */
    private LocationE locationE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_service_manager_photo);

        bllOff = new B_Service_Sql(this);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("图片管理");
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setVisibility(View.GONE);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        gvPhotosUrl = (FullSizeGridView) findViewById(R.id.gvPhotosUrl);

        initData();
    }

    private void initData() {
        // Defaults are ServiceID 0, online true and not the current step. PhotoList must be
        // present because the loop below iterates it directly.
        ServiceID = getIntent().getLongExtra("ServiceID", 0);
        isOnLine = getIntent().getBooleanExtra("isOnLine", true);
        PhotoType = getIntent().getStringExtra("PhotoType");
        lst = (ArrayList<PhotoE>)getIntent().getSerializableExtra("PhotoList");
        IsNow = getIntent().getBooleanExtra("IsNow", false);//是否当前环节
        for (PhotoE photo: lst) {
            // The condition is rechecked for every photo. Example: online and not editing, with
            // IsUpLoad values 0,1,0, the first and third file names go to lstName and the second
            // ID goes to lstId.
            if( isOnLine && !bllOff.isEdit(ServiceID)) {
                if(photo.IsUpLoad == 0) {
                    lstName.add(photo.FileName);
                } else {
                    lstId.add(photo.ID);
                }
            } else {
                lstName.add(photo.FileName);
            }
        }

        adp = new GridImageAdapter(this, lstName);
        if(!IsNow) { //非当前环节不显示按钮
            adp.RemoveAddPhoto();
            btnSave.setVisibility(View.GONE);
        }

        // 水印信息配置
        locationE = new LocationE();
        locationE.functionName = "报事报修";
        locationE.projectName = LocalStoreSingleton.getInstance().getServicePrecinctName();
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();

        // Location is requested only when labels are needed, and the watermark option is set at
        // once, before any address arrives.
        if (ServiceDetail.getIsNeedPhotoLabel()) {
            getLocation();
            gvPhotos.setOption(1, locationE, false);
        }
        
        gvPhotos.setMeidaAdapter(ServicePhotoManager.this,
                ServiceDetailFragment.getAddPhotoMethod("take", PhotoType),
                ServiceDetailFragment.getAddPhotoMethod("pick", PhotoType),
                ServiceDetailFragment.getAddPhotoMethod("audio", PhotoType),
                false,
                ServiceDetailFragment.getAddPhotoMethod("draw", PhotoType),
                99,
                adp,
                !IsNow);//当前环节 才可长按删除，非当前环节不可删除
        // The remote grid is built on lstId, so its positions count only uploaded entries in lst
        // order; getUploadedPhoto and removeFile(…, false) depend on that same ordering.
        adpUrl  = new GridHttpImgAdapter(this,lstId);
        adpUrl.setOnItemClickCommonListener(gvPhotosUrl);
        gvPhotosUrl.setAdapter(adpUrl);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are reattached on every resume, and each setOnClickListener call replaces the
        // previous listener. Back and save both route to onBack, so a result is always delivered.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // Every media type is appended to lst through addFile before the adapter is updated, so
        // lst and the local grid grow in the same order.
        gvPhotos.setOnMediaTakeListener(new MediaTaker.OnMediaTakeListener() {
            public void pickImageResult(ArrayList<ImageEntry> data) {
                List<String> strs = new ArrayList<String> ();
                for (ImageEntry item : data) {
                    strs.add(item.path);
                    addFile(item.path);
                }
                adp.addItems(strs);
            }

            public void takeImageResult(String filename) {
                addFile(filename);
                adp.addOneItem(filename);
                // Only camera captures set takePhotoTime, and onBack reports it only when it is
                // non-null.
                takePhotoTime = new Date();
            }

            public void audioRecordResult(String filename) {
                addFile(filename);
                adp.addOneItem(filename);
            }

            @Override
            public void videoRecordResult(String filename) {
                addFile(filename);
                adp.addOneItem(filename);
            }

            @Override
            public void drawResult(String filename) {
                addFile(filename);
                adp.addOneItem(filename);
            }

            public void onTakeFinish(){
                adp.notifyDataSetChanged();
            }
        });

        gvPhotos.setOnMediaRemoveListener(new MediaTakerGridView.OnRemoveListener() {
            @Override
            public void remove(int index) {
                // lst is trimmed first by grid index; the adapter entry is then looked up by the
                // same index and removed by name.
                removeFile(index, true);
                adp.RemoveOneItem(adp.getFileName(index));
                adp.notifyDataSetChanged();
            }
        });

        gvPhotosUrl.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion is offered only when the uploaded lst entry shown at this position has
                // ID <= 0. Returning true consumes the long press either way.
                if (getUploadedPhoto(position).ID <= 0)
                {
                    new AlertDialog.Builder(ServicePhotoManager.this)
                            .setTitle("提醒")
                            .setMessage("确认删除此附件")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                //点击事件
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passing false selects the position-th uploaded entry of lst,
                                    // which matches the remote grid's order.
                                    removeFile(position, false);
                                    adpUrl.RemoveOneItem(position);
                                    adpUrl.notifyDataSetChanged();
                                }
                            }).show();
                }
                return true;
            }
        });
    }

    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(final BDLocation bdLocation,final String currentLatitude,final String currentLongitude, String mErrorMsg) {
                // The client stops on the first callback, so at most one fix updates the address.
                // On an error or an empty address, Addr keeps its previous value.
                mLocationClient.stop();
                if (TextUtils.isEmpty(mErrorMsg) && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                    locationE.Addr = bdLocation.getAddrStr();
                }

            }
        });
        mLocationClient.start();
    }

    /**
     * Maps a remote-grid position to the entry with that rank among lst entries whose IsUpLoad is
     * not 0, and returns null past the last such entry. Example: with IsUpLoad values 0,1,0,1,
     * position 1 returns the fourth entry.
     */
    private PhotoE getUploadedPhoto(int position) {
        int count = 0;
        for (PhotoE photo : lst) {
            if (photo.IsUpLoad != 0 && count++ == position) {
                return photo;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // mLocationClient is set only when getLocation ran, so the callback is cleared only in
        // that case.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mApplication.setMyLocationListenerCallBack(null);
        }
        super.onDestroy();
    }

    private void addFile(String filename) {
        PhotoE pE = new PhotoE();
        pE.FileName = filename;
        pE.PhotoType = PhotoType;
        lst.add(pE);
    }

    /**
     * Example, online and not editing, with IsUpLoad values 0,1,0: removeFile(1, true) counts the
     * first entry as 1 and the third as 2, then removes the third.
     */
    private void removeFile(int index, boolean isUpload) {
        if(isOnLine && !bllOff.isEdit(ServiceID)) {
            int count = 0;
            for (int i = 0; i < lst.size(); i++) {
                // Parsed as (IsUpLoad == 0) == isUpload, so true counts entries not yet uploaded
                // and false counts uploaded ones.
                if(lst.get(i).IsUpLoad == 0 == isUpload) {
                    count++;
                    if(count == index+1) {
                        lst.remove(i);
                        return;
                    }
                }
            }
        } else {
            // In this mode every entry was placed in the local grid, so the grid index is used
            // directly as the lst index.
            lst.remove(index);
        }
    }

    private void onBack(){
        Intent intent = new Intent();
        intent.putExtra("PhotoList", lst);
        // The capture time is attached only after at least one camera capture in this session.
        if(takePhotoTime != null) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("TakePhotoTime", takePhotoTime);
            intent.putExtras(mBundle);
        }
        // RESULT_OK is set even when nothing changed.
        setResult(RESULT_OK, intent);                    finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Every result is forwarded to gvPhotos regardless of request code, without calling super.
        gvPhotos.getMeidaPath(requestCode, resultCode, imageReturnedIntent);
    }
}
