/*
 * Lets the user pick handlers for a service flow step and returns them to the calling screen.
 * Candidate users are loaded from the server into a checkbox list. A separate grid holds users
 * added by hand, with an add tile kept at its end. initData reads the flow parameters and any
 * preselected users from the launching intent, sends the request and builds both adapters. Grid
 * entries come back from the user or department pickers in onActivityResult. On confirm, IDs and
 * names from both sources (only the grid in turn mode) are joined with commas and returned with
 * the advice text via setResult.
 */
package com.brirador.wygljava.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceUserE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择处理人页面
 */
public class ServiceChooseUser extends com.brirador.wygljava.activity.BaseActivity {
    /**
     * 带入参数：isSingle : true or false
     */
    public static final String EXTRA_IS_SINGLE = "isSingle";

    /**
     * Key whose value matches the literal "isTurn" read in initData; in turn mode only grid users
     * are returned, the top select-all bar is hidden and added users must share one department.
     */
    public static final String EXTRA_IS_TURN = "isTurn";


    /**
     * Comma-separated IDs of users to preload into the grid; entry i pairs with entry i of
     * EXTRA_USER_NAMES, and the whole extra is ignored when the two counts differ.
     */
    public static final String EXTRA_USER_IDS = "extra_user_ids";

    /**
     * Comma-separated names matching EXTRA_USER_IDS position by position.
     */
    public static final String EXTRA_USER_NAMES = "extra_user_names";


    /**
     * Read from the "isNext" extra in initData; it only toggles the advice panel, while the advice
     * text is returned on confirm either way.
     */
    private boolean isNext = false;//true 时显示处理意见

    /**
     * Also enforced across both adapters: checking a list row or adding a grid user clears every
     * earlier pick first.
     */
    private boolean isSingle = false;//指派人的选择方法 true : 单选  false :多选

    /**
     * Read from the "isTurn" extra in initData.
     */
    private boolean isTurn = false;//转交单独处理

    /**
     * Set at the end of initData from the application; list rows read it in getView to restyle the
     * type label.
     */
    private boolean isHd;
    // ~ Field
    // --------------------------------------------------------------------------------------------
    private LinearLayout lnlTopBack, lnlTopOp, lylt_top;// 后退/确定/顶部栏
    /**
     * Hidden when app setting index 40 equals 1, but turn mode re-shows it because that check runs
     * later in initData.
     */
    private LinearLayout lnlChoose;
    /**
     * Shown only when isNext is true.
     */
    private LinearLayout lnlAdvice;//处理意见
    private TextView txvTopTitle;       // 页面Title
    private RelativeLayout rtlServiceUserAll;
    private CheckBox ckbServiceUserAll;
    private TextView txvServiceUserAll;
    private EditText edtAdvice;
    private FullSizeListView lsvUsers;
    private FullSizeGridView gvUsers;
    /**
     * Replaced with a new instance each time server results arrive, so code that reaches the list
     * through this field always sees the latest adapter.
     */
    lsvUsersAdapter lsvAdp;
    /**
     * Created once in initData; its backing list ends with the add tile.
     */
    gvUsersAdapter gvAdp;
    /**
     * FlowID, CurrStepID, IsGetCurrStepUser, PrecinctID and CustomerRoomID come from intent extras
     * and default to 0; they are sent unchanged as the server request parameters.
     */
    private long FlowID;
    private int CurrStepID;
    private int IsGetCurrStepUser;
    private long PrecinctID;
    private long CustomerRoomID;

    /**
     * Request codes that tell the user picker and department picker results apart in
     * onActivityResult.
     */
    private final int SELECTUSER = 10;
    private final int SELECT_DEPARTMENT = 11;

    /**
     * Shared verdict for server responses; a response code other than "-999" or "0000" leaves Code
     * as it was from an earlier response or from ReturnCodeE's own initial value.
     */
    ReturnCodeE rc = new ReturnCodeE();
    B_Service bllOn = new B_Service();
    /**
     * Built when the activity is constructed, so it posts to the main thread; the parsing thread
     * uses it to hand results back to the views.
     */
    Handler handler = new Handler();

