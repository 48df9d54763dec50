/*
 * Lets the user edit the collaborators on a service order and the work hours of each, then submits
 * them and returns the names and total hours to the caller. Startup binds views, reads the intent
 * extras, attaches the adapter to mData and requests the existing list. The reply fills mData and
 * puts the current user first if they are absent. New people come back from TaskUserSelect and are
 * added only if their UserID is not already listed. mData is the list handed to StaffHoursAdapter,
 * so changes here show after notifyDataSetChanged. The adapter reports hour edits through Changed,
 * which keeps allUserTime current. Submission runs on a worker thread and reports back through the
 * handler.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.StaffHoursAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_StaffHours;
import com.brirador.wygljava.agent.data.entity.service.PostStaffHoursBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StaffHoursActivity extends BaseActivityUpload implements StaffHoursAdapter.OnNumChanged {

    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.lv_StaffHours)
    ListView listView;
    @BindView(R.id.btnOK)
    Button btnOk;
    @BindView(R.id.tvAllTime)
    TextView tvAllTime;

    private StaffHoursAdapter staffHoursAdapter;
    /**
     * Read once, when the activity object is constructed, from LocalStoreSingleton.
     */
    private int userId = LocalStoreSingleton.getInstance().getUserId();
    private String userName = LocalStoreSingleton.getInstance().getUserName();
    private String PreInterfaceID;
    /**
     * This same list instance is given to the adapter, so it must be mutated in place, never
     * reassigned.
     */
    private ArrayList<PostStaffHoursBean> mData = new ArrayList<>();
    private long ServiceID;
    /**
     * A scratch flag reused by both the list load and the user-select result; each writer sets it
     * before reading it.
     */
    private boolean isUserID = false;
    /**
     * Unrounded sum of everyone's WorkHours, recomputed in Changed and returned to the caller;
     * stays 0.0 if Changed is never called.
     */
    private double allUserTime;

    private static final int REQUEST_CODE_USER_SELECT = 100;
    private Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_staff_hours);
        // Binding must come before initData, which already uses titleView, tvAllTime and btnOk.
        bind = ButterKnife.bind(this);
        initData();
        initListView();
        initListener();
        // Runs after initListView so the adapter exists when the reply adds rows to mData.
        getListData(ServiceID);
    }

    private void initData() {
        PreInterfaceID = getIntent().getStringExtra("PREINTERFACE_ID");
        // -9999 stands in when the caller passes no SERVICE_ID.
        ServiceID = getIntent().getLongExtra("SERVICE_ID", -9999);
        tvAllTime.setText("共计：0.00小时");
        titleView.setTitle("人员工时")
                .setRightText("确定")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mData != null && mData.size() > 0) {
                            runStaffHours(mData);
                        } else {
                            ToastUtil.show("请选择协作人员");
                        }
                    }
                });
        // When PreInterfaceID contains "27", both the add button and the title's confirm text are
        // hidden, leaving no way to add staff or submit from this screen.
        if (PreInterfaceID.contains("27")) {
            btnOk.setVisibility(View.GONE);
            titleView.hintRightText();
        }
    }

    private void initListView() {
        mData.clear();
        staffHoursAdapter = new StaffHoursAdapter(this, PreInterfaceID, mData, this);
        listView.setAdapter(staffHoursAdapter);
    }

    private void initListener() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(StaffHoursActivity.this, TaskUserSelect.class);
                i.putExtra("isUserSelect", true);
                startActivityForResult(i, REQUEST_CODE_USER_SELECT);
            }
        });
    }

    private void getListData(long ServiceID) {
        // The loading dialog opened here is closed in onHttpFinish.
        showLoadingMessage();
        BaseRequestBean<B_StaffHours> body = new BaseRequestBean<>();
        B_StaffHours hours = new B_StaffHours();
        body.t = hours;
        body.Data = hours.getListData(ServiceID);
        mHttpTask.doRequest(body);
    }

    /**
     * 删除协作人员
     */
    public void getDelData(final long CotorsId) {
        new AlertDialog.Builder(this)
                .setTitle("确定移除该协作人")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoadingMessage();
                        BaseRequestBean<B_StaffHours> body = new BaseRequestBean<>();
                        B_StaffHours hours = new B_StaffHours();
                        body.t = hours;
                        body.Data = hours.getDelData(CotorsId);
                        mHttpTask.doRequest(body);
                    }
                }).show();
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String ServiceID) {
        super.onHttpSuccess(responseData, ServiceID);
        // This ServiceID parameter is the request id string and shadows the field; this.ServiceID
        // below is the order id from the intent.
        if (ServiceID.equals("252008")) {
            //添加所有成员
            List<PostStaffHoursBean> userData = JSON.parseArray(responseData.Record.toString(), PostStaffHoursBean.class);
            // Example: a reply of users [A, B] without the current user gives mData = [self, A,
            // B], with self at 0.0 hours. A reply that already contains the user is appended
            // unchanged. An empty reply gives mData = [self].
            if (userData.size() > 0) {
                //协作人员里有自己
                for (int i = 0; i < userData.size(); i++) {
                    if (userData.get(i).UserID == userId) {
                        isUserID = true;
                    }
                }
                if (isUserID) {
                    // Appends rather than replaces, relying on initListView having cleared mData.
                    mData.addAll(userData);
                } else {
                    // 协作人员里不包含自己添加自己到第一条
                    PostStaffHoursBean userBean = new PostStaffHoursBean();
                    userBean.UserName = userName;
                    userBean.UserID = userId;
                    userBean.ServiceID = this.ServiceID;
                    userBean.WorkHours = 0.0;
                    mData.add(userBean);
                    mData.addAll(userData);
                }
            } else {
                userData.clear();
                PostStaffHoursBean userBean = new PostStaffHoursBean();
                userBean.UserName = userName;
                userBean.UserID = userId;
                userBean.ServiceID = this.ServiceID;
                userBean.WorkHours = 0.0;
                mData.add(userBean);
            }
            staffHoursAdapter.notifyDataSetChanged();
        } else if (ServiceID.equals("252010")) {
            ToastUtil.show("移除协作人成功!");
            staffHoursAdapter.removeDate();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Closes the loading dialog for every finished request, whatever its outcome.
        dialogDismiss();
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String NWApiCode) {
        super.onHttpFailure(responseData, NWApiCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_USER_SELECT && resultCode == RESULT_OK) {
            // Reset, because the load may have left it true.
            isUserID = false;
            int addUserID = data.getIntExtra("UserID", 0);
            String addUserName = data.getStringExtra("UserName");
            // Duplicate check by UserID. Example: with ids [5, 7], picking 7 shows the "already
            // exists" toast; picking 9 appends a row with 0.0 hours.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).UserID == addUserID) {
                    isUserID = true;
                }
            }
            if (!isUserID) {
                //协作人员里不包含这个人就添加
                PostStaffHoursBean staffHoursBean = new PostStaffHoursBean();
                staffHoursBean.UserID = addUserID;
                staffHoursBean.UserName = addUserName;
                staffHoursBean.ServiceID = ServiceID;
                staffHoursBean.WorkHours = 0.0;
                mData.add(staffHoursBean);
                staffHoursAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show("协作人已存在!");
            }
        }
    }

    /**
     * Receives the worker thread's outcome: what 2 is success and closes the screen with a result;
     * what 3 is failure and shows the error text in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    dialogDismiss();
                    setResultActivity();
                    break;
                case 3:
                    dialogDismiss();
                    ToastUtil.show((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 接口提交
     *
     * @param arrayList
     */
    private void runStaffHours(final ArrayList<PostStaffHoursBean> arrayList) {
        showLoadingMessage();
        // doSyncRequest blocks, so it runs on a new thread; the result is only reported back
        // through handler messages, never by touching views here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // arrayList is mData itself, so the submitted rows are exactly the ones on screen.
                BaseRequestBean<B_StaffHours> body = new B_StaffHours().getStaffHours(arrayList);
                BaseResponseData result = mHttpTask.doSyncRequest(body);
                if (result.isSuccess()) {
                    LogUtil.i("------>成功" + result.NWRespCode);
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    LogUtil.i("------>失败" + result.NWErrMsg);
                    msg.what = 3;
                    msg.obj = result.NWErrMsg;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 返回上个页面
     */
    private void setResultActivity() {
        // Names are joined with a trailing space each, e.g. [A, B] becomes "A B ".
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < mData.size(); i++) {
            bf.append(mData.get(i).UserName + " ");
        }
        Intent intent = new Intent();
        intent.putExtra("STAFF_HOURS_USER", bf.toString());
        // Sends the last total computed by Changed, not a fresh sum of mData.
        intent.putExtra("STAFF_HOURS_TIME", allUserTime);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @Override
    public void Changed(ArrayList<PostStaffHoursBean> mListNum) {
        // The sum restarts from zero on each call. Example: rows of 1.5 and 2.25 give allUserTime
        // 3.75, which is passed to Utils.getRound with 2 digits for the label.
        allUserTime = 0.00;
        for (int i = 0; i < mListNum.size(); i++) {
            allUserTime += mListNum.get(i).WorkHours;
        }
        tvAllTime.setText("共计：" + Utils.getRound(allUserTime, 2) + "小时");
    }
}
