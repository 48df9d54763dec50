/*
 * Renders unpaid charges as a three-level RecyclerView tree: houses, then charge-item/period
 * groups, then single bills. It also keeps track of which bills the user has ticked. Every level
 * reads and writes the one shared lstSelect list and the lstExpand list on the outer adapter. Each
 * nested adapter is rebuilt whenever its parent row is bound, so a change anywhere is shown by
 * rebinding the house row at parentPosition. Tick requests pass through getIsEnable, the
 * history-order check and fine and negative-bill linking before performChange hands the live
 * selection to the listener. Deletion, splitting and discount actions are only forwarded to the
 * IChargeQueryDetailGroupListener set through setOnActionListener.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailNeedKnowDialog;
import com.brirador.wygljava.agent.Factory.IChargeQueryDetailGroupListener;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.DisableScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Outer adapter with one row per house; it also owns all selection and expansion state used by the
 * two nested adapters below, which reach it as inner classes.
 */
public class ChargeQueryDetailAdapter extends RecyclerView.Adapter<ChargeQueryDetailAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * House list held by reference as passed in; getUnpayListFromHouse walks it on each call, so
     * in-place changes by the caller are seen after a notify.
     */
    private List<ChargeQueryDetailHouseE> list;
    /**
     * Stays null until setOnActionListener is called; every use is null-checked, so until then
     * clicks only change local state.
     */
    private IChargeQueryDetailGroupListener listener;
    /**
     * The single selection for all houses; checkboxes at every level are drawn from it, and
     * getIsEnable also reads it when IS_LIMIT_CHARGE_ITEM_IN_TYPE is on. Membership uses
     * List.contains, that is equals.
     */
    private List<ChargeQueryUnpayE> lstSelect = new ArrayList<>();
    private boolean isMustChargeHistory;//是否必须缴纳历史欠费

    public ChargeQueryDetailAdapter(Context context, List<ChargeQueryDetailHouseE> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        // Read once here from app setting index 24; a later change to that setting takes effect
        // only with a new adapter.
        this.isMustChargeHistory = LocalStoreSingleton.getInstance().getAppSettingByIndex(24) == 1;//是否必须缴纳历史欠费
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = inflater.inflate(R.layout.basic_list_item_charge_query_detail_house, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View viewTop;
        public RelativeLayout rllItem;
        public RelativeLayout rllDetail;
        public CheckBox checkBox;
        public TextView txvName;
        public RecyclerView lsvGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            viewTop = itemView.findViewById(R.id.viewTop);
            rllItem = (RelativeLayout) itemView.findViewById(R.id.rllItem);
            rllDetail = (RelativeLayout) itemView.findViewById(R.id.rllDetail);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            txvName = (TextView) itemView.findViewById(R.id.txvName);
            lsvGroup = (RecyclerView) itemView.findViewById(R.id.lsvGroup);
            // The nested group list is laid out without its own scrolling inside the outer list,
            // and its animations are turned off so that rebinding the house row after each tick
            // redraws in place.
            DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);
            lsvGroup.setLayoutManager(layoutManager);
            closeDefaultAnimator(lsvGroup);
        }

        public void bindData(final int position) {
            final ChargeQueryDetailHouseE bean = list.get(position);
            // Spacer above every house except the first.
            viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            //指定公司隐藏 费用须知
            if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()))
            {
                // Company ID "197" gets no charge-notice entry; the else branch restores it
                // because holders are recycled between houses.
                rllDetail.setVisibility(View.GONE);
            }
            else
            {
                rllDetail.setVisibility(View.VISIBLE);
            }
            txvName.setText(ChargeBaseActivity.getHouseNameFormatStr(bean.HouseName));

            // A fresh child adapter on every bind; passing position lets bill and group clicks
            // refresh this house row.
            ChargeQueryDetailTypeAndYearAdapter adapter = new ChargeQueryDetailTypeAndYearAdapter(bean.lstChargeTypeAndYear, position);
            lsvGroup.setAdapter(adapter);

            //设置选中
            List<ChargeQueryUnpayE> lstItem = getUnpayListFromTypeAndYear(bean.lstChargeTypeAndYear);
            // The house box uses the unable drawable when no bill under the house is enabled, and
            // reads checked when every enabled bill is selected, so a house with no enabled bills
            // also reports checked.
            checkBox.setButtonDrawable(getIsEnable(lstItem) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
            checkBox.setChecked(getIsSelected(lstItem));
            rllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bill list is rebuilt at click time, and the target is the opposite of
                    // what the box shows: if all enabled bills are ticked they are all unticked,
                    // otherwise the missing ones are added.
                    List<ChargeQueryUnpayE> lstItem = getUnpayListFromTypeAndYear(bean.lstChargeTypeAndYear);
                    selectItemList(lstItem, !checkBox.isChecked());
                    // Rebinding this house row recreates the nested adapters, so group and bill
                    // boxes pick up the new selection.
                    notifyItemChanged(position);
                }
            });

            //费用须知
            rllDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter to have been built with an Activity context.
                    ChargeQueryDetailNeedKnowDialog dialog = new ChargeQueryDetailNeedKnowDialog((Activity) context, ChargeBaseActivity.getHouseNameFormatStr(bean.HouseName), bean);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });

            //限制费用收入类型时，隐藏房屋整体勾选
            if (ChargeQueryDetailActivity.IS_LIMIT_CHARGE_ITEM_IN_TYPE) {
                // This must run after the rllItem listener is set above, since clearing it here is
                // what disables house-level ticking; zero width hides the box.
                checkBox.getLayoutParams().width = 0;
                rllItem.setOnClickListener(null);
            }
        }
    }

    /*********************************************清空Expand*********************************************/
    private List<ChargeQueryDetailHouseChargeTypeAndYearE> lstExpand = new ArrayList<>();

    /**
     * Forgets which groups are expanded; no refresh is done here, so the caller must notify
     * afterwards.
     */
    public void clearExpandList() {
        lstExpand.clear();
    }

    /**
     * Finds the remembered group matching typeAndYear by charge item, type, Year and the HouseID
     * and CustomerID of its first bill, so a group stays expanded after the data is reloaded into
     * new objects. The first element of both bill lists is read, so every group passed here must
     * hold at least one bill or get(0) throws.
     */
    private ChargeQueryDetailHouseChargeTypeAndYearE getIsExpand(ChargeQueryDetailHouseChargeTypeAndYearE typeAndYear) {
        ChargeQueryUnpayE unpay = typeAndYear.lstChargeUnpay.get(0);
        for (ChargeQueryDetailHouseChargeTypeAndYearE temp : lstExpand) {
            ChargeQueryUnpayE unpayTemp = temp.lstChargeUnpay.get(0);
            if (typeAndYear.ChargeItemID == temp.ChargeItemID
                    && typeAndYear.ChargeItemTypeID == temp.ChargeItemTypeID
                    && typeAndYear.Year.equals(temp.Year)
                    && unpay.HouseID == unpayTemp.HouseID
                    && unpay.CustomerID == unpayTemp.CustomerID) {
                return temp;
            }
        }
        return null;
    }

    /*********************************************子项*********************************************/

    private class ChargeQueryDetailTypeAndYearAdapter extends RecyclerView.Adapter<ChargeQueryDetailTypeAndYearAdapter.ViewHolder> {

        /**
         * The groups of one house; parentPosition is that house's row in the outer adapter.
         */
        private List<ChargeQueryDetailHouseChargeTypeAndYearE> list;
        private int parentPosition;

        public ChargeQueryDetailTypeAndYearAdapter(List<ChargeQueryDetailHouseChargeTypeAndYearE> lstTypeAndYear, int parentPosition) {
            this.list = lstTypeAndYear;
            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View v = inflater.inflate(R.layout.basic_list_item_charge_query_detail_type_and_year, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View viewTop;
            public TableLayout tableItem;
            public FrameLayout fmlCheckBox;
            public CheckBox checkBox;
            public TextView txvType;
            public TextView txvYear;
            public ImageView imvNew;
            public TextView txvGroupAmount;
            public TextView txvDiscountAmount;
            public ToggleButton tgbIsExpand;
            public LinearLayout lnlAction;
            public TextView txvSplit;
            public View dividerAction;
            public TextView txvDiscount;
            public RecyclerView lsvGroup;

            public ViewHolder(View itemView) {
                super(itemView);
                viewTop = itemView.findViewById(R.id.viewTop);
                tableItem = (TableLayout) itemView.findViewById(R.id.tableItem);
                fmlCheckBox = (FrameLayout) itemView.findViewById(R.id.fmlCheckBox);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
                txvType = (TextView) itemView.findViewById(R.id.txvType);
                txvYear = (TextView) itemView.findViewById(R.id.txvYear);
                imvNew = (ImageView) itemView.findViewById(R.id.imvNew);
                Utils.tintDrawable(context, R.drawable.basic_oval_orange, "#FF6600");
                txvGroupAmount = (TextView) itemView.findViewById(R.id.txvGroupAmount);
                txvDiscountAmount = (TextView) itemView.findViewById(R.id.txvDiscountAmount);
                tgbIsExpand = (ToggleButton) itemView.findViewById(R.id.tgbIsExpand);
                lnlAction = (LinearLayout) itemView.findViewById(R.id.lnlAction);
                txvSplit = (TextView) itemView.findViewById(R.id.txvSplit);
                dividerAction = itemView.findViewById(R.id.dividerAction);
                txvDiscount = (TextView) itemView.findViewById(R.id.txvDiscount);
                lsvGroup = (RecyclerView) itemView.findViewById(R.id.lsvGroup);
                DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);
                lsvGroup.setLayoutManager(layoutManager);
                closeDefaultAnimator(lsvGroup);
            }

            public void bindData(final int position) {
                final ChargeQueryDetailHouseChargeTypeAndYearE bean = list.get(position);
                // Type ID -98 is labelled as deposit and -99 as prepayment below; both show a
                // fixed label instead of a date range and never get the action row.
                boolean isDeposit = bean.ChargeItemTypeID == -98;
                boolean isPrepay = bean.ChargeItemTypeID == -99;
                viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                txvType.setText(bean.ChargeItemName);
                if (isDeposit) {
                    txvYear.setText("押金");
                } else if (isPrepay) {
                    txvYear.setText("预收款");
                } else {
                    // Other types show the calculation period as CalcStartDate-CalcEndDate.
                    txvYear.setText(bean.CalcStartDate + "-" + bean.CalcEndDate);
                }
                imvNew.setVisibility(bean.IsNew ? View.VISIBLE : View.GONE);
                txvGroupAmount.setText("¥" + Utils.getRound(bean.GroupAmount, 2));

                //优惠信息
                double discountAmount = 0;
                // Sums each bill's DiscountSetting.finalAmount; bills with 10 and 5.5 off show 已减¥
                // plus the rounded 15.5, and a total of 0 hides the label.
                for (ChargeQueryUnpayE unpay : bean.lstChargeUnpay) {
                    if (unpay.DiscountSetting != null) {
                        discountAmount += unpay.DiscountSetting.finalAmount;
                    }
                }
                txvDiscountAmount.setText("已减" + "¥" + Utils.getRound(discountAmount, 2));
                txvDiscountAmount.setVisibility(discountAmount > 0 ? View.VISIBLE : View.GONE);

                //设置折叠
                ChargeQueryDetailItemAdapter adapter = new ChargeQueryDetailItemAdapter(bean.lstChargeUnpay, parentPosition);
                lsvGroup.setAdapter(adapter);

                // Expansion is kept in lstExpand, not in the holder, so it survives recycling and
                // the rebinding of the house row.
                final boolean isExpand = getIsExpand(bean) != null;
                tgbIsExpand.setChecked(isExpand);
                lnlAction.setVisibility(isExpand && !isDeposit && !isPrepay ? View.VISIBLE : View.GONE);

                // Split is hidden when app setting 50 is 1 or the company ID is "197".
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(50) == 1 || "197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                    txvSplit.setVisibility(View.GONE);
                }

                //优惠隐藏
                txvDiscount.setVisibility(ChargeDiscountSettingE.getDiscountMode() != 0 ? View.VISIBLE : View.GONE);
                // The divider sits between split and discount, so it shows only when both are
                // visible; it reads the visibilities set just above, so this order matters.
                dividerAction.setVisibility(txvSplit.getVisibility() == View.VISIBLE && txvDiscount.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                lsvGroup.setVisibility(isExpand ? View.VISIBLE : View.GONE);

                //设置选中
                checkBox.setButtonDrawable(getIsEnable(bean.lstChargeUnpay) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(bean.lstChargeUnpay));
                tableItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles expansion and rebinds only this group row; the selection is
                        // untouched.
                        ChargeQueryDetailHouseChargeTypeAndYearE expand = getIsExpand(bean);
                        if (expand != null) {
                            lstExpand.remove(expand);
                        } else {
                            lstExpand.add(bean);
                        }
                        notifyItemChanged(position);
                    }
                });
                fmlCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ticks or unticks all bills of the group, then rebinds the whole house
                        // row so the house checkbox is recomputed too.
                        selectItemList(bean.lstChargeUnpay, !checkBox.isChecked());
                        ChargeQueryDetailAdapter.this.notifyItemChanged(parentPosition);
                    }
                });
                txvSplit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Split and discount are only forwarded; the listener does the work.
                        if (listener != null) {
                            listener.onSplitClick(bean);
                        }
                    }
                });
                txvDiscount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDiscount(bean);
                        }
                    }
                });
            }
        }
    }

    /**
     * Zeroes every item animation duration and turns off change animations so notifyItemChanged
     * rebinds a row in place without a cross-fade. The cast assumes the list's animator is a
     * SimpleItemAnimator, which the default one is.
     */
    public static void closeDefaultAnimator(RecyclerView recyclerView){
        //取消掉RecyclerView的默认动画
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);

        // 屏蔽这个列表项的变化动画
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /*********************************************子项*********************************************/

    private class ChargeQueryDetailItemAdapter extends RecyclerView.Adapter<ChargeQueryDetailItemAdapter.ViewHolder> {

        /**
         * Bills of one group; parentPosition is the house row, not the group row, so ticks refresh
         * all three levels from the top.
         */
        private List<ChargeQueryUnpayE> list;
        private int parentPosition;

        public ChargeQueryDetailItemAdapter(List<ChargeQueryUnpayE> list, int parentPosition) {
            this.list = list;
            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View v = inflater.inflate(R.layout.basic_list_item_charge_query_detail_item, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View viewTop;
            public RelativeLayout rllItem;
            public CheckBox checkBox;
            public TextView txvBillDate;
            public ImageView imvNew;
            public TextView txvBillAmount;

            public ViewHolder(View itemView) {
                super(itemView);
                viewTop = itemView.findViewById(R.id.viewTop);
                rllItem = (RelativeLayout) itemView.findViewById(R.id.rllItem);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
                txvBillDate = (TextView) itemView.findViewById(R.id.txvBillDate);
                imvNew = (ImageView) itemView.findViewById(R.id.imvNew);
                txvBillAmount = (TextView) itemView.findViewById(R.id.txvBillAmount);
            }

            public void bindData(final int position) {
                final ChargeQueryUnpayE bean = list.get(position);
                // Unlike the other levels, the spacer shows only above the first bill.
                viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // Fine bills get a " (违)" suffix after their date.
                txvBillDate.setText(bean.BillDate + (bean.IsFines?" (违)":""));
                imvNew.setVisibility(bean.IsNew ? View.VISIBLE : View.GONE);
                //显示金额为优惠后金额
                double billAmount = bean.BillAmount;
                // BillAmount 120 with finalAmount 20 is shown as ¥100 after rounding; a zero or
                // missing discount leaves BillAmount as it is. Only the display changes, and
                // isCanPayNegative still sums the raw BillAmount.
                if (bean.DiscountSetting != null && bean.DiscountSetting.finalAmount > 0) {
                    billAmount -= bean.DiscountSetting.finalAmount;
                }
                txvBillAmount.setText("¥" + Utils.getRound(billAmount, 2));

                //设置选中
                checkBox.setButtonDrawable(getIsEnable(bean) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(bean));
                rllItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectItem applies the enablement, history and linking rules; the house
                        // row is then rebound so all three levels redraw.
                        selectItem(list, bean);
                        ChargeQueryDetailAdapter.this.notifyItemChanged(parentPosition);
                    }
                });
                rllItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //临时缴费项删除
                        setOnTempChargeItemLongClick(bean);
                        return true;
                    }
                });
            }
        }
    }

    /*********************************************勾选*********************************************/

    public void selectItem(List<ChargeQueryUnpayE> list, ChargeQueryUnpayE bean) {
        // Disabled bills are not toggled; the listener is told so it can explain why.
        if (!getIsEnable(bean)) {
            if (listener != null) {
                listener.onClickNotEnable(bean);
            }
            return;
        }

        // isSelected is the state before the toggle, and the fine and negative-bill helpers take
        // it in that sense, so true means the user is unticking.
        boolean isSelected = getIsSelected(bean);

        //必缴历史欠费验证
        if(!getIsCanSelectByCheckHistory(bean, !isSelected)){
            return;
        }

        if (isSelected) {
            lstSelect.remove(bean);
        } else {
            lstSelect.add(bean);
        }

        //罚金
        if (bean.BillFines > 0 || bean.IsFines) {
            selectFines(isSelected, list, bean);
        }

        //负帐单
        selectNegativeBill(isSelected, list, bean);

        //改变
        performChange(lstSelect);
    }



    //罚金
    private void selectFines(boolean isSelected, List<ChargeQueryUnpayE> list, ChargeQueryUnpayE bean) {
        // Finds the first other bill in the same group with an equal ChargeDetailIDList and treats
        // it as the partner. Unticking a normal bill also drops its partner fine, and ticking a
        // fine also adds its partner bill; unticking a fine or ticking a normal bill leaves the
        // partner as it is.
        ChargeQueryUnpayE temp = null;
        for (ChargeQueryUnpayE item : list) {
            if (bean == item) {
                continue;
            }
            if (bean.ChargeDetailIDList.equals(item.ChargeDetailIDList)) {
                temp = item;
                break;
            }
        }
        if (temp != null) {
            //取消勾选费用时，同时取消对应罚金
            if (isSelected) {
                if (!bean.IsFines && lstSelect.contains(temp)) {
                    lstSelect.remove(temp);
                }
            } else {
                //勾选罚金时，同时勾选对应费用
                if (bean.IsFines && !lstSelect.contains(temp)) {
                    lstSelect.add(temp);
                }
            }
        }
    }

    //负帐单
    private void selectNegativeBill(boolean isSelected, List<ChargeQueryUnpayE> list, ChargeQueryUnpayE bean) {
        // A bill with BillAmount 0 links to nothing. A positive bill pulls in items whose
        // RefChargeDetailID equals its ChargeDetailIDList. A negative bill pulls in items whose
        // ChargeDetailIDList equals its own RefChargeDetailID. A linked item is removed when
        // deselecting, and added when selecting if it is not selected yet.
        for (ChargeQueryUnpayE item : list) {
            if (bean.BillAmount > 0) {
                if (bean == item || TextUtils.isEmpty(item.RefChargeDetailID)) {
                    continue;
                }
                if (bean.ChargeDetailIDList.equals(item.RefChargeDetailID)) {
                    if (isSelected) {
                        lstSelect.remove(item);
                    } else if (!lstSelect.contains(item)) {
                        lstSelect.add(item);
                    }
                }
            } else if (bean.BillAmount < 0) {
                // For a negative bill the emptiness check is on the bean's own RefChargeDetailID,
                // so without one no item is linked.
                if (bean == item || TextUtils.isEmpty(bean.RefChargeDetailID)) {
                    continue;
                }
                if (bean.RefChargeDetailID.equals(item.ChargeDetailIDList)) {
                    if (isSelected) {
                        lstSelect.remove(item);
                    } else if (!lstSelect.contains(item)) {
                        lstSelect.add(item);
                    }
                }
            }
        }
    }

    /**
     * Bulk change without fine or negative-bill linking. Selecting adds only enabled, unselected
     * bills and tests enablement as it goes, so under IS_LIMIT_CHARGE_ITEM_IN_TYPE the first added
     * bill with ChargeItemInTypeID above 0 makes later bills of other in-types disabled and they
     * are skipped. Unselecting removes every listed bill that is selected, enabled or not.
     */
    public void selectItemList(List<ChargeQueryUnpayE> lstItem, boolean isSelectAll) {
        //必缴历史欠费验证
        if(!getIsCanSelectByCheckHistory(lstItem, isSelectAll)){
            return;
        }

        //改变
        if (isSelectAll) {
            for (ChargeQueryUnpayE bean : lstItem) {
                if (getIsEnable(bean) && !getIsSelected(bean)) {
                    lstSelect.add(bean);
                }
            }
        } else {
            for (ChargeQueryUnpayE bean : lstItem) {
                if (getIsSelected(bean)) {
                    lstSelect.remove(bean);
                }
            }
        }
        performChange(lstSelect);
    }

    public void selectItemList(boolean isSelectAll) {
        // Clearing first means false leaves nothing selected, and true runs the history and
        // in-type checks against an empty selection.
        lstSelect.clear();
        selectItemList(getUnpayListFromHouse(list), isSelectAll);
        notifyDataSetChanged();
    }

    //刷新选中内容
    public void selectItemRefresh() {
        //查询所有未缴费用项
        List<ChargeQueryUnpayE> lstUpay = getUnpayListFromHouse(list);
        // Maps the old selection onto the freshly loaded bills by ChargeDetailIDList plus IsFines,
        // so old objects are replaced by their new counterparts; bills no longer present or now
        // disabled drop out.
        List<ChargeQueryUnpayE> lstItem = new ArrayList<>();
        for (ChargeQueryUnpayE temp : lstUpay) {
            if (!getIsEnable(temp)) {
                continue;
            }
            for (ChargeQueryUnpayE select : lstSelect) {
                if(select.ChargeDetailIDList.equals(temp.ChargeDetailIDList) && select.IsFines == temp.IsFines){
                    lstItem.add(temp);
                    break;
                }
            }
        }

        //全选
        lstSelect.clear();
        // Clearing before reselecting matters: otherwise getIsSelected would count the old objects
        // and in-type limits would be judged against them.
        selectItemList(lstItem, true);
        notifyDataSetChanged();
    }

    /**
     * 勾选所有罚金
     */
    public void selectItemFines(boolean isSelectAll) {
        //查询所有未缴费用项，获取罚金
        List<ChargeQueryUnpayE> lstUpay = getUnpayListFromHouse(list);
        // Collects enabled fine bills and passes !isSelectAll, so true removes them all from the
        // selection and false adds them; nothing is cleared, so other bills keep their state.
        List<ChargeQueryUnpayE> lstItem = new ArrayList<>();
        for (ChargeQueryUnpayE temp : lstUpay) {
            if (!getIsEnable(temp)) {
                continue;
            }
            if(temp.IsFines){
                lstItem.add(temp);
            }
        }

        //全选/不选
        selectItemList(lstItem, !isSelectAll);
        notifyDataSetChanged();
    }

    /*********************************************选中的内容*********************************************/

    //根据历史缴费情况，判断当前是否可选
    private boolean getIsCanSelectByCheckHistory(ChargeQueryUnpayE bean, boolean isToSelect){
        // Wraps one bill in a list for the shared check.
        List<ChargeQueryUnpayE> lstBean = new ArrayList<>();
        lstBean.add(bean);
        return getIsCanSelectByCheckHistory(lstBean,isToSelect);
    }

    //根据历史缴费情况，判断当前是否可选
    private boolean getIsCanSelectByCheckHistory(List<ChargeQueryUnpayE> lstItem, boolean isToSelect){
        //必须缴纳历史欠费
        if(!isMustChargeHistory){
            // With the must-pay-history setting off, every change is allowed.
            return true;
        }
        //勾选
        if(isToSelect){
            //查询所有未缴费用项
            List<ChargeQueryUnpayE> lstUpay = getUnpayListFromHouse(list);
            //查找更早的未缴、未选择费用
            for(ChargeQueryUnpayE select: lstItem){
                // For each bill being ticked, any older bill of the same house, customer and
                // charge item that would stay unticked blocks the change. Enabled bills in the
                // same batch and bills already selected do not block. For example, with January
                // and February bills of one item and none selected, ticking February alone is
                // refused with a toast, while ticking the group passes. Candidates of type ID 3,
                // -99 or -98 and older fine bills are exempt.
                for(ChargeQueryUnpayE temp: lstUpay){
                    if((lstItem.contains(temp) && getIsEnable(temp)) || getIsSelected(temp)){//temp需可勾选
                        continue;
                    }
                    if(temp.HouseID != select.HouseID || temp.CustomerID != select.CustomerID){//temp房屋、客户相同
                        continue;
                    }
                    if(temp.ChargeItemID != select.ChargeItemID){//temp费用项相同
                        continue;
                    }

                    //比较时间顺序
                    if(temp.ShouldChargeDate.compareTo(select.ShouldChargeDate) < 0){
                        if(select.ChargeItemTypeID != 3 && select.ChargeItemTypeID != -99 && select.ChargeItemTypeID != -98 && !temp.IsFines){//排除预收款、押金等类型及罚金
                            toastShow("历史欠费必须同时缴清");
                            return false;
                        }
                    }
                }
            }
        }
        //取消勾选
        else{
            //查找更晚的已选择费用
            for(ChargeQueryUnpayE select: lstItem){
                // Mirror rule: unticking is refused while a later bill of the same house, customer
                // and charge item stays selected outside the batch. With January and February
                // selected, unticking January is refused, while unticking February or both is
                // allowed. Later bills of type ID 3, -99 or -98 do not block, nor does unticking a
                // fine.
                for(ChargeQueryUnpayE temp: lstSelect){
                    if(lstItem.contains(temp) || !getIsSelected(temp)){
                        continue;
                    }
                    if(temp.HouseID != select.HouseID || temp.CustomerID != select.CustomerID){//temp房屋、客户相同
                        continue;
                    }
                    if(temp.ChargeItemID != select.ChargeItemID){//temp费用项相同
                        continue;
                    }

                    //比较时间顺序
                    if(temp.ShouldChargeDate.compareTo(select.ShouldChargeDate) > 0){
                        if(temp.ChargeItemTypeID != 3 && temp.ChargeItemTypeID != -99 && temp.ChargeItemTypeID != -98 && !select.IsFines){//排除预收款、押金等类型及罚金
                            toastShow("历史欠费必须同时缴清");
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    //选中的内容
    public List<ChargeQueryUnpayE> getSelectList() {
        // Returns the field itself, so changes made by a caller alter the adapter's selection
        // without any refresh.
        return lstSelect;
    }

    //是否可缴负数
    public boolean isCanPayNegative(){

        //按费用项汇总金额，存在负数且费用项多于一个时不可缴
        List<ChargeQueryUnpayE> lstPay = getSelectList();
        // Sums BillAmount per ChargeItemID with Utils.doubleAdd. A negative total is accepted only
        // when one charge item is selected: A 100 and A -150 give {A: -50}, accepted; adding B 20
        // gives two keys with A negative, refused. An empty selection returns true.
        Map<Object, Double> map = new HashMap<>();
        for (ChargeQueryUnpayE temp : lstPay) {
            if (!map.containsKey(temp.ChargeItemID)) {
                double value = Utils.doubleAdd(0, temp.BillAmount);
                map.put(temp.ChargeItemID, value);
            } else {
                double value = map.get(temp.ChargeItemID);
                value = Utils.doubleAdd(value, temp.BillAmount);
                map.put(temp.ChargeItemID, value);
            }
        }

        //map有负数和map.size()>1
        int minusCount = 0;
        for (Map.Entry<Object, Double> entry : map.entrySet()) {
            //表示负票
            if (entry.getValue() < 0) {
                minusCount++;
                if (minusCount > 0 && map.size() > 1) {
                    //非法缴费，跳出循环
                    return false;
                }
            }
        }
        return true;
    }

    //是否选中
    public boolean getIsSelected(ChargeQueryUnpayE bean) {
        return lstSelect.contains(bean);
    }

    /**
     * True when every enabled bill is selected; disabled bills are ignored, so an empty list or
     * one with no enabled bills returns true.
     */
    private boolean getIsSelected(List<ChargeQueryUnpayE> lstItem) {
        for (ChargeQueryUnpayE bean : lstItem) {
            if (getIsEnable(bean)) {
                if (!getIsSelected(bean)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 动态计算数量
     */
    public int getIsEnableListSize() {
        // Counts enabled bills over all houses; under in-type limits the count changes with the
        // selection.
        int size = 0;
        for (ChargeQueryUnpayE bean : getUnpayListFromHouse(list)) {
            if (getIsEnable(bean)) {
                size++;
            }
        }
        return size;
    }

    /*********************************************是否能勾选*********************************************/

    //自行实现是否可以勾选
    public String getNotEnableReason(ChargeQueryUnpayE bean) {
        //OrderStatus为0时不可勾选，且不提示原因
        if (bean.OrderStatus == 0) {
            // Only a null result enables a bill; this empty reason disables it, and toastShow
            // drops empty text.
            return "";
        }

        if (bean.ChargeStatus > 0) {
            //锁定
            return bean.getLockReason();
        }

        //选中后不可再选不同费用收入类型
        if (ChargeQueryDetailActivity.IS_LIMIT_CHARGE_ITEM_IN_TYPE && !lstSelect.isEmpty()) {
            // Under the in-type limit, a bill is disabled while any selected bill with
            // ChargeItemInTypeID above 0 fails getIsSameChargeItemInTypeID against it; selected
            // bills with 0 or less impose nothing.
            for (ChargeQueryUnpayE item : lstSelect) {
                if (item.ChargeItemInTypeID > 0 && !item.getIsSameChargeItemInTypeID(bean)) {
                    return "不同费用收入类型的费用不可同时勾选";
                }
            }
        }

        // null is the only result that means enabled.
        return null;
    }

    //自行实现是否可以勾选
    public boolean getIsEnable(ChargeQueryUnpayE bean) {
        String notEnableReason = getNotEnableReason(bean);
        if (notEnableReason == null) {
            return true;
        }
        return false;
    }

    //自行实现是否可以勾选
    public boolean getIsEnable(List<ChargeQueryUnpayE> lstItem) {
        // True if at least one bill is enabled; an empty list gives false, which draws the unable
        // checkbox.
        for (ChargeQueryUnpayE bean : lstItem) {
            if (getIsEnable(bean)) {
                return true;
            }
        }
        return false;
    }

    /*********************************************事件*********************************************/

    public void performChange(List<ChargeQueryUnpayE> lstChange) {
        // Hands over the live lstSelect list; with no listener set, nothing happens.
        if (listener != null) {
            listener.onClickEnable(lstChange);
        }
    }

    /**
     * Flattens houses to bills in display order into a new list each call, holding the same bill
     * objects.
     */
    private List<ChargeQueryUnpayE> getUnpayListFromHouse(List<ChargeQueryDetailHouseE> lstChargeGroup) {
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
        for (ChargeQueryDetailHouseE group : lstChargeGroup) {
            for (ChargeQueryDetailHouseChargeTypeAndYearE item : group.lstChargeTypeAndYear) {
                lstUnpay.addAll(item.lstChargeUnpay);
            }
        }
        return lstUnpay;
    }

    private List<ChargeQueryUnpayE> getUnpayListFromTypeAndYear(List<ChargeQueryDetailHouseChargeTypeAndYearE> lstTypeAndYear) {
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
        for (ChargeQueryDetailHouseChargeTypeAndYearE item : lstTypeAndYear) {
            lstUnpay.addAll(item.lstChargeUnpay);
        }
        return lstUnpay;
    }

    public void setOnActionListener(IChargeQueryDetailGroupListener chargeQueryDetailGroupListener) {
        // Replaces any previous listener; null turns off all callbacks.
        listener = chargeQueryDetailGroupListener;
    }

    /*******************************************临时缴费项*******************************************/

    //临时缴费项长按删除，必须是临时协议的缴费项才能删除
    private void setOnTempChargeItemLongClick(final ChargeQueryUnpayE bean) {
        // The same rules that block ticking also block deletion, and the reason is shown unless it
        // is empty.
        String notEnableReason = getNotEnableReason(bean);
        if (notEnableReason != null) {
            toastShow(notEnableReason);
            return;
        }

        //预收款：-99
        boolean isTypePre = bean.ChargeItemTypeID == 3;
        // Deletion is allowed for bills with IsAlipayCharge equal to 1, or on a SaaS server for
        // type IDs 3, 2, -98 and -99; all others get a toast and stop.
        boolean isTypePrepay = bean.ChargeItemTypeID == 2;
        boolean isTypeDeposit = bean.ChargeItemTypeID == -98;
        boolean isTypePrePay = bean.ChargeItemTypeID == -99;

        //saas服务下，可以删除这些类型的缴费项
        boolean isSaas_PrepayDeposit = HttpTask.getIsSaasServer() && (isTypePre || isTypePrepay || isTypeDeposit || isTypePrePay);

        //非临时协议的缴费项不能随意删除
        if(bean.IsAlipayCharge != 1 && !isSaas_PrepayDeposit){
            toastShow("系统生成的应收款项无法删除");
            return;
        }

        // After confirmation the listener performs the deletion; the adapter does not change its
        // own data.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提醒");
        builder.setMessage("确定要删除该缴费项目吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onLongClick(bean);
                }
            }
        });
        builder.show();
    }

    /*******************************************Toast*******************************************/

    private Toast toast;

    /**
     * One Toast is reused with its text replaced, so rapid messages overwrite each other instead
     * of queueing; empty messages are ignored.
     */
    private void toastShow(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (this.toast == null) {
            this.toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(msg);
        }
        this.toast.show();
    }
}