    /**
     * Backing list for every lsvUsersAdapter created here; it is cleared and refilled only in the
     * runnable posted through handler.
     */
    List<ServiceUserE> lstServiceUserE = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_choose_user);
        // 初期化UI
        initView();
        // 初期化UI and Data
        initData();
    }

    // ********************************************************************************************
    // # View Initialize
    // ********************************************************************************************
    /**
     * 初期化View
     */
    private void initView() {
        // Top Bar
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        lylt_top = (LinearLayout) findViewById(R.id.lylt_top);
        lnlChoose = (LinearLayout) findViewById(R.id.lnlChoose);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("");
        rtlServiceUserAll = (RelativeLayout) findViewById(R.id.rtlServiceUserAll);
        ckbServiceUserAll = (CheckBox) findViewById(R.id.ckbServiceUserAll);
        txvServiceUserAll = (TextView) findViewById(R.id.txvServiceUserAll);
        edtAdvice = (EditText) findViewById(R.id.edtAdvice);
        lnlAdvice = (LinearLayout) findViewById(R.id.lnlAdvice);
        lsvUsers = (FullSizeListView) findViewById(R.id.lsvUsers);
        gvUsers = (FullSizeGridView) findViewById(R.id.gvUsers);
    }

    /**
     * 初期化Data
     */
    private void initData() {
        // 取得ID
        Intent intent = getIntent();
        txvTopTitle.setText(intent.getStringExtra("title"));
        // 流程ID
        FlowID = intent.getLongExtra("FlowID", 0);
        // 当前步骤ID
        CurrStepID = intent.getIntExtra("CurrStepID", 0);
        PrecinctID = intent.getLongExtra("PrecinctID", 0);
        CustomerRoomID = intent.getLongExtra("HouseID", 0);
        IsGetCurrStepUser = intent.getIntExtra("IsGetCurrStepUser", 0);
        isNext = intent.getBooleanExtra("isNext", false);
        isSingle = intent.getBooleanExtra("isSingle", false);
        isTurn = intent.getBooleanExtra("isTurn", false);
        // 取得步骤人员
        runRunnable();
        // The list adapter wraps the still-empty shared list; the response handler later refills
        // it and installs a fresh adapter.
        lsvAdp = new lsvUsersAdapter(this, lstServiceUserE);


        lsvUsers.setAdapter(lsvAdp);

        // The grid adapter's constructor appends the add tile to this same list, so preloaded
        // users always sit before it.
        List<ServiceUserE> gvUserList = new ArrayList<>();
        try {
            if (intent.hasExtra(EXTRA_USER_IDS)) {
                String ids = intent.getStringExtra(EXTRA_USER_IDS);
                String names = intent.getStringExtra(EXTRA_USER_NAMES);
                // 处理人ids和处理人names默认按照,分割处理
                if (!TextUtils.isEmpty(ids)) {
                    // Example: ids "12,,34" with names "Li,,Wang" give two users and skip the
                    // blank middle slot; ids "12,34" with names "Li" add nothing because the
                    // lengths differ. A missing names extra throws here and is absorbed by the
                    // catch below.
                    String[] idsArray = ids.split(",");
                    String[] namesArray = names.split(",");
                    if (idsArray.length == namesArray.length) {
                        for (int i = 0; i < idsArray.length; i++) {
                            if (TextUtils.isEmpty(idsArray[i].trim())) {
                                continue;
                            }
                            ServiceUserE mUse = new ServiceUserE();
                            // The ID is parsed untrimmed, so an entry like " 34" throws
                            // NumberFormatException; the catch below then stops the loop, keeping
                            // users added before it.
                            mUse.UserID = Integer.valueOf(idsArray[i]);
                            mUse.UserName = namesArray[i];
                            gvUserList.add(mUse);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // From here gvAdp owns gvUserList and appends the add tile to it.
        gvAdp = new gvUsersAdapter(this, gvUserList);
        gvUsers.setAdapter(gvAdp);

        if (isNext) {
            lnlAdvice.setVisibility(View.VISIBLE);
        } else {
            lnlAdvice.setVisibility(View.GONE);
        }

        // Select-all makes no sense with single choice, so its row is removed.
        if (isSingle) {
            rtlServiceUserAll.setVisibility(View.GONE);
        }
        // This check must come before the turn-mode block, which overrides it by showing lnlChoose
        // again.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(40) == 1) {
            lnlChoose.setVisibility(View.GONE);
        }
        if (isTurn) {
            lylt_top.setVisibility(View.GONE);
            lnlChoose.setVisibility(View.VISIBLE);
        }
        // Read after the adapters are built; this still takes effect because getView runs later,
        // when the list lays out.
        isHd = GlobalApplication.getInstance().isPackageHengDa(this);
    }

    // ********************************************************************************************
    // # OnClick Listener
    // ********************************************************************************************
    @Override
    protected void onResume() {
        // Listeners are attached on every resume, each time replacing the previous ones on the
        // same views.
        super.onResume();
        // 后退按钮点击事件
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 确定按钮点击事件
        lnlTopOp.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each adapter returns entries that each end in a comma, so the two strings join
                // cleanly. Example: list gives "5," and grid gives "7," for "5,7,"; the substrings
                // below drop the final comma to send "5,7".
                String Users = "";
                String Names = "";
                if (isTurn) {
                    Users = gvAdp.getSelectedUsersID();
                } else {
                    Users = lsvAdp.getSelectedUsersID() + gvAdp.getSelectedUsersID();
                }
                if (isTurn) {
                    Names = gvAdp.getSelectedUsersName();
                } else {
                    Names = lsvAdp.getSelectedUsersName() + gvAdp.getSelectedUsersName();
                }
                // Names is non-empty whenever Users is, because each selected entry adds one comma
                // to both, so both substrings are safe after this check.
                if (Users.isEmpty()) {
                    toastShow("请选择处理人", 0);
                    return;
                }
                Intent mIntent = new Intent();
                // Users, names and Advice are the result extras the caller reads back.
                mIntent.putExtra("Users", Users.substring(0, Users.length() - 1));
                mIntent.putExtra("names", Names.substring(0, Names.length() - 1));
                // Advice is sent even when the advice panel is hidden.
                mIntent.putExtra("Advice", edtAdvice.getText().toString().trim());
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        // Tapping the row flips select-all and applies the new state to every list checkbox.
        rtlServiceUserAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ckbServiceUserAll.isChecked()) {
                    ckbServiceUserAll.setChecked(false);
                    lsvAdp.unSelectAll();
                } else {
                    ckbServiceUserAll.setChecked(true);
                    lsvAdp.selectAll();
                }
            }
        });

        // The listener returns true for every event, so the checkbox never toggles itself; it
        // flips exactly once on ACTION_UP, mirroring the row click.
        ckbServiceUserAll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (ckbServiceUserAll.isChecked()) {
                        ckbServiceUserAll.setChecked(false);
                        lsvAdp.unSelectAll();
                    } else {
                        ckbServiceUserAll.setChecked(true);
                        lsvAdp.selectAll();
                    }
                }
                return true;
            }

        });

        // Any tile opens the choice dialog; the department branch works from any tile, but the
        // user picker opens only from the trailing add tile.
        gvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showConfirmDialog("提示"
                        , "请选择指派人或者部门", "指派部门", "指派人"
                        , false, new OnDialogListener() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(ServiceChooseUser.this, DepartmentSelectActivity.class);
                                intent.putExtra("IsAllowNoChoice", true);
                                intent.putExtra("isUserSelect", true);
                                startActivityForResult(intent, SELECT_DEPARTMENT);
                            }

                            @Override
                            public void cancel() {
                                if (position == gvAdp.getCount() - 1) {
                                    Intent intent = new Intent(ServiceChooseUser.this, TaskUserSelect.class);
                                    intent.putExtra("isUserSelect", true);
                                    startActivityForResult(intent, SELECTUSER);
                                }
                            }
                        });
            }
        });

        // The add tile (last position) cannot be removed; returning true consumes the long press
        // so no item click follows.
        gvUsers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position < gvAdp.getCount() - 1) {
                    showConfirmDialog(
                            "提醒",
                            "确定要删除该项吗？",
                            new OnDialogListener() {

                                @Override
                                public void confirm() {
                                    gvAdp.RemoveOneItem(position);
                                    gvAdp.notifyDataSetChanged();
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
                return true;
            }
        });
    }

    /**
     * Shows a loading message and sends the server request built from the flow fields through the
     * inherited mHttpTask. The result arrives in onHttpSuccess with its app code.
     */
    private void runRunnable() {
        // 显示进度
        showLoadingMessage();
        BaseRequestBean mBaseRequestBean = new BaseRequestBean();
        B_Service bServiceDetail = new B_Service();
        mBaseRequestBean.t = bServiceDetail;

        mBaseRequestBean.Data = bServiceDetail.getServiceUsers(FlowID, CurrStepID, PrecinctID, CustomerRoomID, IsGetCurrStepUser);
        mHttpTask.doRequest(mBaseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Only "-999" and "0000" change rc; a failure summary is taken from NWErrMsg and toasted
        // below.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }
        // Any non-positive code stops processing after the toast, so the list keeps its previous
        // contents.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
            return;
        }
        // Only the response with this app code fills the user list.
        if (appCode.equals("602004")) {
            final List qRecord = responseData.Record;
            // Both record fields must be present; otherwise select-all is disabled and labelled
            // "无" while the list stays empty.
            if (qRecord == null || responseData.records == null) {
                rtlServiceUserAll.setEnabled(false);
                ckbServiceUserAll.setEnabled(false);
                txvServiceUserAll.setText("无");
            } else {
                // Records are parsed on the worker thread. The shared list is cleared, refilled
                // and handed to the adapter on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 最多取前100条
                        int maxSize = qRecord.size() > 100 ? 100 : qRecord.size();
                        final List<ServiceUserE> parsed = new ArrayList<>();
                        for (int i = 0; i < maxSize; i++) {
                            // Each record is expected to be a fastjson JSONObject; it is written
                            // back to JSON text and parsed into a ServiceUserE.
                            String strJson = ((JSONObject) qRecord.get(i)).toJSONString();
                            ServiceUserE item = JSON.parseObject(strJson, ServiceUserE.class);
                            parsed.add(item);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                lstServiceUserE.clear();
                                lstServiceUserE.addAll(parsed);
                                // A new adapter is installed instead of notifying the old one,
                                // which also repoints lsvAdp; the adapter methods that check
                                // lsvAdp then walk the freshly loaded rows.
                                lsvAdp = new lsvUsersAdapter(ServiceChooseUser.this, lstServiceUserE);
                                lsvUsers.setAdapter(lsvAdp);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the department ID as a string, which is parsed here; addOneItem then
        // applies its duplicate, department and single-choice rules before inserting.
        if (resultCode == RESULT_OK && requestCode == SELECTUSER) {
            ServiceUserE mServiceUserE = new ServiceUserE();
            mServiceUserE.UserID = data.getIntExtra("UserID", 0);
            mServiceUserE.UserName = data.getStringExtra("UserName");
            mServiceUserE.DepartmentID = Integer.valueOf(data.getStringExtra("DepartmentID"));
            gvAdp.addOneItem(mServiceUserE);
            gvAdp.notifyDataSetChanged();
        }
        if (resultCode == RESULT_OK && requestCode == SELECT_DEPARTMENT) {
            // In turn mode the grid is cleared first, so the department result replaces earlier
            // picks; otherwise it is merged, with duplicates dropped by addOneItem.
            List<BColleagueInfo> colleagueInfoList = (List<BColleagueInfo>) data.getSerializableExtra("bInfoList");
            if (isTurn) {
                gvAdp.RemoveAllItem();
            }
            for (BColleagueInfo bColleagueInfo : colleagueInfoList) {
                ServiceUserE mServiceUserE = new ServiceUserE();
                mServiceUserE.UserID = bColleagueInfo.UserId;
                mServiceUserE.UserName = bColleagueInfo.UserName;
                mServiceUserE.DepartmentID = Integer.valueOf(bColleagueInfo.DepartmentID);
                gvAdp.addOneItem(mServiceUserE);
            }
            // The grid is redrawn once after the whole batch rather than after each user.
            gvAdp.notifyDataSetChanged();
        }
    }

    /**
     * Checkbox list over the server candidates. Selection lives only in the row checkboxes, not in
     * the items, so the select and get methods read child views of lsvUsers by index and treat
     * child i as item i.
     */
    public class lsvUsersAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ServiceUserE> list;

        public lsvUsersAdapter(Context context, List<ServiceUserE> list) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Views are recycled through a ViewHolder, but both listeners are rebound on every call so
         * they act on the holder of the current row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.basic_list_item_service_users, null);
                holder.rtlServiceUser = (RelativeLayout) view.findViewById(R.id.rtlServiceUser);
                holder.ckbServiceUser = (CheckBox) view.findViewById(R.id.ckbServiceUser);
                holder.txvServiceUserName = (TextView) view.findViewById(R.id.txvServiceUserName);
                holder.txvServiceUserDepartment = (TextView) view.findViewById(R.id.txvServiceUserDepartment);
                holder.txvServiceNameForUserType = (TextView) view.findViewById(R.id.txvServiceNameForUserType);
                holder.txvUserServiceCount = (TextView) view.findViewById(R.id.txvUserServiceCount);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The styling is applied only when isHd is true and is never reset otherwise.
            if (isHd) {
                holder.txvServiceNameForUserType.setTextColor(getResources().getColor(R.color.Hd_blue));
                holder.txvServiceNameForUserType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            ServiceUserE item = (ServiceUserE) getItem(position);
            if (item != null) {
                holder.txvServiceUserName.setText(item.UserName);
                holder.txvServiceUserDepartment.setText(item.DepartmentName);
                holder.txvServiceNameForUserType.setText(item.Asign);
                holder.txvUserServiceCount.setText(String.valueOf(item.ProcessingCount));
                // The count shows only when positive and the company ID is not "197"; INVISIBLE
                // keeps its space so rows stay aligned.
                if (item.ProcessingCount > 0 && !"197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                    holder.txvUserServiceCount.setVisibility(View.VISIBLE);
                } else {
                    holder.txvUserServiceCount.setVisibility(View.INVISIBLE);
                }
            }

            // Unchecking needs nothing more. Checking in single mode first clears every list
            // checkbox and every grid user, leaving at most one pick overall.
            holder.rtlServiceUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (holder.ckbServiceUser.isChecked()) {
                        holder.ckbServiceUser.setChecked(false);
                    } else {
                        if (isSingle) {
                            unSelectAll();
                            gvAdp.RemoveAllItem();
                            gvAdp.notifyDataSetChanged();
                        }
                        holder.ckbServiceUser.setChecked(true);
                    }
                }
            });

            // Fires on every change, including those made by selectAll and unSelectAll, so the
            // select-all box always follows the rows.
            holder.ckbServiceUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateSelectStat();
                }
            });

            return view;
        }

        private class ViewHolder {
            public RelativeLayout rtlServiceUser;
            public CheckBox ckbServiceUser;
            public TextView txvServiceUserName;
            public TextView txvServiceUserDepartment;
            public TextView txvServiceNameForUserType;
            public TextView txvUserServiceCount;
        }

        /**
         * Each setChecked here triggers updateSelectStat, so the header is recomputed once per
         * row.
         */
        public void selectAll() {
            if (lsvAdp != null) {
                for (int i = 0; i < lsvAdp.getCount(); i++) {
                    CheckBox ck = (CheckBox) lsvUsers.getChildAt(i).findViewById(R.id.ckbServiceUser);
                    ck.setChecked(true);
                }
            }
        }

        public void unSelectAll() {
            if (lsvAdp != null) {
                for (int i = 0; i < lsvAdp.getCount(); i++) {
                    CheckBox ck = (CheckBox) lsvUsers.getChildAt(i).findViewById(R.id.ckbServiceUser);
                    ck.setChecked(false);
                }
            }
        }

        /**
         * The first unchecked row clears the header and stops; if no row is unchecked, including
         * an empty list, the header is checked. Example: rows checked, unchecked, checked give
         * false at the second row.
         */
        private void updateSelectStat() {
            if (lsvAdp != null) {
                for (int i = 0; i < lsvAdp.getCount(); i++) {
                    CheckBox ck = (CheckBox) lsvUsers.getChildAt(i).findViewById(R.id.ckbServiceUser);
                    if (!ck.isChecked()) {
                        ckbServiceUserAll.setChecked(false);
                        return;
                    }
                }
                ckbServiceUserAll.setChecked(true);
            }
        }

        /**
         * Example: items with IDs 5, 8 and 9 where 5 and 9 are checked return "5,9,".
         */
        public String getSelectedUsersID() {
            String selectUsers = "";
            if (lsvAdp != null) {
                for (int i = 0; i < lsvAdp.getCount(); i++) {
                    CheckBox ck = (CheckBox) lsvUsers.getChildAt(i).findViewById(R.id.ckbServiceUser);
                    if (ck.isChecked()) {
                        selectUsers += list.get(i).UserID + ",";
                    }
                }
            }
            return selectUsers;
        }

        /**
         * Walks rows in the same order as getSelectedUsersID, so the names pair with the IDs
         * position by position.
         */
        public String getSelectedUsersName() {
            String selectNames = "";
            if (lsvAdp != null) {
                for (int i = 0; i < lsvAdp.getCount(); i++) {
                    CheckBox ck = (CheckBox) lsvUsers.getChildAt(i).findViewById(R.id.ckbServiceUser);
                    if (ck.isChecked()) {
                        selectNames += list.get(i).UserName + ",";
                    }
                }
            }
            return selectNames;
        }
    }

    /**
     * Grid over the list passed in, which it changes in place. Its last element is always the add
     * tile with UserID -1: the constructor appends it, addOneItem inserts before it, and both
     * remove methods leave it in place.
     */
    public class gvUsersAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ServiceUserE> list;

        /**
         * The add tile is appended to the caller's list itself, not to a copy.
         */
        public gvUsersAdapter(Context context, List<ServiceUserE> list) {

            this.context = context;
            this.list = list;
            // 末尾的加号项
            ServiceUserE mServiceUserE = new ServiceUserE();
            mServiceUserE.UserID = -1;
            mServiceUserE.UserName = "";
            this.list.add(mServiceUserE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated each call, so the add tile's background never carries over
            // to a user tile.
            View view = LayoutInflater.from(context).inflate(R.layout.basic_grid_item_service_choose_user, null);
            TextView txvUser = (TextView) view.findViewById(R.id.txvUser);
            ServiceUserE item = (ServiceUserE) getItem(position);

            if (item.UserID != -1) {
                txvUser.setText(item.UserName);
            } else {
                txvUser.setText("");
                txvUser.setBackgroundResource(R.drawable.service_chooseuser_add);
            }

            return view;
        }

        /**
         * One pass checks every entry, including the add tile. A matching UserID is dropped
         * silently. In turn mode, any entry from another department whose DepartmentID is not
         * -9999 rejects the user with a toast, even when the same user appears further along the
         * list.
         */
        public void addOneItem(ServiceUserE suE) {
            for (ServiceUserE item : list) {
                if (item.UserID == suE.UserID) {
                    // 有重复的用户不加
                    return;
                }
                if (isTurn && item.DepartmentID != suE.DepartmentID && item.DepartmentID != -9999) {
                    toastShow("不能添加其它部门的人", 0);
                    return;
                }
            }
            // In single mode all list checks and grid users are cleared before inserting, so the
            // grid holds just this user; the caller redraws afterwards.
            if (isSingle) {
                lsvAdp.unSelectAll();
                gvAdp.RemoveAllItem();
                gvAdp.notifyDataSetChanged();
            }
            // Inserts just before the add tile: A, B, + (size 3) becomes A, B, new, +.
            list.add(list.size() - 1, suE);
        }

        /**
         * Example: with A, B, + the indexes 0 and 1 are removed and index 2 (the add tile) is
         * ignored.
         */
        public void RemoveOneItem(int index) {
            if (index < list.size() - 1) {// 不能删除 加号
                list.remove(index);
            }
        }

        /**
         * Removes size minus one items from the front: A, B, + loses two and leaves only +.
         */
        public void RemoveAllItem() {
            int size = list.size();
            for (int i = 0; i < size - 1; i++) {
                // 只能从第一个开始删除，不能删除加号
                list.remove(0);
            }
        }

        /**
         * Every grid entry except the trailing add tile counts as selected. Example: A(3), B(7), +
         * returns "3,7,".
         */
        public String getSelectedUsersID() {
            String selectUsers = "";
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    selectUsers += list.get(i).UserID + ",";
                }
            }
            return selectUsers;
        }

        /**
         * Same order as getSelectedUsersID, so names line up with IDs.
         */
        public String getSelectedUsersName() {
            String selectNames = "";
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    selectNames += list.get(i).UserName + ",";
                }
            }
            return selectNames;
        }
    }
}
