/*
 * Records a recheck of one inspection item. Android screen. It reads the item's fields from the
 * launching Intent and shows them, and lets the user take photos through a MediaTakerGridView.
 * When the item is marked not conforming, the user must pick a cause, write a remark and add at
 * least one photo. onCreate builds the views, loads the data and, when CheckFileID > 0, asks the
 * server for the original check photos, which arrive in onHttpSuccess under app code "9902"; it
 * then starts a location client whose callback fills the address in locationE. Tapping the
 * top-right button saves the photo file names locally and returns the result fields to the caller
 * with RESULT_OK.
 */
package com.brirador.wygljava.activity.qualityReCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.B_QualityReCheck;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class QualityReCheckAbnormal extends BaseActivity {

    /***************************** 变量定义 ******************************/
    LinearLayout lnlTopBack, lnlTopOp;
    TextView txvTopOp, txvTitle, txvItemName, txvIsPass, txvCheckRemark;
    EditText txtReCheckRemark;
    MediaTakerGridView gvPhotos;
    GridView gvCheckPhotos;
    RadioGroup rdgConformCause;
    private B_Photo_Sql bPhotoDB;
    /**
     * Photo kind used both when loading saved names in initData and when saving in the finish
     * handler, so the two must stay equal or earlier photos will not reappear.
     */
    short FILE_KIND = 85;
    /**
     * Filled from the Intent extras in initData; every other method reads this copy.
     */
    QualityReCheckDetailE detail = new QualityReCheckDetailE();
    String departmentName;
    /**
     * Shared by the local photo save in the finish handler and by the HTTP result in
     * onHttpSuccess; each writer overwrites Code and Summary.
     */
    ReturnCodeE rc = new ReturnCodeE();
    B_QualityReCheck BQ = new B_QualityReCheck();
    GridHttpImgAdapter gridImageAdapter;
    /**
     * File IDs of the original check photos from the server; feeds both the remote photo grid and
     * the comma-joined list passed to ImageActivity.
     */
    List<Long> arrPhoto = new ArrayList<Long>();
    /**
     * Adapter over local photo file names, created in initData; the finish handler reads it, so
     * initData must run before any click.
     */
    private GridImageAdapter adp;

    private LocationClient mLocationClient;
    private LocationE locationE = new LocationE();

    /***************************** 默认方法 ******************************/

    /**
     * 重写onCreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecheck_abnormal);
        bPhotoDB = new B_Photo_Sql(this);
        // -----------------调用方法-----------------
        initView();
        initData();
        getLocation();
    }


    /******************************** 自定义方法 *******************************/

    /**
     * init View
     */
    private void initView() {
        txvTitle = (TextView) this.findViewById(R.id.txvTopTitle);
        txvTopOp = (TextView) this.findViewById(R.id.txvTopOp);
        lnlTopOp = (LinearLayout) this.findViewById(R.id.lnlTopOp);
        lnlTopBack = (LinearLayout) this.findViewById(R.id.lnlTopBack);
        txvItemName = (TextView) this.findViewById(R.id.txvItemName);
        txtReCheckRemark = (EditText) this.findViewById(R.id.txtReCheckRemark);
        gvPhotos = (MediaTakerGridView) this.findViewById(R.id.gvPhotos);
        gvCheckPhotos = (GridView) this.findViewById(R.id.gvCheckPhotos);
        txvIsPass = (TextView) this.findViewById(R.id.txvIsPass);
        txvCheckRemark = (TextView) this.findViewById(R.id.txvCheckRemark);
        rdgConformCause = (RadioGroup) this.findViewById(R.id.rdgConformCause);
    }

    /**
     * Stops the client on the first callback, so only one fix is taken; Addr is set only when
     * there is no error and the address is non-empty, otherwise it keeps any earlier value.
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMsg) {
                mLocationClient.stop();
                if (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(location.getAddrStr())) {
                    locationE.Addr = location.getAddrStr();
                }
            }
        });
        // The callback must be registered before start so the first fix is not missed.
        mLocationClient.start();
    }

    /**
     * 注册事件
     */
    @Override
    protected void onResume() {
        // Listeners are set on every resume; each call replaces the previous listener, so none
        // pile up.
        super.onResume();
        // ----------------lnlTopBack----------------
        lnlTopBack.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // ----------------gvCheckPhotos----------------
        gvCheckPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Joins the IDs with commas, e.g. [12, 34] gives "12,34"; the tapped position
                // indexes into that same order.
                String imgUrl = "";
                for (int i = 0; i < arrPhoto.size(); i++) {
                    if (i == 0) {
                        imgUrl += String.valueOf(arrPhoto.get(i));
                    } else {
                        imgUrl += "," + String.valueOf(arrPhoto.get(i));
                    }
                }
                Intent intent = new Intent(QualityReCheckAbnormal.this, ImageActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("ImgUrls", imgUrl);
                // 执行intent
                QualityReCheckAbnormal.this.startActivity(intent);
            }
        });
        // ----------------完成上传复查----------------
        lnlTopOp.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stays 0 when IsConform is not 0, so a conforming result returns
                        // ConformCause 0.
                        int ConformCause = 0;
                        // 不符合则验证
                        if (detail.IsConform == 0) {
                            // 不符合原因
                            ConformCause = GetConformCause();
                            // GetConformCause returns 0 when no radio button is checked.
                            if (ConformCause <= 0) {
                                toastShow("请选择不符合原因", Toast.LENGTH_SHORT);
                                return;
                            }
                            // 描述
                            if (txtReCheckRemark.getText().toString().trim().isEmpty()) {
                                toastShow("请输入描述", Toast.LENGTH_SHORT);
                                return;
                            }
                            // 图片
                            if (adp.getFileNames().size() <= 0) {
                                toastShow("请上传照片", Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        // 照片入库
                        PhotoE photoE = new PhotoE();
                        photoE.ClientTableID = detail.ID;
                        photoE.ServerTableID = detail.ID;
                        photoE.IsUpLoad = 0;
                        photoE.FileKind = FILE_KIND;
                        rc = bPhotoDB.Save(photoE, adp.getFileNames());
                        // A positive Code from Save means the names were stored; otherwise the
                        // screen stays open and shows Summary.
                        if (rc.Code > 0) {
                            // 返回界面
                            Intent bIntent = new Intent();
                            bIntent.putExtra("ID", detail.ID);
                            // The result always reports the item as rechecked, whatever the caller
                            // passed in.
                            bIntent.putExtra("IsReChecked", (short) 1);
                            bIntent.putExtra("IsConform", detail.IsConform);
                            // Cast to short to match how initData reads ConformCause with
                            // getShortExtra.
                            bIntent.putExtra("ConformCause", (short) ConformCause);
                            bIntent.putExtra("ReCheckRemark", txtReCheckRemark.getText().toString().trim());
                            // 新页面接收数据
                            setResult(Activity.RESULT_OK, bIntent);
                            finish();
                        } else {
                            toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
                        }
                    }

                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // textview
        this.txvTopOp.setText("完成");
        // 接收上一节面数据
        Intent intent = getIntent();
        // Missing extras fall back to 0, or to null for strings.
        detail.ID = intent.getLongExtra("ID", 0l);
        detail.ItemName = intent.getStringExtra("ItemName");
        detail.IsPass = intent.getShortExtra("IsPass", (short) 0);
        detail.CheckRemark = intent.getStringExtra("CheckRemark");
        detail.IsReChecked = intent.getShortExtra("IsReChecked", (short) 0);
        detail.ReCheckRemark = intent.getStringExtra("ReCheckRemark");
        detail.IsConform = intent.getShortExtra("IsConform", (short) 0);
        detail.ConformCause = intent.getShortExtra("ConformCause", (short) 0);
        detail.CheckFileID = intent.getLongExtra("CheckFileID", 0);
        departmentName = intent.getStringExtra("DepartmentName");

        // 数据展示
        txvItemName.setText(detail.ItemName);
        txtReCheckRemark.setText(detail.ReCheckRemark);
        txvIsPass.setText(detail.IsPass == 1 ? "合格" : "不合格");
        txvCheckRemark.setText(detail.CheckRemark);
        // Causes 1 to 6 map to rb1 to rb6; any other value leaves no button checked.
        // GetConformCause maps back through each button's tag, so tags and this mapping must
        // agree.
        if (detail.ConformCause == 1) {
            rdgConformCause.check(R.id.rb1);
        } else if (detail.ConformCause == 2) {
            rdgConformCause.check(R.id.rb2);
        } else if (detail.ConformCause == 3) {
            rdgConformCause.check(R.id.rb3);
        } else if (detail.ConformCause == 4) {
            rdgConformCause.check(R.id.rb4);
        } else if (detail.ConformCause == 5) {
            rdgConformCause.check(R.id.rb5);
        } else if (detail.ConformCause == 6) {
            rdgConformCause.check(R.id.rb6);
        }
        // Only IsConform 1 hides the cause group; the finish handler validates only when IsConform
        // is 0.
        if (detail.IsConform == 1) {
            txvTitle.setText("抽查符合");
            rdgConformCause.setVisibility(View.GONE);
        } else {
            txvTitle.setText("抽查不符合");
            rdgConformCause.setVisibility(View.VISIBLE);
        }

        // 初始化拍照
        locationE.functionName = "品质抽查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = departmentName;
        Integer _isDependency = 1;
        // Reloads names saved earlier for this item and kind, so reopening the screen shows
        // earlier photos.
        List<String> fileNames = bPhotoDB.GetPhotoNameList(detail.ID, FILE_KIND);
        adp = new GridImageAdapter(this, fileNames);
        // The same LocationE instance is handed to the photo grid here, before getLocation runs,
        // so an address filled in later lands in the object the grid holds.
        gvPhotos.setMeidaAdapter(this, true, false, false, false, 3, adp, _isDependency, locationE, true);


        // No request is sent when there is no original check file, leaving the remote photo grid
        // without an adapter.
        if (detail.CheckFileID>0){
            // 初始化照片
            runRunnable();
        }
    }

    /**
     * B_QualityReCheck builds the request; the response comes back through onHttpSuccess.
     */
    private void runRunnable() {
        BaseRequestBean _req = new BaseRequestBean();
        _req.t = BQ;
        _req.Data = BQ.getStepImage(detail.CheckFileID);
        mHttpTask.doRequest(_req);
    }

    @Override
    public void onHttpSuccess(BaseResponseData _data, String AppCode) {
        super.onHttpSuccess(_data, AppCode);
        // Responses under any other app code are ignored here beyond the base handling.
        if (AppCode.equals("9902")) {
            // "-999" is treated as an error and "0000" as success; any other code with null
            // records becomes -998. Any other code with records present leaves rc as it was.
            if (_data.NWRespCode.equals("-999")) {
                rc.Code = -999;
                rc.Summary = _data.NWErrMsg;
            } else if (_data.NWRespCode.equals("0000")) {
                rc.Code = 1;
                rc.Summary = _data.NWErrMsg;
            } else {
                if (_data.records == null) {
                    rc.Code = -998;
                    rc.Summary = "数据为空";
                }
            }
            if (rc.Code > 0) {
                // Cleared first so a repeated response does not duplicate IDs; each record is
                // converted through JSON into SystemFileE and only its ID is kept.
                List result = _data.Record;
                arrPhoto.clear();
                for (int i = 0; i < result.size(); i++) {
                    SystemFileE itemParam = JSON.parseObject(((JSONObject) result.get(i)).toJSONString(), SystemFileE.class);
                    arrPhoto.add(itemParam.ID);
                }
                gridImageAdapter = new GridHttpImgAdapter(this, arrPhoto);
                gvCheckPhotos.setAdapter(gridImageAdapter);
            } else {
                toastShow(rc.Summary, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * getCheckedRadioButtonId gives -1 when nothing is checked, which yields 0. Otherwise the
     * checked button's tag is parsed as an int, e.g. tag "3" gives 3, so every tag must hold a
     * number.
     */
    private int GetConformCause() {
        int result = 0;
        int conform = rdgConformCause.getCheckedRadioButtonId();
        if (conform > 0) {
            View re1 = findViewById(conform);
            result = Integer.valueOf(re1.getTag().toString());
        }
        return result;
    }
    /**************************** 其他 *******************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the camera or picker result to the photo grid so the captured file is added to
        // the adapter.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the client in case the activity closes before a fix arrives.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Clears the application-wide callback so it no longer refers to this closed activity.
        mApplication.setMyLocationListenerCallBack(null);
        super.onDestroy();
    }
}
