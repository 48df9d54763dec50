/*
 * Shows unpaid charges as a four-level list: one outer row per house holds a year list, each year
 * row holds a month list, and each month row holds its individual bills. All four levels share one
 * selection list and two expansion lists owned by the outer adapter, so a tap at any depth edits
 * the same state. After a selection change the outer adapter rebinds that house row, which
 * rebuilds the nested adapters from that shared state. Selection changes pass through an optional
 * history check that keeps earlier bills of the same charge item paid together, then go to the
 * listener as the live selection list.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailNeedKnowDialog;
import com.brirador.wygljava.agent.Factory.IChargeQueryDetailGroupListener;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.DisableScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ChargeQueryDetailTimeAdapter extends RecyclerView.Adapter<ChargeQueryDetailTimeAdapter.ViewHolder> {

    /**
     * Houses being displayed; every "all bills" query (enable count, history check, refresh)
     * flattens this whole list.
     */
    private List<ChargeQueryDetailHouseE> list;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The single selection for all houses and levels; contains and remove rely on
     * ChargeQueryUnpayE.equals, and getSelectList hands out this same list.
     */
    private List<ChargeQueryUnpayE> lstSelect = new ArrayList<>();
    /**
     * Expanded year rows, matched by getIsExpand on year plus house and customer rather than by
     * identity, so expansion survives rebinding and reloaded data objects.
     */
    private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> lstExpandYear = new ArrayList<>();
    private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> lstExpandMonth = new ArrayList<>();

    /**
     * Read once from app setting index 24 (value 1 turns it on); when false,
     * getIsCanSelectByCheckHistory accepts every change.
     */
    private boolean isMustChargeHistory;

    /**
     * Optional; every callback checks for null, so selection still works without a listener,
     * silently.
     */
    private IChargeQueryDetailGroupListener listener;

    public ChargeQueryDetailTimeAdapter(Context context, List<ChargeQueryDetailHouseE> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        // The setting is only read here, so a later change to it takes effect only in a new
        // adapter.
        this.isMustChargeHistory = LocalStoreSingleton.getInstance().getAppSettingByIndex(24) == 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.basic_list_item_charge_query_detail_house, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One house row: header checkbox for all of the house's bills, a name, a details button and a
     * nested year list.
     */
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

            // Each nested list gets a non-scrolling layout manager and no animations, so it sizes
            // to its content inside the parent row and rebinds without visible transitions.
            DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);
            lsvGroup.setLayoutManager(layoutManager);
            closeDefaultAnimator(lsvGroup);
        }

        public void bindData(final int position) {
            final ChargeQueryDetailHouseE house = list.get(position);

            // The separator above a house is hidden only for the first row.
            viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // The details button is hidden when the stored company ID equals the constant "197"
            // and shown otherwise.
            rllDetail.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
            txvName.setText(ChargeBaseActivity.getHouseNameFormatStr(house.HouseName));

            // A new year adapter is built on every bind; it gets this house's position so deeper
            // taps can refresh this outer row.
            ChargeQueryDetailYearAdapter yearAdapter = new ChargeQueryDetailYearAdapter(house.lstChargeYear, position);
            lsvGroup.setAdapter(yearAdapter);

            final List<ChargeQueryUnpayE> lstHouse = getUnpayListFromYear(house.lstChargeYear);

            // The drawable shows as enabled when at least one bill under the house is payable; the
            // checked state means every payable bill is selected, so a house with no payable bills
            // still shows checked.
            checkBox.setButtonDrawable(getIsEnable(lstHouse) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
            checkBox.setChecked(getIsSelected(lstHouse));

            rllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bill list is recomputed at click time, and the target state is the
                    // inverse of what the box shows: a partly selected house shows unchecked, so a
                    // tap selects the rest.
                    selectItemList(getUnpayListFromYear(house.lstChargeYear), !checkBox.isChecked());
                    // Rebinding this row rebuilds its year and month adapters, which is how deeper
                    // checkboxes pick up the new selection.
                    notifyItemChanged(position);
                }
            });

            rllDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter to have been created with an Activity context.
                    ChargeQueryDetailNeedKnowDialog needKnowDialog = new ChargeQueryDetailNeedKnowDialog((Activity) context, ChargeBaseActivity.getHouseNameFormatStr(house.HouseName), house);
                    needKnowDialog.setCancelable(true);
                    needKnowDialog.show();
                }
            });
        }
    }

    /**
     * Year level: shows each year's total and a checkbox for all bills in that year, and expands
     * into a month list.
     */
    private class ChargeQueryDetailYearAdapter extends RecyclerView.Adapter<ChargeQueryDetailYearAdapter.ViewHolder> {

        private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> list;
        /**
         * Position of the enclosing house row, used to refresh the outer adapter after a selection
         * change.
         */
        private int parentPosition;

        public ChargeQueryDetailYearAdapter(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> list, int parentPosition) {
            this.list = list;
            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.basic_list_item_charge_query_detail_year, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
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
            public ToggleButton tgbIsExpand;
            public TextView txvSplit;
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
                // This tint call passes the context, a drawable id and a colour but no view from
                // this row, so it changes nothing held by this holder.
                Utils.tintDrawable(context, R.drawable.basic_oval_orange, "#FF6600");
                txvGroupAmount = (TextView) itemView.findViewById(R.id.txvGroupAmount);
                tgbIsExpand = (ToggleButton) itemView.findViewById(R.id.tgbIsExpand);
                txvSplit = (TextView) itemView.findViewById(R.id.txvSplit);
                lsvGroup = (RecyclerView) itemView.findViewById(R.id.lsvGroup);

                DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);
                lsvGroup.setLayoutManager(layoutManager);
                closeDefaultAnimator(lsvGroup);
            }

            public void bindData(final int position) {
                final ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE year = list.get(position);

                viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                txvType.setText(year.Year + "年");
                imvNew.setVisibility(year.IsNew ? View.VISIBLE : View.GONE);
                txvGroupAmount.setText("¥" + Utils.getRound(year.GroupAmount, 2));

                // The month adapter receives the house position, not the year position, because
                // selection refreshes happen at house level.
                ChargeQueryDetailMonthAdapter monthAdapter = new ChargeQueryDetailMonthAdapter(year.lstChargeMonth, parentPosition);
                lsvGroup.setAdapter(monthAdapter);

                // Expansion comes from the shared list, not from this holder, so a recycled holder
                // shows the state of the year it is bound to.
                boolean isExpand = getIsExpand(year) != null;

                tgbIsExpand.setChecked(isExpand);
                txvSplit.setVisibility(View.GONE);
                lsvGroup.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                // getUnpayListFromMonth is called twice, once for the enabled look and once for
                // the all-selected check.
                checkBox.setButtonDrawable(getIsEnable(getUnpayListFromMonth(year.lstChargeMonth)) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(getUnpayListFromMonth(year.lstChargeMonth)));

                // Toggles expansion: an existing matching entry is removed, otherwise this year is
                // added.
                tableItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE e = getIsExpand(year);

                        if (e != null) {
                            lstExpandYear.remove(e);
                        } else {
                            lstExpandYear.add(year);
                        }

                        // This notifyItemChanged belongs to the year adapter, so only this year
                        // row rebinds, and its month list shows or hides.
                        notifyItemChanged(position);
                    }
                });

                fmlCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selects or clears every bill of the year as one batch, so the history
                        // check judges the batch as a whole.
                        selectItemList(getUnpayListFromMonth(year.lstChargeMonth), !checkBox.isChecked());
                        // Refreshes the whole house row so the house checkbox and every nested
                        // checkbox reflect the new selection.
                        ChargeQueryDetailTimeAdapter.this.notifyItemChanged(parentPosition);
                    }
                });
            }
        }
    }

    /**
     * Month level: shows each month's total and a checkbox for its bills, and expands into the
     * bill list; it mirrors the year level.
     */
    private class ChargeQueryDetailMonthAdapter extends RecyclerView.Adapter<ChargeQueryDetailMonthAdapter.ViewHolder> {

        private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> list;
        private int parentPosition;

        public ChargeQueryDetailMonthAdapter(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> list, int parentPosition) {
            this.list = list;
            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.basic_list_item_charge_query_detail_month, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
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
            public ToggleButton tgbIsExpand;
            public TextView txvSplit;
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
                txvGroupAmount = (TextView) itemView.findViewById(R.id.txvGroupAmount);
                tgbIsExpand = (ToggleButton) itemView.findViewById(R.id.tgbIsExpand);
                txvSplit = (TextView) itemView.findViewById(R.id.txvSplit);
                lsvGroup = (RecyclerView) itemView.findViewById(R.id.lsvGroup);

                DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);
                lsvGroup.setLayoutManager(layoutManager);
                closeDefaultAnimator(lsvGroup);
            }

            public void bindData(final int position) {
                final ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE month = list.get(position);

                // The label is the month value followed by the character 月.
                txvType.setText(month.Month + "月");
                imvNew.setVisibility(month.IsNew ? View.VISIBLE : View.GONE);
                txvGroupAmount.setText("¥" + Utils.getRound(month.GroupAmount, 2));

                // The bill adapter gets the month's own list, which selectItem later searches for
                // the partner bill when handling late fees.
                ChargeQueryDetailItemAdapter itemAdapter = new ChargeQueryDetailItemAdapter(month.lstChargeUnpay, parentPosition);
                lsvGroup.setAdapter(itemAdapter);

                // Expansion matching uses month plus the house and customer of the first bill, so
                // equal month values under different houses or customers stay separate.
                boolean isExpand = getIsExpand(month) != null;

                tgbIsExpand.setChecked(isExpand);
                txvSplit.setVisibility(View.GONE);
                lsvGroup.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                checkBox.setButtonDrawable(getIsEnable(month.lstChargeUnpay) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(month.lstChargeUnpay));

                tableItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE e = getIsExpand(month);

                        if (e != null) {
                            // The stored entry, not this object, is removed, because after a
                            // reload they may be different objects that only match.
                            lstExpandMonth.remove(e);
                        } else {
                            lstExpandMonth.add(month);
                        }

                        // Refers to the month adapter, so only this month row rebinds.
                        notifyItemChanged(position);
                    }
                });

                fmlCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Month-level batch toggle, like the year one but on the month's bill list
                        // directly.
                        selectItemList(month.lstChargeUnpay, !checkBox.isChecked());
                        ChargeQueryDetailTimeAdapter.this.notifyItemChanged(parentPosition);
                    }
                });
            }
        }
    }

    /**
     * Leaf level: one row per bill, with tap to toggle it and long press to request deletion.
     */
    private class ChargeQueryDetailItemAdapter extends RecyclerView.Adapter<ChargeQueryDetailItemAdapter.ViewHolder> {

        private List<ChargeQueryUnpayE> list;
        private int parentPosition;

        public ChargeQueryDetailItemAdapter(List<ChargeQueryUnpayE> list, int parentPosition) {
            this.list = list;
            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.basic_list_item_charge_query_detail_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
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

            public void bindData(int position) {
                final ChargeQueryUnpayE item = list.get(position);

                // Unlike the other levels, the top view is shown only on the first bill and hidden
                // on the rest.
                viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                txvBillDate.setText(item.ChargeItemName);
                imvNew.setVisibility(item.IsNew ? View.VISIBLE : View.GONE);
                txvBillAmount.setText("¥" + Utils.getRound(item.BillAmount, 2));

                checkBox.setButtonDrawable(getIsEnable(item) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(item));

                rllItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the month's bill list so selectItem can find the bill paired with
                        // this one.
                        selectItem(list, item);
                        ChargeQueryDetailTimeAdapter.this.notifyItemChanged(parentPosition);
                    }
                });

                rllItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setOnTempChargeItemLongClick(item);
                        // Returning true consumes the long press, so the click listener does not
                        // also toggle selection.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Zeroes all four durations and turns off change animations, so notifyItemChanged redraws a
     * row in place at once; it requires the list to have a SimpleItemAnimator, and a null animator
     * throws.
     */
    public static void closeDefaultAnimator(RecyclerView ryvList) {
        ryvList.getItemAnimator().setAddDuration(0);
        ryvList.getItemAnimator().setChangeDuration(0);
        ryvList.getItemAnimator().setMoveDuration(0);
        ryvList.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) ryvList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Toggles one bill: a bill that is not payable is only reported to the listener; a payable one
     * is toggled if the history check allows it, then any paired fee bill is adjusted and the
     * listener is told.
     */
    public void selectItem(List<ChargeQueryUnpayE> lstUnpay, ChargeQueryUnpayE item) {
        if (!getIsEnable(item)) {
            if (listener != null)
                listener.onClickNotEnable(item);

            return;
        }

        // State before the toggle; selectFines needs this old value, so it must be read before
        // lstSelect changes.
        boolean isSelected = getIsSelected(item);

        // The check is asked about the new state: deselecting when isSelected is true, selecting
        // otherwise.
        if (!getIsCanSelectByCheckHistory(item, !isSelected))
            return;

        if (isSelected) {
            lstSelect.remove(item);
        } else {
            lstSelect.add(item);
        }

        // Runs when the bill carries a late fee amount or is itself a fee bill.
        if (item.BillFines > 0 || item.IsFines) {
            /** 同时处理滞纳金 **/
            selectFines(isSelected, lstUnpay, item);
        }

        performChange(lstSelect);
    }

    /**
     * Finds the other bill in the month list with the same ChargeDetailIDList and adjusts it:
     * clearing a non-fee bill also clears its partner, and selecting a fee bill also selects its
     * partner.
     */
    private void selectFines(boolean isSelected, List<ChargeQueryUnpayE> lstUnpay, ChargeQueryUnpayE item) {
        ChargeQueryUnpayE temp = null;

        for (ChargeQueryUnpayE e : lstUnpay) {
            // Only the first match is used; with no match nothing extra changes.
            if (item != e && item.ChargeDetailIDList.equals(e.ChargeDetailIDList)) {
                temp = e;
                break;
            }
        }

        if (temp != null) {
            if (isSelected) {
                // Example: bill A (IsFines false, BillFines 5) and fee bill F share IDs; A was
                // selected and is cleared, so F is removed too.
                if (!item.IsFines && lstSelect.contains(temp))
                    lstSelect.remove(temp);
            } else {
                // Example: fee bill F was unselected and is now selected, so its partner A is
                // added if missing; clearing F alone leaves A selected.
                if (item.IsFines && !lstSelect.contains(temp))
                    lstSelect.add(temp);
            }
        }
    }

    /**
     * Batch toggle: the history check runs once for the whole list, and if it fails nothing
     * changes, so the batch is all or nothing.
     */
    public void selectItemList(List<ChargeQueryUnpayE> lstItem, boolean isToSelected) {
        if (!getIsCanSelectByCheckHistory(lstItem, isToSelected))
            return;

        if (isToSelected) {
            for (ChargeQueryUnpayE e : lstItem) {
                // Only payable bills not already present are added, which keeps duplicates out of
                // lstSelect.
                if (getIsEnable(e) && !getIsSelected(e))
                    lstSelect.add(e);
            }
        } else {
            for (ChargeQueryUnpayE e : lstItem) {
                if (getIsSelected(e))
                    lstSelect.remove(e);
            }
        }

        // The listener is told even when the batch changed nothing.
        performChange(lstSelect);
    }

    /**
     * 开启全选及单次校验
     *
     * @param isToSelected false为关闭全选功能 true为开启全选功能及校验历史欠费
     */
    public void selectItemList(boolean isToSelected) {
        // Clearing first means deselection checks pass at once, since no other selected bills
        // remain to compare against.
        lstSelect.clear();

        selectItemList(getUnpayListFromHouse(list), isToSelected);
        // A full refresh because every house and nested checkbox may have changed.
        notifyDataSetChanged();
    }

    /**
     * 列表刷新
     */
    public void selectItemRefresh() {
        // Meant to be called after the house list is reloaded: old selections are carried to the
        // new objects by ChargeDetailIDList, so amounts come from the new data.
        List<ChargeQueryUnpayE> lstHouseUnpay = getUnpayListFromHouse(list);

        List<ChargeQueryUnpayE> lstTemp = new ArrayList<>();

        for (ChargeQueryUnpayE e1 : lstHouseUnpay) {
            // Bills no longer payable are dropped from the selection.
            if (!getIsEnable(e1))
                continue;

            /**
             * 从新查询的订单中和已选的订单中筛选相同订单编号的 保证账单的金额是最新的
             */
            for (ChargeQueryUnpayE e2 : lstSelect) {
                if (e2.ChargeDetailIDList.equals(e1.ChargeDetailIDList)) {
                    lstTemp.add(e1);
                    break;
                }
            }
        }

        // The old objects are dropped before reselecting the new ones as one batch.
        lstSelect.clear();

        // This goes through the history check with an empty selection; if a carried bill has an
        // earlier unselected same-item bill that was not carried over, the check fails and the
        // selection stays empty.
        selectItemList(lstTemp, true);
        notifyDataSetChanged();
    }

    /**
     * 校验历史必交
     *
     * @param item 需要选择的账单
     * @param isToSelected true为全选或者选择 false为取消选择
     * @return true成功 false失败
     */
    private boolean getIsCanSelectByCheckHistory(ChargeQueryUnpayE item, boolean isToSelected) {
        List<ChargeQueryUnpayE> lstItem = new ArrayList<>();
        lstItem.add(item);

        return getIsCanSelectByCheckHistory(lstItem, isToSelected);
    }

    /**
     * 校验历史必交
     *
     * @param lstItem 需要批量选择的账单
     * @param isToSelected true为全选或者选择 false为取消选择
     * @return true成功 false失败
     */
    private boolean getIsCanSelectByCheckHistory(List<ChargeQueryUnpayE> lstItem, boolean isToSelected) {
        // With the setting off, every selection and deselection is allowed.
        if (!isMustChargeHistory)
            return true;

        if (isToSelected) {
            // The check looks at every house's bills, not just the one tapped.
            List<ChargeQueryUnpayE> lstHouseUnpay = getUnpayListFromHouse(list);

            // Selecting: a bill is refused when an earlier bill with the same house, customer and
            // charge item is neither selected nor in this batch, unless the bill's type ID is 3,
            // -99 or -98 or the earlier bill is a fee bill.
            for (ChargeQueryUnpayE e1 : lstItem) {
                for (ChargeQueryUnpayE e2 : lstHouseUnpay) {
                    /**
                     * 本次一并选择的账单不参与校验
                     */
                    if (lstItem.contains(e2) && getIsEnable(e2))
                        continue;

                    /**
                     * 已选择的账单不参与校验
                     */
                    if (getIsSelected(e2))
                        continue;

                    if (e2.HouseID == e1.HouseID &&
                            e2.CustomerID == e1.CustomerID &&
                            e2.ChargeItemID == e1.ChargeItemID) {
                        // Example: January and February bills of one item, neither selected;
                        // selecting February alone fails because January is earlier and
                        // unselected, while selecting both as one batch passes.
                        if (e2.ShouldChargeDate.compareTo(e1.ShouldChargeDate) < 0 &&
                                e1.ChargeItemTypeID != 3 && e1.ChargeItemTypeID != -99 &&
                                e1.ChargeItemTypeID != -98 && !e2.IsFines) {
                            // Shows the toast "historical arrears must be paid together" and
                            // refuses the whole batch.
                            toastShow("历史欠费必须同时缴清");
                            return false;
                        }
                    }
                }
            }
        } else {
            // Deselecting: a bill cannot be cleared while a later selected bill of the same house,
            // customer and charge item stays selected, unless that later bill's type is excluded
            // or the cleared bill is a fee bill.
            for (ChargeQueryUnpayE e1 : lstItem) {
                for (ChargeQueryUnpayE e2 : lstSelect) {
                    /**
                     * 本次一并取消的账单不参与校验
                     */
                    if (lstItem.contains(e2))
                        continue;

                    /**
                     * 未选择的账单不参与校验
                     */
                    if (!getIsSelected(e2))
                        continue;

                    if (e2.HouseID == e1.HouseID &&
                            e2.CustomerID == e1.CustomerID &&
                            e2.ChargeItemID == e1.ChargeItemID) {
                        // Example: January and February both selected; clearing January alone
                        // fails because February is later and still selected, while clearing
                        // February alone passes.
                        if (e2.ShouldChargeDate.compareTo(e1.ShouldChargeDate) > 0 &&
                                e2.ChargeItemTypeID != 3 && e2.ChargeItemTypeID != -99 &&
                                e2.ChargeItemTypeID != -98 && !e1.IsFines) {
                            toastShow("历史欠费必须同时缴清");
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public List<ChargeQueryUnpayE> getSelectList() {
        // Returns the live list; callers see later changes and can change the adapter's selection
        // through it.
        return lstSelect;
    }

    private boolean getIsSelected(ChargeQueryUnpayE item) {
        return lstSelect.contains(item);
    }

    /**
     * True when every payable bill in the list is selected; a list that is empty or has no payable
     * bills also gives true.
     */
    private boolean getIsSelected(List<ChargeQueryUnpayE> lstItem) {
        for (ChargeQueryUnpayE item : lstItem) {
            if (getIsEnable(item) && !getIsSelected(item)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts payable bills across all houses; callers can compare it with the selection size.
     */
    public int getIsEnableListSize() {
        int enableCount = 0;
        List<ChargeQueryUnpayE> lstHouseUnpay = getUnpayListFromHouse(list);

        for (ChargeQueryUnpayE e : lstHouseUnpay) {
            if (getIsEnable(e)) {
                enableCount++;
            }
        }

        return enableCount;
    }

    /**
     * A bill is payable only when OrderStatus is positive and ChargeStatus is zero; disabled bills
     * cannot be selected and show the unable drawable.
     */
    public static boolean getIsEnable(ChargeQueryUnpayE item) {
        if (item.OrderStatus > 0 && item.ChargeStatus == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True if at least one bill in the list is payable; an empty list gives false.
     */
    public boolean getIsEnable(List<ChargeQueryUnpayE> lstItem) {
        for (ChargeQueryUnpayE item : lstItem) {
            if (getIsEnable(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes the live selection list, not a copy.
     */
    public void performChange(List<ChargeQueryUnpayE> lstSelect) {
        if (listener != null)
            listener.onClickEnable(lstSelect);
    }

    /**
     * Flattens house, year, month and bill in display order into a new list on each call.
     */
    private List<ChargeQueryUnpayE> getUnpayListFromHouse(List<ChargeQueryDetailHouseE> lstChargeGroup) {
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();

        for (ChargeQueryDetailHouseE e : lstChargeGroup) {
            lstUnpay.addAll(getUnpayListFromYear(e.lstChargeYear));
        }

        return lstUnpay;
    }

    private List<ChargeQueryUnpayE> getUnpayListFromYear(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> lstYear) {
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE e : lstYear) {
            lstUnpay.addAll(getUnpayListFromMonth(e.lstChargeMonth));
        }

        return lstUnpay;
    }

    private List<ChargeQueryUnpayE> getUnpayListFromMonth(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> lstMonth) {
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE e : lstMonth) {
            lstUnpay.addAll(e.lstChargeUnpay);
        }

        return lstUnpay;
    }

    /**
     * May be set at any time; a null listener turns off all callbacks.
     */
    public void setOnActionListener(IChargeQueryDetailGroupListener listener) {
        this.listener = listener;
    }

    /**
     * Long press asks for confirmation only on payable bills; the listener does the deletion, and
     * this adapter changes no selection or data itself.
     */
    private void setOnTempChargeItemLongClick(final ChargeQueryUnpayE item) {
        if (getIsEnable(item)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提醒");
            builder.setMessage("确定要删除该缴费项目吗？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (listener != null)
                        listener.onLongClick(item);
                }
            });
            builder.show();
        }
    }

    /**
     * Collapses every year and month but does not notify; rows change when they are next bound.
     */
    public void clearExpandList() {
        lstExpandYear.clear();
        lstExpandMonth.clear();
    }

    /**
     * Returns the stored expanded entry that matches, or null; it reads the first bill of the
     * first month, so a year with no months or bills throws IndexOutOfBoundsException.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE getIsExpand(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE item) {
        ChargeQueryUnpayE unpay1 = item.lstChargeMonth.get(0).lstChargeUnpay.get(0);

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE e : lstExpandYear) {
            ChargeQueryUnpayE unpay2 = e.lstChargeMonth.get(0).lstChargeUnpay.get(0);

            if (item.Year.equals(e.Year) && unpay1.HouseID == unpay2.HouseID && unpay1.CustomerID == unpay2.CustomerID) {
                return e;
            }
        }

        return null;
    }

    /**
     * Month version of the match; it requires at least one bill in the month.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE getIsExpand(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE item) {
        ChargeQueryUnpayE unpay1 = item.lstChargeUnpay.get(0);

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE e : lstExpandMonth) {
            ChargeQueryUnpayE unpay2 = e.lstChargeUnpay.get(0);

            if (item.Month.equals(e.Month) && unpay1.HouseID == unpay2.HouseID && unpay1.CustomerID == unpay2.CustomerID) {
                return e;
            }
        }

        return null;
    }

    /**
     * A single reused Toast, so repeated refusals update one message rather than creating a new
     * Toast each time.
     */
    private Toast toast;

    private void toastShow(String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            // The existing Toast is given the new text and shown again, rather than a second Toast
            // being made.
            toast.setText(message);
        }

        toast.show();
    }
}
