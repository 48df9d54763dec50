/*
 * Shows how many contacts are on the device and how many are backed up on the server, and copies
 * contacts in either direction. Each resume reads the device contacts into lstContact and sends a
 * count request, whose reply onHttpSuccess writes to the cloud count label. The upload and
 * download icons start the inherited mHttpUpload runner with downUpSize, and that runner calls
 * back into the Upload_ and Down_ methods below. Upload_GetList stamps lstContact for sending,
 * while Down_GetIDList turns the cloud count into page indexes that Down_GetList fetches and
 * Down_Save merges into local storage. The two success callbacks refresh the counts and dismiss
 * the dialog.
 */
package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.contact.B_Contact;
import com.brirador.wygljava.agent.data.bean.contact.B_Contact_Local;
import com.brirador.wygljava.agent.data.entity.common.ContactE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 通讯录备份
 */
public class ContactBackupActivity extends BaseActivityUpload {

    /**
     * Result state shared by onHttpSuccess and Down_Save; a reply code other than "-999" or "0000"
     * leaves the value from the previous reply in place.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private ImageView imvContactUpload;
    private TextView txvContactCloudCount;
    private TextView txvContactDeviceCount;
    private ImageView imvContactDownload;
    private LinearLayout lnlNoPermission;
    private LinearLayout lnlNoPermission2;
    private Button btnSure;
    private Button btnSure2;

    private AlphaAnimation anim;

    /**
     * Last known counts, which the click handlers and onDown_Succ read later.
     */
    private int deviceCount;
    private int cloudCount;

    private B_Contact_Local bllOff;
    private B_Contact bllOn;

    /**
     * Device contacts as last read; uploads send this list, and downloads merge against it.
     */
    private List<ContactE> lstContact;

