/*
 * Shows a warehouse's return-goods bills as a paged list, with bill-number search, a right-hand
 * filter drawer and, in audit mode, batch verify and un-verify of selected rows. onCreate reads
 * the "title" extra to pick a row mode and fires the first load. Filter fields (returnBillNo,
 * returnUserID, isCheck, billType, startDate, endDate) are shared state that every list request
 * reads; checkboxes, date pickers, the user picker and the search box write them. Responses come
 * back through onHttpSuccess keyed by app code: list pages replace or extend mData, and a
 * successful verify reloads page one. pageIndex is advanced before a load-more and stepped back
 * when a list request fails.
 */
package com.brirador.wygljava.activity.warehouse;

import android.app.Activity;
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
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsApplyBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.weex.Weex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReturnGoodsApplyActivity extends BaseActionBarActivity {
    /**
     * Request codes for onActivityResult: REQUEST_CODE_VERIFY is used for the user picker, not for
     * verification; GOTO_DETAIL and GOTO_ADD only trigger a reload when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_VERIFY = 100,GOTO_DETAIL = 101, GOTO_ADD = 102;
    @BindView(R.id.tv_un_verify)
    TextView tvUnVerify;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.ll_layout1)
    LinearLayout llLayout1;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.cb_verify)
    CheckBox cbVerify;
    @BindView(R.id.cb_verify_un)
    CheckBox cbVerifyUn;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_choice)
    TextView tvChoice;
    @BindView(R.id.ll_drawer_layout)
    LinearLayout llDrawerLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    private Unbinder bind;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.lv_list)
    PullToRefreshListView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.tv_draw_user)
    TextView tvDrawUser;
    @BindView(R.id.cb_goods)
    CheckBox cbGoods;
    @BindView(R.id.cb_other)
    CheckBox cbOther;
    @BindView(R.id.cb_borrow)
    CheckBox cbBorrow;
    View view;

    /**
     * Sent as the id filter of every list request; this class only ever sets it to 0.
     */
    private long id = 0;   //id
    private String returnBillNo = "";   //退货单号
    /**
     * Read once when the activity is constructed, so a later warehouse change in the singleton
     * does not reach an instance that already exists.
     */
    private long storeHouseID = LocalStoreSingleton.getInstance().getWarehouseID(); //仓库id
    /**
     * -1 means no return user has been picked; setParamsEmpty restores it.
     */
    private long returnUserID = -1L;  //退货人
    /**
     * Empty means no status filter; cbVerify sets "1" and cbVerifyUn sets "0".
     */
    private String isCheck = "";
    private String dateFormat = "yyyy-MM-dd";
    /**
     * null means no date picked; once picked, each holds the "/Date(millis+0800)/" string that is
     * sent with the request.
     */
    private String startDate = null, endDate = null;
    /**
     * Empty means no bill-type filter; cbGoods sets "0" and cbOther sets "1", matching the
     * BillType values the row labels show.
     */
    private String billType = "";
    private SimpleListAdapter<ReturnGoodsApplyBean> mAdapter;
    /**
     * pageIndex is 1-based; pageSize rows are requested per page.
     */
    private int pageIndex = 1, pageSize = 20;
    /**
     * Backing list of the adapter; each new adapter from setAdapter is handed this same instance,
     * so switching modes keeps the loaded rows.
     */
    private List<ReturnGoodsApplyBean> mData = new ArrayList<>();
    /**
     * Scratch list that the verify buttons refill on every click from the selected rows of mData.
     */
    private List<ReturnGoodsApplyBean> newData = new ArrayList<>();
    private Calendar cal;
    /**
     * Decides whether onHttpSuccess leaves the cancel link visible after a list load; set after
     * any search action, even one with empty input.
     */
    private boolean isCancel = false;
    /**
     * false while the audit view is showing (selection icons and bottom bar); the title's right
     * text flips it.
     */
    private boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_apply);
        // Views must be bound before initEvent, which attaches listeners to them.
        bind = ButterKnife.bind(this);
        initEvent();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");

        // Without a title no adapter is set and no list is requested; only the drawer labels below
        // are still applied.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("退货")) {
                // Mode 1 shows row numbers and opens the bill detail on row tap.
                setAdapter(1);
            } else if (title.equals("退货审核")) {
                // Mode 2 shows selection icons and the verify bar and hides the add button.
                setAdapter(2);
                llBottom.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);
                titleView.setRightText("关闭");
                titleView.setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First tap switches to mode 1 and labels the button "审核" so the next tap
                        // returns to mode 2; flag records which mode is showing.
                        if(flag == false){
                        titleView.setRightText("审核");
                        flag = true ;
                        setAdapter(1);
                        llBottom.setVisibility(View.GONE);
                    }else {
                        titleView.setRightText("关闭");
                            flag = false ;
                            setAdapter(2);
                            llBottom.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }
            titleView.setTitle(title);
            titleView.showBack(true);
            etSearch.setHint("退货单据号");
            // Initial load of page 1 with the loading dialog.
            getReturnGoodsListData(true);
        }
        // One Calendar is shared by both date pickers, so a picker with no stored date opens on
        // whatever the other picker last set.
        cal = Calendar.getInstance();

        // The drawer layout is relabelled for returns; llLayout1 and cbBorrow are hidden, so
        // billType can only come from cbGoods and cbOther.
        tvUser.setText("退货人");
        llLayout1.setVisibility(View.GONE);
        tvTime.setText("退货时间");
        cbGoods.setText("入库单退货");
        cbOther.setText("出库单退货");
        cbBorrow.setVisibility(View.GONE);



    }

    private void initEvent() {
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getReturnGoodsListData(true) also resets the page to 1 before building the
                // request.
                pageIndex = 1;
                getReturnGoodsListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onHttpFailure steps it back so a failed
                // load-more retries the same page next time.
                pageIndex++;
                getReturnGoodsListData(false);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles any editor action id, not only the search key.
                String trim = etSearch.getText().toString().trim();
                if (trim.isEmpty()) {
                    toastShow("请输入关键字", 0);
                } else {
                    // The keyword stays in returnBillNo as a filter after the field is cleared;
                    // only tv_cancel or setParamsEmpty removes it.
                    returnBillNo = trim;
                    getReturnGoodsListData(true);
                    etSearch.setText("");
                }
                isCancel = true ;
                return true;
            }
        });
        // The cancel link follows focus here, but onHttpSuccess sets it again from isCancel after
        // each list load.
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
        // Each checkbox pair acts like radio buttons: checking one unchecks its partners.
        // With neither box of a pair checked, isCheck or billType is empty again.
        cbVerify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the partner fires its listener, which sees this box already checked
                // and leaves isCheck alone; then this line sets "1".
                if (isChecked) {
                    if (cbVerifyUn.isChecked()) {
                        cbVerifyUn.setChecked(false);
                    }
                    isCheck = "1";
                } else if (!cbVerifyUn.isChecked()) {
                    isCheck = "";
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
                    isCheck = "0";
                } else if (!cbVerify.isChecked()) {
                    isCheck = "";
                }
            }
        });
        cbGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cbOther.isChecked()) {
                        cbOther.setChecked(false);
                    }
                    if (cbBorrow.isChecked()) {
                        cbBorrow.setChecked(false);
                    }
                    billType = "0";
                } else if (!cbOther.isChecked()) {
                    billType = "";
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
                    billType = "1";
                } else if (!cbGoods.isChecked()) {
                    billType = "";
                }
            }
        });
    }


    @OnClick({R.id.tv_un_verify, R.id.tv_verify, R.id.tv_start, R.id.tv_end,
            R.id.btn_cancel, R.id.btn_ok, R.id.iv_type, R.id.tv_cancel, R.id.iv_add, R.id.tv_draw_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_un_verify:
                // Un-verify collects selected rows, drops those with IsCheck 0, and sends their
                // IDs as "id," pieces, e.g. selected rows ID 5 (IsCheck 1) and ID 7 (IsCheck 0)
                // give "5," with check code 2.
                StringBuffer stringBuffer = new StringBuffer();
                newData.clear();

                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isSelect) {
                        newData.add(mData.get(i));
                    }
                }
                for (int i = 0; i < newData.size(); i++) {
                    if (newData.get(i).IsCheck == 0) {
                        newData.remove(newData.get(i));
                        // Stepping back keeps the element that shifted into index i after the
                        // removal from being skipped.
                        i--;
                    }
                }
                for (int i = 0; i < newData.size(); i++) {
                    stringBuffer.append(newData.get(i).ID + ",");
                }
                // An empty buffer means no selected row was eligible, so no request is sent.
                if (!TextUtils.isEmpty(stringBuffer.toString())) {

                   getReturnBillVerityData(stringBuffer.toString(),2);

                }else {
                    ToastUtil.show("无数据反审核!");
                }
                break;
            case R.id.tv_verify:
                // Verify keeps only selected rows whose IsCheck is not 1 and sends them with check
                // code 1, e.g. IDs 3 and 8 unverified give "3,8,".
                StringBuffer stringBuffer1 = new StringBuffer();
                newData.clear();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isSelect) {
                        newData.add(mData.get(i));
                    }
                }
                for (int i = 0; i < newData.size(); i++) {
                    if (newData.get(i).IsCheck == 1) {
                        newData.remove(newData.get(i));
                        i--;
                    }
                }
                for (int i = 0; i < newData.size(); i++) {
                    stringBuffer1.append(newData.get(i).ID + ",");
                }
                if (!TextUtils.isEmpty(stringBuffer1.toString())) {
                   getReturnBillVerityData(stringBuffer1.toString(),1);

                }else {
                    ToastUtil.show("无数据审核!");
                }
                break;
            case R.id.tv_start:     //开始时间
                // The picker opens on the stored start date when one exists.
                if (startDate != null) {
                    cal.setTime(DataUtils.getDate(startDate));
                }

                // Passes -1 as the lower limit and, when an end date is set, its millisecond time
                // as the upper limit, keeping the start from going past the end.
                new DateTimerPicker().pickDate(
                        this,
                        cal,
                        -1,
                        endDate == null ? -1 : DataUtils.getDate(endDate).getTime(),
                        new DateTimerPicker.OnSelectedDateListener() {

                            @Override
                            public void onSelected(Calendar selectTime) {
                                // 选择开始时间
                                tvStart.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                                // The label shows yyyy-MM-dd while the request value is the raw
                                // millisecond form, e.g. 1000 ms gives "/Date(1000+0800)/".
                                startDate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";

                            }
                        });
                break;
            case R.id.tv_end:       //结束时间
                if (endDate != null) {
                    cal.setTime(DataUtils.getDate(endDate));
                }

                // Mirror of the start picker: the start date's time, when set, is the lower limit
                // and there is no upper one.
                new DateTimerPicker().pickDate(
                        this,
                        cal,
                        startDate == null ? -1 : DataUtils.getDate(startDate).getTime(),
                        -1,
                        new DateTimerPicker.OnSelectedDateListener() {
                            @Override
                            public void onSelected(Calendar selectTime) {
                                //选择结束时间
                                tvEnd.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                                endDate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";

                            }
                        });
                break;
            case R.id.tv_cancel:
                // Drops the keyword filter and reloads page 1; isCancel false hides the link again
                // after the response.
                returnBillNo = "";
                etSearch.setText("");
                tvCancel.setVisibility(View.GONE);
                getReturnGoodsListData(true);
                isCancel = false;
                break;
            case R.id.iv_type:  //打开侧滑筛选框
                drawerLayout.openDrawer(Gravity.RIGHT);

                break;
            case R.id.btn_cancel:
                // Resets filters and checkboxes only; nothing is reloaded and the drawer stays
                // open until the OK button is pressed.
                setParamsEmpty();
                break;
            case R.id.btn_ok:
                // Placeholder label text means a date was not picked; exactly one of the two
                // picked shows the toast and aborts without loading.
                if ((tvStart.getText().toString().trim().equals("开始日期")
                        && !tvEnd.getText().toString().trim().equals("结束日期"))
                        || (!tvStart.getText().toString().trim().equals("开始日期")
                        && tvEnd.getText().toString().trim().equals("结束日期"))) {
                    ToastUtil.show("开始日期和结束日期必须同时选择或同时不选!");
                    return;
                }
                // Applying filters always restarts from page 1 with id 0, then closes the drawer.
                id = 0;
                getReturnGoodsListData(true);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_draw_user:
                Intent intent = new Intent();
                intent.setClass(this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                // The picked user comes back in onActivityResult as the "UserID" and "UserName"
                // extras.
                startActivityForResult(intent, REQUEST_CODE_VERIFY);
                break;

            case R.id.iv_add:
                Intent intent2 = new Intent(this, ReturnGoodsApplyAddActivity.class);
                // A RESULT_OK from the add screen reloads the list.
                startActivityForResult(intent2, GOTO_ADD);
                break;
        }
    }

    /**
     * Unchecking the boxes also fires their listeners, which leave isCheck and billType empty,
     * consistent with the assignments above.
     */
    private void setParamsEmpty() {
        id = 0;
        returnBillNo = "";
        tvDrawUser.setText("请选择");
        returnUserID = -1;
        startDate = null;
        endDate = null;
        tvStart.setText("开始日期");
        tvEnd.setText("结束日期");
        isCheck = "";
        billType = "";
        cbVerify.setChecked(false);
        cbVerifyUn.setChecked(false);
        cbGoods.setChecked(false);
        cbOther.setChecked(false);
        cbBorrow.setChecked(false);
    }

    /**
     * Builds a fresh adapter over mData; sign is captured by the row code, so each call fixes one
     * mode until the next call.
     */
    private void setAdapter(int sign) {

        listView.setAdapter(mAdapter = new SimpleListAdapter<ReturnGoodsApplyBean>(
                mContext, mData, R.layout.item_goods_apply) {

            @Override
            public void convert(ViewHolder holder, ReturnGoodsApplyBean data, int position) {
                TextView tv_Idx = (TextView) holder.getView(R.id.tv_Idx);
                tv_Idx.setText((position + 1) + "");
                ImageView ivStatus = (ImageView) holder.getView(R.id.iv_status);
                if(sign == 1){
                    ivStatus.setVisibility(View.GONE);
                    tv_Idx.setVisibility(View.VISIBLE);
                }else {
                    ivStatus.setVisibility(View.VISIBLE);
                    tv_Idx.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_Idx, (position + 1) + "");

                holder.setText(R.id.tv_left1, data.ReturnBillNo);
                TextView tvMid1 = (TextView) holder.getView(R.id.tv_mid_1);
                if (data.IsCheck == 0) {
                    tvMid1.setText("未审核");
                    tvMid1.setTextColor(getResources().getColor(R.color.white));
                    tvMid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
                }
                if (data.IsCheck == 1) {
                    tvMid1.setText("已审核");
                    tvMid1.setTextColor(getResources().getColor(R.color.light_gray_bg));
                    tvMid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
                }
                holder.getView(R.id.tv_mid_2).setVisibility(View.GONE);

                holder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(data.ReturnDate));
                if (data.BillType == 1) {
                    holder.setText(R.id.tv_left2, "出库单退货");
                } else if (data.BillType == 0) {
                    holder.setText(R.id.tv_left2, "入库单退货");
                }

                // An authority control id of "1" masks the total amount instead of showing
                // TotalBalance.
                if (LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
                    holder.setText(R.id.tv_right2, "￥***");
                } else {
                    holder.setText(R.id.tv_right2, "￥" + data.TotalBalance);
                }
                // A null first material name shows as empty, e.g. "Bolt" with DetailCount 3 gives
                // "Bolt等3项".
                holder.setText(R.id.tv_left3, (data.FirstMaterialName == null ? "" : data.FirstMaterialName) + "等" + data.DetailCount + "项");
                holder.setText(R.id.tv_right3, "退货人:" + data.ReturnUserName);


                //选择
                ivStatus.setImageResource(data.isSelect ? R.drawable.service_chooseuser_checkbox_on : R.drawable.service_chooseuser_checkbox_off);
                ivStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The flag is written on mData's element at this position, which is what
                        // the verify buttons read when they build newData.
                        if (data.isSelect != true) {
                            ivStatus.setImageResource(R.drawable.service_chooseuser_checkbox_on);
                            mData.get(position).isSelect = true;

                        } else {
                            ivStatus.setImageResource(R.drawable.service_chooseuser_checkbox_off);
                            mData.get(position).isSelect = false;
                        }
                    }
                });



                holder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only mode 1 opens the detail page, formatted with the bill ID,
                        // StoreHouseBillID and authority id; a RESULT_OK from it reloads the list.
                        if(sign == 1){
                            //轻应用 :退货单详情
                            String format = String.format(Weex.getPath(Weex.WARE_GOODS_RETURN_APPLY_DETAIL),
                                    mData.get(position).ID,
                                    mData.get(position).StoreHouseBillID,
                                    LocalStoreSingleton.getInstance().getAuthorityControlID());
                            Weex.startActivityForResult(ReturnGoodsApplyActivity.this, format, true, GOTO_DETAIL);
                        }

                    }
                });
            }
        });

    }


    /**
     * isShow true restarts at page 1 with the loading dialog; false keeps the current pageIndex
     * for load-more.
     */
    private void getReturnGoodsListData(boolean isShow) {
        // Unset dates go out as empty strings and are turned back to null after the request is
        // built, so null keeps meaning "not picked" for the pickers and the OK check.
        if (startDate == null) {
            startDate = "";
        }
        if (endDate == null) {
            endDate = "";
        }

        if (isShow) {
            pageIndex = 1;
            showLoadingMessage();
        }
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BWarehouseAbout about = new BWarehouseAbout();
        baseRequestBean.t = about;
        baseRequestBean.Data = about.getReturnGoodsListData(id, returnBillNo,
                storeHouseID, returnUserID, isCheck, startDate, endDate, billType, pageIndex, pageSize);
        // The request runs asynchronously; its outcome arrives through onHttpSuccess or
        // onHttpFailure with the app code.
        mHttpTask.doRequest(baseRequestBean);
        if (startDate.isEmpty()) {
            startDate = null;
        }
        if (endDate.isEmpty()) {
            endDate = null;
        }
    }

    /**
     * ids is a comma-separated list with a trailing comma; the callers pass check 1 to verify and
     * 2 to un-verify.
     */
    private void getReturnBillVerityData(String ids,int check) {
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BWarehouseAbout about = new BWarehouseAbout();
        baseRequestBean.t = about;
        baseRequestBean.Data = about.getReturnBillVerityData(ids,check);
        mHttpTask.doRequest(baseRequestBean);

    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Stops the pull indicator half a second later; the null check covers views already
        // unbound by onDestroy.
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
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // List response: a null or empty Record becomes an empty list, otherwise its string form
        // is parsed by fastjson as an array of beans.
        if (appCode.equals("6000450")) {
            List<ReturnGoodsApplyBean> mList = null;
            List result = responseData.Record;
            if (result == null || result.isEmpty()) {
                mList = new ArrayList<ReturnGoodsApplyBean>();
                mList.clear();

            } else {
                String dataStr = result.toString();
                mList = JSON.parseArray(dataStr, ReturnGoodsApplyBean.class);

            }

            // Page 1 replaces the rows and sets the empty view; later pages only append, so an
            // empty later page leaves the empty view as it was.
            if (pageIndex == 1) {

                mData.clear();
                if (mList.isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }
            mData.addAll(mList);
            mAdapter.notifyDataSetChanged();
            if (isCancel) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
        }
        // Verify response: success is taken from either the response code or the message; the
        // selection lists are cleared, the adapter is rebuilt in mode 2 and page 1 is reloaded.
        if (appCode.equals("6000454")) {
            if(responseData.NWRespCode.equals("0000") || responseData.NWErrMsg.equals("处理成功")){
            ToastUtil.show("成功!");
                mData.clear();
                newData.clear();
                setAdapter(2);
                getReturnGoodsListData(true);
            }

        }

    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Rolls back the page advanced by a failed load-more so the next pull-up asks for it
        // again.
        if (appCode.equals("6000450") && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_VERIFY && resultCode == Activity.RESULT_OK) {

            // UserID is read as an int and widened to long; a missing extra gives 0, not the -1
            // "no user" value.
            returnUserID = data.getIntExtra("UserID", 0);
            String userName = data.getStringExtra("UserName");
            tvDrawUser.setText(userName);
            LogUtil.e("----------->" + returnUserID);

        }else if(requestCode == GOTO_DETAIL || requestCode == GOTO_ADD){
            if(resultCode == Activity.RESULT_OK ) {
                getReturnGoodsListData(true);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super clears the bound view fields, which is why the delayed refresh
        // callback checks listView for null.
        bind.unbind();
    }
}
