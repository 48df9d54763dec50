/*
 * Lists goods application bills fetched from the server page by page, with a search box, a filter
 * drawer and, in one mode, batch verify and unverify of the selected bills. onCreate picks a list
 * mode from the "title" extra, then sends the list request and the category request. Replies come
 * back to onHttpSuccess keyed by a method string: list replies fill mData behind the adapter, and
 * the category reply labels the three classify boxes. getListData later maps the checked box's
 * label back to a classify value. All filters live in fields shared by the listeners, the click
 * handler, the result handler and getListData, so every reload sends whatever filters are set at
 * that moment.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.GoodsApplyBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.weex.Weex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoodsApplyActivity extends BaseActionBarActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * material picker, the detail page, the add page and the user picker apart.
     */
    private static final int REQUEST_CODE = 100;
    private static final int GOTO_DETAIL = 101;
    private static final int GOTO_ADD = 102;
    private static final int REQUEST_CODE_VERIFY = 103;


    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.tv_choice)
    TextView tvChoice;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.tv_un_verify)
    TextView tvUnVerify;
    @BindView(R.id.cb_verify)
    CheckBox cbVerify;
    @BindView(R.id.cb_verify_un)
    CheckBox cbVerifyUn;
    @BindView(R.id.cb_goods)
    CheckBox cbGoods;
    @BindView(R.id.cb_other)
    CheckBox cbOther;
    @BindView(R.id.cb_borrow)
    CheckBox cbBorrow;
    @BindView(R.id.ll_drawer_layout)
    LinearLayout llDrawerLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_draw_user)
    TextView tvDrawUser;

    private Unbinder bind;
    /**
     * Pages are numbered from 1. Page 1 replaces the list and higher pages append to it; pull-up
     * increments it, onHttpFailure rolls it back, and every fresh query resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private SimpleListAdapter<GoodsApplyBean> mAdapter;
    /**
     * The same list object is handed to every adapter built by setAdapter, so clearing or
     * appending here and then calling notifyDataSetChanged redraws the rows.
     */
    private List<GoodsApplyBean> mData = new ArrayList<>();
    /**
     * Scratch list rebuilt on each verify or unverify click from the selected rows of mData.
     */
    private List<GoodsApplyBean> newData = new ArrayList<>();
    /**
     * Set by a keyboard search and cleared by the cancel text; onHttpSuccess uses it to decide
     * whether the cancel text stays visible after a list loads.
     */
    private boolean isCancel = false;
    /**
     * Null while unset; once picked, holds "/Date(" + epoch millis + "+0800)/". The pickers parse
     * it back with DataUtils.getDate to seed their start date and their bound.
     */
    private String startDate = null;
    private String endDate = null;
    private String dateFormat = "yyyy-MM-dd";
    private String materialIDs = "";
    private long id;
    private long serviceID;
    private long serviceType;
    private String taskCheckStatus = "0,2";
    private String keyWord;
    private Calendar cal;
    /**
     * Recomputed from materialText at the start of every getListData. It stays 0 when no classify
     * box is checked or no category label matches.
     */
    private long materialApplyClassify = 0;
    private long showOutBill = 1;
    /**
     * Label of the checked classify box, or empty when none is checked; it is compared with the
     * ParamValueName of the category items.
     */
    private String materialText = "";
    /**
     * Stays -1 until a user is picked through the user picker.
     */
    private long drawUserID = -1;
    /**
     * Replaced by a new empty list on each category request and filled when the reply arrives, so
     * it is empty while a request is pending.
     */
    private List<B_ParamType> menuListItems;
    private String appCode = "9904";
    private String paramTypeID = "30502023001";
    /**
     * Only the title button in the review mode uses it: false means the check-box rows and bottom
     * bar are showing, true means the plain rows.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_apply);
        bind = ButterKnife.bind(this);
        initEvent();

        // The "申领" title gives list mode 1, with row numbers, no bottom bar, and rows that open
        // the detail page. Any other non-empty title gives mode 2, with check boxes and the verify
        // bar, plus a title button that switches modes. An empty title sends no request and builds
        // no adapter.
        String isCheck = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(isCheck)) {
            titleView.setTitle(isCheck);
            if (isCheck.equals("申领")) {
                setAdapter(1);
            } else {
                setAdapter(2);
                llBottom.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);
                titleView.setRightText("关闭");
                titleView.setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each switch builds a fresh adapter over the same mData, so the isSelect
                        // flags on the loaded bills carry over between modes.
                        if (!flag) {
                            titleView.setRightText("审核");
                            flag = true;
                            setAdapter(1);
                            llBottom.setVisibility(View.GONE);
                        } else {
                            titleView.setRightText("关闭");
                            flag = false;
                            setAdapter(2);
                            llBottom.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            titleView.showBack(true);
            etSearch.setHint("申领单据号");
            getListData(true);
            getApplyCategoryData(appCode, paramTypeID);
        }

        // Kept as a field so a date picker reopens on the last date it was set to when no stored
        // date overrides it.
        cal = Calendar.getInstance();
    }

    private void initEvent() {

        // BOTH turns on pull-down (reload) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down also re-requests the categories, which rebuilds menuListItems and
                // the classify box labels.
                pageIndex = 1;
                getListData(true);
                getApplyCategoryData(appCode, paramTypeID);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No spinner for the next page; if the request fails, onHttpFailure undoes this
                // increment.
                pageIndex += 1;
                getListData(false);
            }
        });
        //点击键盘搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener ignores actionId, so any editor action runs the search. getListData
                // reads the box before it is cleared, and later reloads then keep keyWord because
                // the box is empty.
                String editText = etSearch.getText().toString().trim();
                if (editText.isEmpty()) {
                    toastShow("请输入关键字", 0);
                } else {
                    keyWord = editText;
                    pageIndex = 1;
                    getListData(true);
                    etSearch.setText("");
                }
                // Set even when the empty-box toast was shown.
                isCancel = true;
                return true;
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvCancel.setVisibility(View.VISIBLE);
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
            }
        });
        //是否审核
        cbVerify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one status box unchecks the other. That triggers the other box's
                // listener with false, but this box already reads as checked, so the other
                // listener leaves taskCheckStatus alone. For example, with the unverified box on
                // ("0"), checking this box ends with "2".
                if (isChecked) {
                    if (cbVerifyUn.isChecked()) {
                        cbVerifyUn.setChecked(false);
                    }
                    // "2" means verified and "0" means unverified. With neither box checked, both
                    // states are sent.
                    taskCheckStatus = "2";
                } else if (!cbVerifyUn.isChecked()) {
                    taskCheckStatus = "0,2";
                }
            }
        });
        cbVerifyUn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cbVerify.isChecked()) {
                        cbVerify.setChecked(false);
                    }
                    taskCheckStatus = "0";
                } else if (!cbVerify.isChecked()) {
                    taskCheckStatus = "0,2";
                }
            }
        });
        cbGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The three classify boxes follow the same one-at-a-time pattern as the status
                // boxes. Unchecking the last checked box clears materialText, so no classify value
                // is sent.
                if (isChecked) {
                    if (cbOther.isChecked()) {
                        cbOther.setChecked(false);
                    }
                    if (cbBorrow.isChecked()) {
                        cbBorrow.setChecked(false);
                    }
                    materialText = cbGoods.getText().toString().trim();
                } else if (!cbOther.isChecked() && !cbBorrow.isChecked()) {
                    materialText = "";
                }
            }
        });
        cbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cbGoods.isChecked()) {
                        cbGoods.setChecked(false);
                    }
                    if (cbBorrow.isChecked()) {
                        cbBorrow.setChecked(false);
                    }
                    materialText = cbOther.getText().toString().trim();

                } else if (!cbGoods.isChecked() && !cbBorrow.isChecked()) {
                    materialText = "";
                }
            }
        });
        cbBorrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cbGoods.isChecked()) {
                        cbGoods.setChecked(false);
                    }
                    if (cbOther.isChecked()) {
                        cbOther.setChecked(false);
                    }
                    materialText = cbBorrow.getText().toString().trim();

                } else if (!cbGoods.isChecked() && !cbOther.isChecked()) {
                    materialText = "";
                }
            }
        });
    }

    @OnClick({R.id.tv_choice, R.id.tv_start, R.id.tv_end, R.id.tv_verify, R.id.tv_un_verify,
            R.id.btn_cancel, R.id.btn_ok, R.id.iv_type, R.id.tv_cancel, R.id.iv_add,R.id.tv_draw_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choice:
                // The picked IDs and names come back under REQUEST_CODE and become materialIDs and
                // the tvChoice label.
                Intent intentchoice = new Intent(this, WarehouseSelectGoodsMainActivity.class);
                startActivityForResult(intentchoice, REQUEST_CODE);
                break;
            case R.id.tv_start:
                //日期控件-开始日期
                if (startDate != null) {
                    // A stored start date seeds the picker. Otherwise cal keeps whatever date it
                    // last held.
                    cal.setTime(DataUtils.getDate(startDate));
                }
                DateTimerPicker datePicker = new DateTimerPicker();
                // The end date's millis, or -1 when no end date is set, go in the fourth argument;
                // the end picker puts the start date's millis in the third.
                datePicker.pickDate(this, cal, -1, (this.endDate != null) ? DataUtils.getDate(this.endDate).getTime() : -1, new DateTimerPicker.OnSelectedDateListener() {
                    public void onSelected(Calendar state) {
                        tvStart.setText(DataUtils.getDateStrFormat(state.getTime(), dateFormat));
                        // The label shows yyyy-MM-dd, while the field keeps the millis form that
                        // getListData sends.
                        startDate = "/Date(" + state.getTime().getTime() + "+0800)/";
                    }
                });
                break;
            case R.id.tv_end:
                //日期控件-结束日期
                if (endDate != null) {
                    cal.setTime(DataUtils.getDate(endDate));
                }
                DateTimerPicker datePicker1 = new DateTimerPicker();
                datePicker1.pickDate(this, cal, (this.startDate != null) ? DataUtils.getDate(this.startDate).getTime() : -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    public void onSelected(Calendar state) {
                        tvEnd.setText(DataUtils.getDateStrFormat(state.getTime(), dateFormat));
                        endDate = "/Date(" + state.getTime().getTime() + "+0800)/";
                    }
                });
                break;
            case R.id.iv_type:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.btn_cancel:
                // Resets the filters and drawer widgets only; nothing reloads and the drawer stays
                // open.
                setParamsEmpty();
                break;
            case R.id.iv_add:
                Intent intentadd = new Intent(this, GoodsApplyAddActivity.class);
                startActivityForResult(intentadd, GOTO_ADD);
                break;
            case R.id.btn_ok:
                // Works from the labels against the placeholder texts set by setParamsEmpty. It
                // stops when exactly one of the two dates has been picked; both picked or both
                // unpicked pass.
                if (!tvStart.getText().toString().trim().equals("开始日期") && tvEnd.getText().toString().trim().equals("结束日期") || tvStart.getText().toString().trim().equals("开始日期") && !tvEnd.getText().toString().trim().equals("结束日期")
                ) {
                    ToastUtil.show("开始日期和结束日期必须同时选择或同时不选!");
                    return;
                }
                // These three are only ever assigned 0 in this class, so the list request always
                // carries 0 for them.
                id = 0;
                serviceID = 0;
                serviceType = 0;
                pageIndex = 1;
                getListData(true);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_cancel:
                // Drops the keyword, reloads page 1 without it, and hides the cancel text again
                // after the reply through isCancel.
                keyWord = "";
                etSearch.setText("");
                tvCancel.setVisibility(View.GONE);
                pageIndex = 1;
                getListData(true);
                isCancel = false;
                break;
            case R.id.tv_verify:
                // Keeps the selected bills whose IsCheck is not "1" and joins their IDs with a
                // trailing comma; IDs 5 and 9 give "5,9,". Check type 1 is sent. If nothing is
                // left, the request is skipped with a toast.
                StringBuffer stringBuffer = new StringBuffer();
                newData.clear();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isSelect) {
                        newData.add(mData.get(i));
                    }
                }
                // Removal runs from the end so that deleting an element does not shift the items
                // still to be checked.
                for (int i = newData.size() - 1; i >= 0; i--) {
                    if (newData.get(i).IsCheck.equals("1")) {
                        newData.remove(newData.get(i));
                    }
                }
                for (int i = 0; i < newData.size(); i++) {
                    stringBuffer.append(newData.get(i).ID + ",");
                }
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    getBillVerityData(stringBuffer.toString(), 1);
                } else {
                    ToastUtil.show("无数据审核!");
                }
                break;
            // Mirrors the verify case: it drops bills whose IsCheck is "0" and sends check type 2.
            case R.id.tv_un_verify:
                StringBuffer stringBuffer1 = new StringBuffer();
                newData.clear();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isSelect) {
                        newData.add(mData.get(i));
                    }
                }
                for (int i = newData.size() - 1; i >= 0; i--) {
                    if (newData.get(i).IsCheck.equals("0")) {
                        newData.remove(newData.get(i));
                    }
                }
                for (int i = 0; i < newData.size(); i++) {
                    stringBuffer1.append(newData.get(i).ID + ",");
                }
                if (!TextUtils.isEmpty(stringBuffer1.toString())) {
                    getBillVerityData(stringBuffer1.toString(), 2);
                } else {
                    ToastUtil.show("无数据反审核!");
                }
                break;
            case R.id.tv_draw_user:
                // The picked user comes back under REQUEST_CODE_VERIFY and sets drawUserID and
                // tvDrawUser.
                Intent intent = new Intent();
                intent.setClass(GoodsApplyActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent ,REQUEST_CODE_VERIFY);
                break;
        }
    }

    /**
     * Restores the filter defaults and placeholder labels. The setChecked(false) calls also run
     * the box listeners, which set the same defaults again. drawUserID and its label are left as
     * they are.
     */
    private void setParamsEmpty() {
        materialIDs = "";
        id = 0;
        serviceID = 0;
        serviceType = 0;
        taskCheckStatus = "0,2";
        keyWord = "";
        startDate = null;
        endDate = null;
        materialApplyClassify = 0;
        tvChoice.setText("请选择");
        tvStart.setText("开始日期");
        tvEnd.setText("结束日期");
        cbVerifyUn.setChecked(false);
        cbVerify.setChecked(false);
        cbBorrow.setChecked(false);
        cbOther.setChecked(false);
        cbGoods.setChecked(false);
        materialText = "";
    }

    /**
     * Builds the list request from the current filters, which stay in place for later pages and
     * refreshes.
     */
    private void getListData(boolean isShowProgressBar) {
        // For example, if materialText equals an item's ParamValueName whose ParamValue is "3",
        // the classify value sent is 3. If several items match, the last one wins.
        materialApplyClassify = 0;
        if (!materialText.isEmpty()) {
            if (menuListItems != null && menuListItems.size() > 0) {
                for (int i = 0; i < menuListItems.size(); i++) {
                    if (materialText.equals(menuListItems.get(i).ParamValueName))
                        materialApplyClassify = Long.valueOf(menuListItems.get(i).ParamValue);
                }
            }
        }
        // The keyword is re-read from the search box; an empty box keeps the keyword searched
        // last.
        if (!etSearch.getText().toString().trim().equals("")) {
            keyWord = etSearch.getText().toString().trim();
        } else if (keyWord == null) {
            keyWord = "";
        }
        // Unset dates are sent as empty strings and set back to null after the request, so the
        // pickers treat them as unset.
        if (startDate == null) {
            startDate = "";
        }
        if (endDate == null) {
            endDate = "";
        }

        // Pull-up passes false, so loading the next page shows no loading message.
        if (isShowProgressBar) {
            showLoadingMessage();
        }

        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        requestBean.t = new BWarehouseAbout();
        // All current filters, the page and the page size travel in one request. The argument
        // order must match getOutStoreBillList.
        requestBean.Data = requestBean.t.getOutStoreBillList(this.materialIDs, this.id, this.serviceID, this.serviceType, this.taskCheckStatus, this.keyWord, this.startDate, this.endDate, this.materialApplyClassify, this.showOutBill, pageIndex, pageSize, drawUserID);
        mHttpTask.doRequest(requestBean);
        // Runs right after doRequest returns, which puts unset dates back to null for the pickers.
        if (startDate.isEmpty()) {
            startDate = null;
        }
        if (endDate.isEmpty()) {
            endDate = null;
        }
    }

    private void getApplyCategoryData(String appCode, String paramTypeID) {
        // Replacing the list before the request keeps a repeated category reply from adding
        // duplicates through addAll.
        menuListItems = new ArrayList<B_ParamType>();
        BaseRequestBean<B_ParamType> requestBean = new BaseRequestBean<>();
        requestBean.t = new B_ParamType();
        requestBean.Data = requestBean.t.getReqDataV8(appCode, paramTypeID);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * ids is the comma-joined, trailing-comma string built in onViewClicked; checkType is 1 from
     * the verify case and 2 from the unverify case.
     */
    private void getBillVerityData(String ids, int checkType) {
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        requestBean.t = new BWarehouseAbout();
        requestBean.Data = requestBean.t.getBillVerityData(ids, checkType);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The refresh indicator is stopped 500 ms later through mHandler. The null check covers
        // the case where unbind in onDestroy has already cleared listView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String method) {
        super.onHttpSuccess(response, method);
        // List reply: the records are parsed into GoodsApplyBean. On page 1 the list is replaced
        // and the empty label follows the result; on later pages the rows are appended and the
        // empty label keeps its state.
        if (method.equals("6000330")) {
            List<GoodsApplyBean> data = new ArrayList<GoodsApplyBean>();
            List recordJson = response.Record;
            if (recordJson != null && !recordJson.isEmpty()) {
                data = JSON.parseArray(recordJson.toString(), GoodsApplyBean.class);
            } else {
                data.clear();
            }
            // For example, a page 2 reply with 20 records grows mData from 20 to 40. A page 1
            // reply with none clears it and shows tvEmpty.
            if (pageIndex == 1) {
                mData.clear();
                if (data.isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();
            if (isCancel) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
        } else if (method.equals("9904")) {
            // Category reply: the records are saved into LocalStoreSingleton and read back
            // filtered by paramTypeID into menuListItems. An empty result leaves the checkbox
            // labels unchanged.
            @SuppressWarnings("unchecked")
            List<B_ParamType> paramTypeList = response.records;
            LocalStoreSingleton.getInstance().storeParamTypeToNative(paramTypeList);
            menuListItems.addAll(LocalStoreSingleton.getInstance().getParamTypeFromNative(paramTypeID, null, false));
            if (menuListItems.size() == 0)
                return;
            setCheckBoxData(menuListItems);
        } else if (method.equals("6000333")) {
            // Verify reply: either the code or the message can count as success. On success, the
            // rows and selection are dropped, the check-box mode is shown and page 1 is reloaded.
            if (response.NWRespCode.equals("0000") || response.NWErrMsg.equals("处理成功")) {
                ToastUtil.show("成功!");
                mData.clear();
                newData.clear();
                setAdapter(2);
                pageIndex = 1;
                getListData(true);
            }
        }
    }

    /**
     * Items 0, 1 and 2 label the three classify boxes in that order. A box whose item has an empty
     * name is hidden, and its label stays as it was.
     */
    private void setCheckBoxData(List<B_ParamType> menuListItems) {
        if (menuListItems.size() > 0) {
            if (!menuListItems.get(0).ParamValueName.isEmpty()) {
                cbGoods.setText(menuListItems.get(0).ParamValueName);
            } else {
                cbGoods.setVisibility(View.GONE);
            }
            if (!menuListItems.get(1).ParamValueName.isEmpty()) {
                cbOther.setText(menuListItems.get(1).ParamValueName);
            } else {
                cbOther.setVisibility(View.GONE);
            }
            if (!menuListItems.get(2).ParamValueName.isEmpty()) {
                cbBorrow.setText(menuListItems.get(2).ParamValueName);
            } else {
                cbBorrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * sign 1 shows row numbers and opens the detail page on a row tap. sign 2 shows the select
     * icon instead, and tapping the row does nothing.
     */
    private void setAdapter(int sign) {
        mAdapter = new SimpleListAdapter<GoodsApplyBean>(mContext, mData, R.layout.item_goods_apply) {
            @Override
            public void convert(ViewHolder holder, GoodsApplyBean data, int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_Idx);
                // Rows are numbered from 1 in list order, so position 0 shows "1".
                textView.setText((position + 1) + "");

                ImageView imageView = (ImageView) holder.getView(R.id.iv_status);
                // The icon is drawn from isSelect each time a row is bound, so selections survive
                // scrolling and mode switches.
                imageView.setImageResource(data.isSelect ? R.drawable.service_chooseuser_checkbox_on : R.drawable.service_chooseuser_checkbox_off);
                if (sign == 1) {
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else if (sign == 2) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_left1, data.BillNo);
                TextView tvmid1 = (TextView) holder.getView(R.id.tv_mid_1);
                // Only IsCheck values "0" and "1" set the badge. Any other value leaves whatever
                // text the reused row view last had.
                if (data.IsCheck.equals("0")) {
                    tvmid1.setText("未审核");
                    tvmid1.setTextColor(GoodsApplyActivity.this.getResources().getColor(R.color.white));
                    tvmid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
                }
                if (data.IsCheck.equals("1")) {
                    tvmid1.setText("已审核");
                    tvmid1.setTextColor(GoodsApplyActivity.this.getResources().getColor(R.color.light_gray_bg));
                    tvmid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
                }
                holder.getView(R.id.tv_mid_2).setVisibility(View.GONE);

                holder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(data.InOutOpdate));
                holder.setText(R.id.tv_left2, data.MaterialApplyClassifyName);
                String authority = LocalStoreSingleton.getInstance().getAuthorityControlID();
                // An authority ID of "1" masks the total balance.
                if (authority.equals("1")) {
                    holder.setText(R.id.tv_right2, "￥***");
                } else {
                    holder.setText(R.id.tv_right2, "￥" + data.TotalBalance);
                }
                // A null first material name prints as empty, followed by the item count.
                holder.setText(R.id.tv_left3, (data.FistMaterialName != null ? data.FistMaterialName : "") + "等" + data.TotalMaterialNum + "项");
                holder.setText(R.id.tv_right3, "申领人:" + data.DrawUName);

                //选择条目
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current state is read from data, and the new state is written to the
                        // mData element at the same position; the icon changes at once, without a
                        // redraw.
                        if (!data.isSelect) {
                            imageView.setImageResource(R.drawable.service_chooseuser_checkbox_on);
                            mData.get(position).isSelect = true;
                        } else {
                            imageView.setImageResource(R.drawable.service_chooseuser_checkbox_off);
                            mData.get(position).isSelect = false;
                        }
                    }
                });

                holder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sign == 1) {
                            // The Weex path is filled with the bill ID and the authority ID. A
                            // RESULT_OK return under GOTO_DETAIL reloads page 1.
                            String uri = String.format(Weex.getPath(Weex.WARE_GOODS_APPLY_DETAIL), mData.get(position).ID, LocalStoreSingleton.getInstance().getAuthorityControlID());
                            Weex.startActivityForResult(GoodsApplyActivity.this, uri, true, GOTO_DETAIL);
                        }
                    }
                });
            }
        };
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onHttpFailure(BaseResponseData response, String method) {
        super.onHttpFailure(response, method);
        // Only list requests past page 1 roll back. If page 3 fails, pageIndex returns to 2 and
        // the next pull-up asks for page 3 again.
        if (method.equals("6000330") && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The label counts the comma-separated IDs; "4,7,9" gives 3 items.
            materialIDs = data.getStringExtra("RESULT_IDS");
            String materialNames = data.getStringExtra("RESULT_NAME");
            String[] ids = materialIDs.split(",");
            tvChoice.setText(materialNames + "等" + ids.length + "件商品");
        } else if (requestCode == GOTO_DETAIL || requestCode == GOTO_ADD) {
            if (resultCode == RESULT_OK) {
                pageIndex = 1;
                getListData(true);
            }
        }else if(requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK){
           // The ID is read as an int with a default of 0 and widened into the long field.
           drawUserID = data.getIntExtra("UserID",0);
           String drawUserName = data.getStringExtra("UserName");
           tvDrawUser.setText(drawUserName);
            LogUtil.e("----------->"+drawUserID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the ButterKnife-bound view fields, which is why the delayed task in
        // onHttpFinish checks listView for null.
        bind.unbind();
    }



    /**
     * Compares two yyyy-MM-dd dates.
     *
     * @return 1 if endDate is earlier, 2 if equal, 3 if later, 0 if either cannot be parsed
     */
    public int timeCompare(String startDate, String endDate) {
        // A new formatter is built on each call. Parse errors are caught, so either string failing
        // to parse yields 0.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        int n = 0;
        try {
            //得到时间然后进行对比
            Date date1 = sf.parse(startDate);
            Date date2 = sf.parse(endDate);
            // The dates are compared as epoch millis at midnight of the parsed day, so equal days
            // give 2 and an end day after the start day gives 3.
            if (date2.getTime() < date1.getTime()) {
                n = 1;
            } else if (date2.getTime() == date1.getTime()) {//相等
                n = 2;
            } else if (date2.getTime() > date1.getTime()) {
                n = 3;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return n;
    }


}
