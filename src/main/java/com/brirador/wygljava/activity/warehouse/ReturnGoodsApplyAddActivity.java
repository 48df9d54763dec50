/*
 * Builds a material return bill from the items of a picked inbound or outbound bill, or loads an
 * existing bill when the TYPE extra is non-zero. The list request's response fills the header
 * through bindData, which then asks for the detail rows. The picker result from
 * WarehousePickRequisitionActivity also triggers a detail request. Detail rows land in mData,
 * which the row adapter edits in place. Its plus and minus buttons change each row's
 * ReturnenfAmount, and saveReturnGoodsData sends id, billNo, returnDate, the remark and those
 * amounts. The save response closes the screen with RESULT_OK.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsApplyBean;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsBean;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsDetailsBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增物料退货单
 */

public class ReturnGoodsApplyAddActivity extends BaseActivity {

    Unbinder bind;
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.ll_bill)
    LinearLayout llBill;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.tv_inOut)
    TextView tvInOut;
    @BindView(R.id.listView)
    FullSizeListView listView;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_totalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    private SimpleListAdapter<ReturnGoodsBean> mAdapter;


    /**
     * Intent extra keys read in onCreate: TYPE picks new or existing mode, and BillID names the
     * bill to load.
     */
    public final String TYPE = "TYPE";
    public final String BillID = "BillID";

    /**
     * Any non-zero value loads billID on start, while saveReturnGoodsData also treats 2 like 0 and
     * saves with id 0.
     */
    private int type = 0; // 0 新增
    private int billID = 0;
    /**
     * Request code for the bill picker; onActivityResult accepts results only when it matches and
     * the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_BILL = 100;
    /**
     * Shared by every date pick, so the picker opens on the last chosen date rather than today.
     */
    private Calendar cal = Calendar.getInstance();
    private String dateFormat = "yyyy-MM-dd";

    /**
     * Bill ID and number sent with the save. A picked bill or a loaded bill fills them, and
     * new-mode saves reset id to 0.
     */
    private long id;
    private String billNo = "";
    /**
     * Return date as sent to the server. It starts as the current time, and a picked date stores
     * it as "/Date(millis+0800)/".
     */
    private String returnDate;

    /**
     * The adapter is built on this exact list instance, so responses clear it and add to it
     * instead of assigning a new list.
     */
    private List<ReturnGoodsBean> mData = new ArrayList<>();
    /**
     * Rebuilt from mData on each save and passed as the detail lines.
     */
    private List<ReturnGoodsDetailsBean> materialDetail = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_apply_add_return);
        bind = ButterKnife.bind(this);

        if (getIntent().hasExtra(TYPE)) {
            type = getIntent().getIntExtra(TYPE, 0);
        }
        if (getIntent().hasExtra(BillID)) {
            billID = getIntent().getIntExtra(BillID, 0);
        }

        initData();
    }

    private void initData() {

        setAdapter();

        titleView.showBack(true);
        titleView.setTitle("新增物料退货单")
                .setRightText("保存")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveReturnGoodsData();
                    }
                });

        // In edit mode the bill is requested here. bindData later overwrites the date and
        // returnDate set just below when that response arrives.
        if (type != 0) {
            runRePairData(billID);
        }

        returnDate = DataUtils.getNowToFormatMilliseconds();
        tvData.setText(DataUtils.getNowToFormatShort());
    }


    private void runRePairData(int billID) {
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> req = new BaseRequestBean<>();
        BWarehouseAbout request = new BWarehouseAbout();
        req.t = request;
        // Only billID narrows the query, and every other filter argument is blank or zero.
        req.Data = request.getReturnGoodsListData(billID, "", 0, 0, "", "", "", "", 0, 0);

        mHttpTask.doRequest(req);
    }


    @OnClick({R.id.tv_data, R.id.ll_bill})
    public void onViewClicked(View view) {
        // The activity's own launch intent is reused, so its TYPE and BillID extras also go to the
        // picker.
        Intent intent = getIntent();
        switch (view.getId()) {
            case R.id.ll_bill:
                intent.setClass(ReturnGoodsApplyAddActivity.this, WarehousePickRequisitionActivity.class);
                intent.putExtra("Route", "出库/入库选择");
                startActivityForResult(intent, REQUEST_CODE_BILL);
                break;

            case R.id.tv_data: // 退货日期
                if (returnDate != null) {
                    // Converts the stored returnDate back to a Date so the picker opens on the
                    // currently chosen day.
                    cal.setTime(DataUtils.getDate(DataUtils.getDateTimeStr2(returnDate)));
                }
                DateTimerPicker dateTimerPicker = new DateTimerPicker();
                dateTimerPicker.pickDate(this, cal, -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tvData.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        // The date is stored in "/Date(epoch-millis+0800)/" form, while the label
                        // shows the same pick as yyyy-MM-dd.
                        returnDate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });

                break;
        }
    }

    private void setAdapter() {
        listView.setAdapter(mAdapter = new SimpleListAdapter<ReturnGoodsBean>(mContext, mData, R.layout.item_return_goods_apply_add) {

            // One counter is declared for the adapter. Each row's plus and minus buttons load it
            // from that row's bean before changing it.
            int num = 0;

            @Override
            public void convert(ViewHolder holder, final ReturnGoodsBean data, final int position) {

                holder.setText(R.id.tv_name, data.MaterialName);
                holder.setText(R.id.tv_nick, data.MaterialCode);

                final TextView tvMoney = holder.getView(R.id.tv_money);

                // When the authority control ID is "1", the unit price is masked. The money label
                // below is still computed from the real price.
                if (LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
                    holder.setText(R.id.tv_unit_price, "单价:***");
                } else {
                    holder.setText(R.id.tv_unit_price, "单价:" + data.Price);
                }

                holder.setText(R.id.tv_num, "原数量(" + data.UnitName + "):" + data.Amount);
                holder.setText(R.id.tv_return_num, "退货数量(可退数量" + data.fAmount + ")");


                final PreImeEditText etNum = holder.getView(R.id.et_num);
                // With clicks and focus disabled, the amount can only change through the plus and
                // minus buttons.
                etNum.setClickable(false);
                etNum.setFocusable(false);

                //减1
                holder.getView(R.id.tv_num_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The (int) cast truncates the stored amount. Example: ReturnenfAmount 3
                        // and Price 2.5 become num 2 and "￥5.0", and 2 is written back to the
                        // bean.
                        num = (int) data.ReturnenfAmount;
                        if (num > 0) {
                            num--;
                        } else {
                            num = 0;
                        }

                        etNum.setText(num + "");
                        tvMoney.setText("￥" + num * data.Price);
                        data.ReturnenfAmount = num;

                    }
                });

                //加1
                holder.getView(R.id.tv_num_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        num = (int) data.ReturnenfAmount;
                        // The cap is the returnable amount fAmount. Example: fAmount 4 with num
                        // already 4 shows the toast, and num stays 4 before it is written back.
                        if (num == mData.get(position).fAmount) {
                            ToastUtil.show("不能大于可退数量");
                        } else {
                            num++;
                        }

                        etNum.setText(num + "");
                        tvMoney.setText("￥" + num * data.Price);
                        data.ReturnenfAmount = num;

                    }
                });

                // 删除
                holder.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean at this row's bound position is removed and the list is
                        // redrawn. Once no rows remain, the bill-type label is cleared too.
                        mData.remove(mData.get(position));
                        mAdapter.notifyDataSetChanged();
                        if (mData.size() > 0) {
                            LogUtil.e("------------>" + mData.get(0).MaterialName);
                        } else {
                            tvInOut.setText("");
                            LogUtil.e("------------>列表为空");
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onHttpSuccess(BaseResponseData data, String AppCode) {
        super.onHttpSuccess(data, AppCode);

        // This branch parses the records as ReturnGoodsBean rows and refills mData. Empty or
        // missing records leave the list empty and only log.
        if (AppCode.equals("6000451")) {
            dialogDismiss();

            List arr = data.Record;
            List<ReturnGoodsBean> list = new ArrayList<>();
            if (arr != null && !arr.isEmpty()) {
                list = JSON.parseArray(arr.toString(), ReturnGoodsBean.class);
            }

            // Clearing before adding keeps the adapter on the same list and drops rows from an
            // earlier bill.
            mData.clear();
            if (list.size() > 0) {
                mData.addAll(list);
            } else {
                LogUtil.e("---------->退货单详情为空!");
            }
            mAdapter.notifyDataSetChanged();

        } else if (AppCode.equals("6000453")) {
            // 保存退货单
            if (data.NWRespCode.equals("0000") || data.NWErrMsg.equals("处理成功!")) {
                toastShow("保存成功!", 0);
                setResult(RESULT_OK);
                finish();
            }
        } else if (AppCode.equals("6000450")) {
            // 退货单数据
            List arr = data.Record;
            List<ReturnGoodsApplyBean> list = new ArrayList<>();
            if (arr != null && !arr.isEmpty()) {
                // The parsed header list goes to bindData, which reads only its first element.
                list = JSON.parseArray(arr.toString(), ReturnGoodsApplyBean.class);
            }
            bindData(list);
        }
    }

    // 填充数据
    private void bindData(List<ReturnGoodsApplyBean> mData) {
        tvData.setText(DataUtils.getDateTimeFormatShort(mData.get(0).ReturnDate));
        // BillType 0 shows the inbound label and 1 the outbound label. Any other value leaves the
        // label unchanged.
        if (mData.get(0).BillType == 0) {
            tvInOut.setText("入库退货单");
        } else if (mData.get(0).BillType == 1) {
            tvInOut.setText("出库退货单");
        }
        etRemark.setText(mData.get(0).Remark);
        id = mData.get(0).ID;
        billNo = mData.get(0).BillNo;
        returnDate = DataUtils.getDateTimeFormatShort(mData.get(0).ReturnDate);

        // Details are requested with both the return bill ID and its warehouse bill ID, unlike the
        // picker path, which passes 0 as the bill ID.
        getReturnGoodsDetailsData(billID, mData.get(0).StoreHouseBillID);
    }


    @Override
    public void onHttpFailure(BaseResponseData data, String AppCode) {
        super.onHttpFailure(data, AppCode);
    }


    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BILL && resultCode == RESULT_OK) {
            // The picked bill's ID becomes StoreHouseBillID for the detail request below, and its
            // BatchNo becomes the billNo sent on save.
            id = data.getLongExtra("ID", 0);
            billNo = data.getStringExtra("BatchNo");

            String billType = data.getStringExtra("billType"); // "1" 为出库单

            LogUtil.e("-------->" + id);
            LogUtil.e("-------->" + billNo);

            if (billType.equals("1")) {
                tvInOut.setText("出库单退货");
            } else {
                tvInOut.setText("入库单退货");
            }

            // A bill ID of 0 asks for the picked warehouse bill's items rather than those of an
            // existing return bill; onHttpSuccess handles the response.
            getReturnGoodsDetailsData(0, id);
        }

    }

    // 查询退货单详情
    private void getReturnGoodsDetailsData(long ID, long StoreHouseBillID) {
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> req = new BaseRequestBean<>();
        BWarehouseAbout request = new BWarehouseAbout();
        req.t = request;
        req.Data = request.getReturnGoodsDetailsData(ID, StoreHouseBillID);

        mHttpTask.doRequest(req);
    }


    // 保存退货单
    private void saveReturnGoodsData() {
        // In new mode the bill is always saved with id 0, even though a picked bill earlier stored
        // its own ID here.
        if (type == 0 || type == 2) {
            id = 0L;
        }

        // The label check catches the placeholder text "请选择" still shown in the date field.
        if (returnDate == null || returnDate.equals("") || tvData.getText().toString().trim().equals("请选择")) {
            ToastUtil.show("请选择退货日期");
            return;
        }
        if (mData.size() == 0) {
            ToastUtil.show("请选择退货物品");
            return;
        }

        // 重复保存时不叠加上次的明细
        materialDetail.clear();
        // Each detail line carries the row's ID, material code, batch number and chosen return
        // amount; other bean fields are not sent.
        for (int i = 0; i < mData.size(); i++) {
            ReturnGoodsDetailsBean details = new ReturnGoodsDetailsBean();
            details.ID = mData.get(i).ID;
            details.MaterialCode = mData.get(i).MaterialCode;
            details.BatchNo = mData.get(i).BatchNo;
            details.ReturnenfAmount = mData.get(i).ReturnenfAmount;
            materialDetail.add(details);
        }

        String remark = etRemark.getText().toString().trim();

        BaseRequestBean<BWarehouseAbout> req = new BaseRequestBean<>();
        BWarehouseAbout request = new BWarehouseAbout();
        req.t = request;
        req.Data = request.saveReturnGoodsData(id, billNo, returnDate, remark, materialDetail);

        mHttpTask.doRequest(req);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding releases the ButterKnife view references after the activity is torn down.
        if (bind != null) {
            bind.unbind();
        }
    }


}
