/*
 * Builds and submits a new repair request from an inspection. The form is prefilled from the
 * intent and from the user and precinct held in LocalStoreSingleton, and it shows the intent's
 * photo paths. Submitting validates the fields, loads the photo records for ClientID and FILE_KIND
 * that are not yet uploaded into pe, and then starts the upload. The upload hooks below take over
 * from there: Upload_GetList builds one ServicesE, Upload_Do sends it through bllOn,
 * Upload_GetFileList hands back pe, Upload_CallBack returns the BusinessID, and onUpload_Succ
 * closes the screen.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.ServicesE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备巡检-新增报修
 *
 */
public class EquipBuildInspectEquipRepairEdit extends BaseActivityUpload {
    private TextView txvTopTitle, txvTopOp;
    private LinearLayout lnlTopBack, llDate;
    private Button btnMe;
    private AutoCompleteTextView txtHouseName, txtName, txtPhone, txtAddress;
    private EditText txtContent;
    private GridView gvPhotos;

    private B_InspectTask bllOn;
    private B_Photo_Sql bllFile;

    /**
     * Request code for the precinct picker. onActivityResult checks it before refreshing the house
     * name.
     */
    private final int WIN_MODEL_SELECT_Project = 291; // 房产项目
    /**
     * Content is copied into txtContent each time setMeInfo runs.
     */
    private String Site, Content;
    private String PhotoPath;
    /**
     * initData replaces this list with the intent's list, which may be null, so it is null-checked
     * before use.
     */
    private ArrayList<String> PhotoPaths = new ArrayList<String>();

