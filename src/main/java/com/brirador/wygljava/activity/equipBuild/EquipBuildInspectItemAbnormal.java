/*
 * Records the outcome of one inspection check item, normal or abnormal, with a remark and photos.
 * initData reads the item details from the intent and fills the photo grid, either from the saved
 * instance state or from stored photos for the item's ClientID. getLocation fills locationE.Addr
 * asynchronously, and locationE is the same object handed to the grid. On save, the four-character
 * OperationType and itemResult decide whether a remark and photos are required. The photo list is
 * then stored with the item's IDs and returned with the remark through RESULT_OK. Going back
 * returns only Position with result code 0.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备巡检-检查项结果
 *
 */
public class EquipBuildInspectItemAbnormal extends BaseActivity {
    // 标题
    TextView txvTitle;
    LinearLayout lnlTopBack;
    /**
     * ID, ClientID and ItemRemark come from the intent, and ClientID also keys the stored photos.
     */
    CheckItemInspectE itemInspectE = new CheckItemInspectE();
    private B_Photo_Sql bPhotoDB;
    private GridImageAdapter adp;
    // 控件
    TextView txvEquipCode, txvEquipName, txvItemContent, txvItemResult;
    EditText txtRemark;
    MediaTakerGridView gvPhotos;
    Button btnSave;
    // 拍照文件类型
    private final short FILE_KIND = 1001;
    /**
     * The list position of the item in the caller. It is returned with both save and back, and on
     * a normal result it is compared with FirtstInputType to decide if photos are required.
     */
    int position;
    String equipCode;
    String equipName;
    String itemName;
    String itemContent;
    short itemResult;
    int FirtstInputType;
    // 描述与附件要求（四位标志）
    String OperationType;
    // 百度定位管理类
    private LocationClient mLocationClient;
    /**
     * Passed to the photo grid in initData, while Addr is filled later by the location callback.
     */
    private LocationE locationE = new LocationE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_build_inspect_item_abnormal);

        bPhotoDB = new B_Photo_Sql(this);

        initView();
        initData(savedInstanceState);
        initListener();

        // Started after initData, so locationE already holds the function, project and user names
        // when the address arrives.
        getLocation();
    }

    private void initView() {
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);

        txvEquipName = (TextView) findViewById(R.id.txvEquipName);
        txvEquipCode = (TextView) findViewById(R.id.txvEquipCode);
        txvItemContent = (TextView) findViewById(R.id.txvItemContent);
        txvItemResult = (TextView) findViewById(R.id.txvItemResult);
        btnSave = (Button) findViewById(R.id.btnSave);
        txtRemark = (EditText) findViewById(R.id.txtRemark);

        // 拍照控件
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);

    }

    /**
     * 获取位置
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        // The callback stops the client after the first result and sets Addr only when there is no
        // error and the address is non-empty, so a failed lookup leaves Addr unchanged.
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String latitude, String longitude, String errorMessage) {
                mLocationClient.stop();

                if (TextUtils.isEmpty(errorMessage)) {
                    if (!TextUtils.isEmpty(bdLocation.getAddrStr())) {
                        locationE.Addr = bdLocation.getAddrStr();
                    }
                }
            }

        });

        mLocationClient.start();
    }

    private void initData(Bundle savedInstanceState) {
        // 标题
        txvTitle.setText("设备名称");

        Intent mIntent = getIntent();
        itemInspectE.ID = mIntent.getLongExtra("ID", 0);
        itemInspectE.ClientID = mIntent.getLongExtra("ClientID", 0);
        itemInspectE.ItemRemark = mIntent.getStringExtra("ItemRemark");
        position = mIntent.getIntExtra("Position", 0);
        FirtstInputType = mIntent.getIntExtra("FirtstInputType", 0);

        equipCode = mIntent.getStringExtra("EquipCode");
        equipName = mIntent.getStringExtra("EquipName");
        itemName = mIntent.getStringExtra("ItemName");
        itemContent = mIntent.getStringExtra("ItemContent");
        itemResult = mIntent.getShortExtra("ItemResult", (short) 0);
        OperationType = mIntent.getStringExtra("OperationType");
        // A missing or too short value becomes "0011": a normal result needs neither a remark nor
        // photos, while an abnormal one needs both.
        if (OperationType == null || OperationType.length() < 4) {
            OperationType = "0011";
        }

        txvTitle.setText(equipName);
        txvEquipName.setText(equipName);
        txvEquipCode.setText(equipCode);
        txvItemContent.setText(itemContent);
        txtRemark.setText(itemInspectE.ItemRemark);

        locationE.functionName = "设备巡检";
        locationE.projectName = equipName;
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();

        List<String> files;

        // 拍照照片数据
        if (savedInstanceState != null && savedInstanceState.containsKey("lstPhoto")) {
            files = savedInstanceState.getStringArrayList("lstPhoto");
        } else {
            files = bPhotoDB.GetPhotoNameList(itemInspectE.ClientID, FILE_KIND);
        }

        adp = new GridImageAdapter(this, files);

        // 加载照片组件

        if (itemResult == 1) {
            txvItemResult.setText("正常");
            if (LocalStoreSingleton.getInstance().getAppSettingByIndex(43) == 0) {
                gvPhotos.setMeidaAdapter(this, true, true, true, true, 3, adp, 1, locationE, true);
            } else {
                gvPhotos.setMeidaAdapter(this, true, false, true, true, 3, adp, 1, locationE, true);
            }
        } else if (itemResult == 2) {
            txvItemResult.setText("异常");
            if (LocalStoreSingleton.getInstance().getAppSettingByIndex(43) == 0) {
                gvPhotos.setMeidaAdapter(this, true, true, true, true, 3, adp, 1, locationE, true);
            } else {
                gvPhotos.setMeidaAdapter(this, true, false, true, true, 3, adp, 1, locationE, true);
            }
        }

    }

    private void initListener() {
        lnlTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each failed check shows a toast and returns before anything is stored. For an
                // itemResult other than 1 or 2, no check is made.
                if (itemResult == 1) {

                    if (OperationType.charAt(0) == '0') {
                        // 若不要求写状态原因,什么都不做

                    } else {
                        if (txtRemark.getText().toString().length() <= 0) {
                            // 要求写状态原因&&状态原因没写,提示用户
                            toastShow("请输入问题描述", 0);
                            return;
                        }

                    }
                    // 状态附件
                    if (OperationType.charAt(1) == '1') {
                        // With flag '1', photos are required only when position equals
                        // FirtstInputType. For example, position 2 and FirtstInputType 0 skip the
                        // photo check.
                        if (position == FirtstInputType) {
                            // 仅当前位置等于首次录入类型时才需要填附件
                            if (adp.getFileNames().size() <= 0) {
                                toastShow("请上传附件", 0);
                                return;
                            }
                        }
                    } else if (Integer.valueOf(String.valueOf(OperationType.charAt(1))).intValue() > 1) {
                        if (adp.getFileNames().size() <= 0) {
                            toastShow("请上传附件", 0);
                            return;
                        }
                    }

                } else if (itemResult == 2) {

                    if (OperationType.charAt(2) == '0') {
                        // 若不要求写问题描述,什么都不做

                    } else {
                        if (txtRemark.getText().toString().length() <= 0) {
                            // 要求写问题描述&&问题描述没写,提示用户
                            toastShow("请输入问题描述", 0);
                            return;
                        }

                    }
                    // 问题附件
                    if (OperationType.charAt(3) == '0') {

                    } else if (adp.getFileNames().size() <= 0) {
                        toastShow("请上传附件", 0);
                        return;
                    }

                }
                // 保存文件（插入数据库）
                PhotoE pe = new PhotoE();
                pe.ClientTableID = itemInspectE.ClientID;
                pe.ServerTableID = itemInspectE.ID;
                pe.IsUpLoad = 0;
                pe.FileKind = FILE_KIND;
                // Stores the grid's current file names under the item's client and server IDs,
                // marked as not uploaded. A Code above 0 counts as success, and otherwise the
                // Summary is shown and the screen stays open.
                ReturnCodeE rc = bPhotoDB.Save(pe, adp.getFileNames());
                if (rc.Code > 0) {
                    // 保存数据
                    Intent intent = new Intent();
                    intent.putExtra("ID", itemInspectE.ID);
                    intent.putExtra("ClientID", itemInspectE.ClientID);
                    intent.putExtra("Position", position);
                    intent.putExtra("ItemRemark", txtRemark.getText().toString());
                    // itemResult is a short, so the caller must read it back as a short extra.
                    intent.putExtra("ItemResult", itemResult);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toastShow("操作失败！原因：" + rc.Summary, 0);
                }
            }
        });

    }

    /**
     * Result code 0 with only Position lets the caller tell a cancel from a save and know which
     * row it concerns.
     */
    private void onBack() {
        Intent intent = new Intent();
        intent.putExtra("Position", position);
        setResult(0, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and clears the callback, because the anonymous callback holds a
        // reference to this activity.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mApplication.setMyLocationListenerCallBack(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (adp != null) {
            // Copies the names into an ArrayList, which putStringArrayList requires, and initData
            // reads them back under "lstPhoto".
            outState.putStringArrayList("lstPhoto", new ArrayList<>(adp.getFileNames()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result is passed to gvPhotos, which reads the captured media paths from
        // it.
        gvPhotos.getMeidaPath(requestCode, resultCode, intent);
    }

}