    /**
     * Batch size passed to both runners, and also the page size used for downloads.
     */
    private int downUpSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_contact_backup);

        bllOff = new B_Contact_Local(this);
        bllOn = new B_Contact();
        initView();

        // Data is not loaded here because onResume does it on every return to the screen.
        showLoadingMessage();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) this.findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) this.findViewById(R.id.txvTopTitle);
        txvContactCloudCount = (TextView) this.findViewById(R.id.txvContactCloudCount);
        txvContactDeviceCount = (TextView) this.findViewById(R.id.txvContactDeviceCount);
        imvContactUpload = (ImageView) this.findViewById(R.id.imvContactUpload);
        imvContactDownload = (ImageView) this.findViewById(R.id.imvContactDownload);
        lnlNoPermission = (LinearLayout) this.findViewById(R.id.lnlNoPermission);
        lnlNoPermission2 = (LinearLayout) findViewById(R.id.lnlNoPermission2);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure2 = (Button) findViewById(R.id.btnSure2);

        txvTopTitle.setText("通讯录备份");

        // One fade-out shared by both permission panels; its end listener hides them both.
        anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
    }

    private void initData() {
        deviceCount = bllOff.getContactCount();

        // A count of zero shows the no-permission panel in place of a list.
        if (deviceCount > 0) {
            lnlNoPermission.setVisibility(View.GONE);
        } else {
            lnlNoPermission.setVisibility(View.VISIBLE);
        }
        txvContactDeviceCount.setText(deviceCount + "");
        lstContact = bllOff.getContactInfo();
        // Sends a request for the server-side count, which is answered asynchronously in
        // onHttpSuccess.
        runRunnable();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so device and cloud counts are reread each time the screen comes
        // back.
        initData();

        lnlTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactBackupActivity.this.finish();
            }
        });

        imvContactUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading is refused when the device count read in initData is zero or below.
                if (deviceCount <= 0) {
                    toastShow("您没有联系人", 0);
                } else {
                    mHttpUpload.runRunnableUpload("正在备份通讯录", downUpSize, 0);
                }
            }
        });

        imvContactDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHttpUpload.runRunnableDownload("正在获取数据", downUpSize);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnlNoPermission.startAnimation(anim);
            }
        });

        btnSure2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnlNoPermission2.startAnimation(anim);
            }
        });

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnlNoPermission.setVisibility(View.GONE);
                lnlNoPermission2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void runRunnable() {
        BaseRequestBean requestBean = new BaseRequestBean();
        B_Contact bll = new B_Contact();
        requestBean.t = bll;
        // Only the count request is built here, on a fresh B_Contact, and not the contact data.
        requestBean.Data = bll.getContactCount();
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }

        // Only a "0000" reply sets a positive code; "-999" or a stale failure shows its summary as
        // a toast.
        if (rc.Code > 0) {
            // Of the replies handled here, only the one tagged "9102" is read for RowCounts, taken
            // from the first record.
            if (appCode.equals("9102")) {
                List responseDatas = responseData.Record;

                if (responseDatas != null) {
                    JSONObject jsonData = (JSONObject) responseDatas.get(0);
                    cloudCount = jsonData.getInteger("RowCounts");
                    txvContactCloudCount.setText(cloudCount + "");
                }
            }
        } else {
            toastShow(rc.Summary, 0);
        }
    }

    @Override
    public List Upload_GetList(ReturnCodeE returnCode) {
        // One UUID is generated per call, so every contact in the list gets the same GUID, user id
        // and backup time.
        UUID uuid = UUID.randomUUID();
        for (ContactE contact : lstContact) {
            contact.GUID = uuid.toString();
            contact.BackUpUserID = LocalStoreSingleton.getInstance().getUserId();
            contact.BackUpDate = DataUtils.getNowToFormatLong();
        }
        return lstContact;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        BaseRequestBean rb = bllOn.contactUpload(lstSave);
        return mHttpTask.doSyncRequest(rb);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE returnCode) {
        return new ArrayList<>();
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return new ReturnCodeE();
    }

    @Override
    public void onUpload_Succ(String msg) {
        runRunnable();
        toastShow(msg, 500);
        dialogDismiss();
    }

    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE returnCode) {
        BaseRequestBean rb = new BaseRequestBean();
        B_Contact bll = new B_Contact();
        rb.t = bll;
        rb.Data = bll.getContactCount();

        BaseResponseData responseData = mHttpTask.doSyncRequest(rb);

        // Reset so that a failed count request produces an empty index list below.
        cloudCount = 0;

        if (responseData.isSuccess()) {
            cloudCount = ((JSONObject) responseData.Record.get(0)).getInteger("RowCounts");

            // This runs off the UI thread, so the label update is posted to mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    txvContactCloudCount.setText(cloudCount + "");
                }
            });
        } else {
            returnCode.Code = -9010;
            returnCode.Summary = responseData.NWErrMsg;
        }

        List<JSONObject> lstInfo = new ArrayList<>();
        // Builds one entry per cloud contact, tagged with its page. For example, with cloudCount
        // 25 and downUpSize 10, entries 0–9 get page 0, entries 10–19 get page 1 and entries 20–24
        // get page 2.
        for (int i = 0; i < cloudCount; i++) {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("PageIndex", i / downUpSize);
            lstInfo.add(jsonInfo);
        }
        return lstInfo;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE returnCode) {
        // Only the first entry's page index is read, and that whole page of downUpSize records is
        // requested.
        JSONObject jsonInfo = lstID.get(0);
        int pageIndex = jsonInfo.getInteger("PageIndex");

        BaseRequestBean rb = new BaseRequestBean();
        B_Contact bll = new B_Contact();
        rb.t = bll;
        rb.Data = bll.contactDownload(downUpSize, pageIndex);

        BaseResponseData responseData = mHttpTask.doSyncRequest(rb);
        if (!responseData.isSuccess()) {
            returnCode.Code = -9010;
            returnCode.Summary = responseData.NWErrMsg;
        }
        // On failure the reply's Record is still returned, alongside the error code set in
        // returnCode.
        return responseData.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lst) {
        // Each downloaded record is parsed into a ContactE and saved against the current local
        // list.
        for (ContactE contact : JSON.parseArray(lst.toString(), ContactE.class)) {
            ContactE local = bllOff.saveContact(lstContact, contact);
            // A returned local match is dropped from lstContact, so later records in the batch
            // cannot match it again.
            if (local != null)
                lstContact.remove(local);
        }
        // Returns the shared rc as it was last set by onHttpSuccess.
        return rc;
    }

    @Override
    public void onDown_Succ(String msg) {
        // Rereads local storage so that the list and the count include the contacts just saved.
        lstContact = bllOff.getContactInfo();
        deviceCount = bllOff.getContactCount();
        txvContactDeviceCount.setText(deviceCount + "");

        // When the cloud has contacts but the device still reports none, the second permission
        // panel is shown in place of the success toast.
        if (cloudCount > 0 && deviceCount <= 0) {
            lnlNoPermission2.setVisibility(View.VISIBLE);
        } else {
            toastShow(msg, 500);
        }
        dialogDismiss();
    }
}