    private GridImageAdapter adp;
    /**
     * Stays null until the submit handler queries it, and the upload hooks Upload_GetList and
     * Upload_GetFileList read it.
     */
    private List<PhotoE> pe;
    /**
     * Request code used when opening a photo in PhotoShowViewActivity.
     */
    int EDIT_PICTURE = 2;
    /**
     * Photo kind used both in the submit query and in runRunnableUpload. It has the same value,
     * 1001, as FILE_KIND in EquipBuildInspectItemAbnormal.
     */
    protected int FILE_KIND = 1001;
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Defaults to 0 when the intent has no ClientID, and it selects the photo records in the
     * submit query.
     */
    long ClientID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_build_inspect_equip_repair_edit);

        bllOn = new B_InspectTask();
        bllFile = new B_Photo_Sql(this);

        initView();
        initData();
    }

    private void initView() {
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopOp = (TextView) findViewById(R.id.txvTopOp);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);

        llDate = (LinearLayout) findViewById(R.id.llDate);
        llDate.setVisibility(View.GONE);

        btnMe = (Button) findViewById(R.id.btnMe);
        txtHouseName = (AutoCompleteTextView) findViewById(R.id.txtHouseName);
        txtName = (AutoCompleteTextView) findViewById(R.id.txtName);
        txtPhone = (AutoCompleteTextView) findViewById(R.id.txtPhone);
        txtAddress = (AutoCompleteTextView) findViewById(R.id.txtAddress);
        txtContent = (EditText) findViewById(R.id.txtContent);
        gvPhotos = (GridView) findViewById(R.id.gvPhotos);
    }

    @Override
    protected void onResume() {
        super.onResume();

        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setMeInfo();
            }
        });

        // The picker stores its choice in LocalStoreSingleton, and onActivityResult reads the name
        // back from there rather than from the result intent.
        txtHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPrecinct = new Intent(EquipBuildInspectEquipRepairEdit.this,
                        SettingPrecinctActivity.class);
                startActivityForResult(intentPrecinct, WIN_MODEL_SELECT_Project);
            }
        });

        // adp exists only when initData built the grid; without it gvPhotos has no adapter and no
        // items to click.
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PhotoShowViewActivity.setPaperSource(adp.getFileNames().get(position));
                Intent mIntent = new Intent(EquipBuildInspectEquipRepairEdit.this, PhotoShowViewActivity.class);
                startActivityForResult(mIntent, EDIT_PICTURE);
            }
        });

        txvTopOp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows its toast and stops
                // the submit.
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    toastShow("请选择房产项目!", 0);
                } else if (txtName.getText().toString().isEmpty()) {
                    toastShow("请输入委托人姓名!", 0);
                } else if (txtPhone.getText().toString().isEmpty()) {
                    toastShow("请输入联系号码!", 0);
                } else if (txtContent.getText().toString().isEmpty()) {
                    toastShow("请输入维修内容!", 0);
                } else {
                    // For example, with ClientID 5 the filter is " and ClientTableID in(5) and
                    // FileKind in(1001) and IsUpload=0 ".
                    pe = bllFile.GetByQuery(
                            " and ClientTableID in(" + ClientID + ") and FileKind in(" + FILE_KIND + ") and IsUpload=0 ",
                            rc);
                    // pe must be loaded before this call because the upload hooks read it.
                    mHttpUpload.runRunnableUpload("正在上传新增保修", 1, FILE_KIND);
                }
            }
        });
    }

    private void initData() {
        txvTopTitle.setText("新增报修");
        txvTopOp.setText("提交");

        Intent mIntent = getIntent();
        Site = mIntent.getStringExtra("Site");
        Content = mIntent.getStringExtra("Content");
        PhotoPath = mIntent.getStringExtra("PhotoPath");
        PhotoPaths = mIntent.getStringArrayListExtra("PhotoPaths");
        ClientID = mIntent.getLongExtra("ClientID", 0);

        // Runs after Content is read so that txtContent gets the intent's text.
        setMeInfo();

        // The grid is built only when PhotoPath is non-empty, and a non-empty PhotoPaths list
        // takes its place. For PhotoPath "a" and PhotoPaths [b, c], only b and c are shown.
        if (PhotoPath != null && !PhotoPath.isEmpty()) {
            adp = new GridImageAdapter(this, new ArrayList<String>(), new ArrayList<Integer>(), 80, 80);
            if (PhotoPaths != null && PhotoPaths.size() > 0) {
                for (String item : PhotoPaths) {
                    adp.addOneItem(item);
                }
            } else {
                adp.addOneItem(PhotoPath);
            }
            gvPhotos.setAdapter(adp);
        }

    }

    /**
     * Also runs when btnMe is clicked, so it overwrites any edits: the address is cleared and the
     * content is reset to the intent's Content.
     */
    private void setMeInfo() {
        if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
            txtHouseName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        } else {
            txtHouseName.setText("");
        }
        txtName.setText(LocalStoreSingleton.getInstance().getUserName());
        // When the stored phone equals this fixed text, the phone field is left blank.
        if (LocalStoreSingleton.getInstance().getMobilePhone().equals("未设置手机账号")) {
            txtPhone.setText("");
        } else {
            txtPhone.setText(LocalStoreSingleton.getInstance().getMobilePhone());
        }
        txtAddress.setText("");
        txtContent.setText(Content);
    }

    /**
     * Only the first photo record's FileName goes into the request, so with three records only
     * pe.get(0) is sent, and with none an empty name is sent.
     */
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        String fileName = "";
        if (pe.size() > 0) {
            fileName = pe.get(0).FileName;
        }
        List lstSave = new ArrayList();
        lstSave.add(new ServicesE(LocalStoreSingleton.getInstance().getPrecinctID(), txtPhone.getText().toString(),
                txtAddress.getText().toString(), txtContent.getText().toString(),
                LocalStoreSingleton.getInstance().getUserId(), txtName.getText().toString(),
                fileName));

        return lstSave;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // The request built from lstSave is sent synchronously, and its response is returned to
        // the upload flow.
        BaseRequestBean baseRequestBean = bllOn.reCheck_Save(lstSave);
        return mHttpTask.doSyncRequest(baseRequestBean);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE mReturnCodeEntity) {
        return pe;
    }

    /**
     * Puts BusinessID into a RESULT_OK intent for the caller, then defers to the base callback.
     */
    @Override
    public ReturnCodeE Upload_CallBack(List lstSave, long BusinessID) {
        Intent intent = new Intent();
        intent.putExtra("BusinessID", BusinessID);
        setResult(RESULT_OK, intent);
        return super.Upload_CallBack(lstSave);
    }

    /**
     * Shows the returned code text, dismisses the progress dialog and closes the screen.
     */
    @Override
    public void onUpload_Succ(String code) {
        toastShow(code, 500);
        dialogDismiss();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the precinct picker updates the house name. Focus is cleared
        // afterwards.
        if (resultCode == 1) {
            if (requestCode == WIN_MODEL_SELECT_Project) {
                txtHouseName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
                if (txtHouseName.hasFocus()) {
                    txtHouseName.clearFocus();
                }
            }
        }
    }

}
