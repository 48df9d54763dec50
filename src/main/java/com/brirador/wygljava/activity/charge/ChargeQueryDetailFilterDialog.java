/*
 * Shows a filter button that opens a bottom dialog for narrowing a charge-detail query by charge
 * item, billing date range and house. setDataInit or setData derives the available options
 * (condition) from a list of unpaid charges and keeps a separate confirmed selection (result) that
 * survives repeated setData calls. Each show of FilterAlertDialog rebuilds its views from
 * condition and result. The user's edits live in the adapter's selection map, the date text views
 * and lstHouseSelected until Confirm copies them into result and notifies the OnActionListener.
 * Houses are fetched from the server while condition's house list is empty and then cached there,
 * and the orange dot beside the title appears whenever result holds any criterion.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Utils;

import info.qualetro.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 费项明细查询 - 筛选
 */

public class ChargeQueryDetailFilterDialog extends LinearLayout
{
    /**
     * Size of the charge list that condition was last built from; zero lets any list trigger a
     * rebuild in setData.
     */
    private int ChargeItemNameSize = 0;
    private Activity activity;
    /**
     * Starts false and is only ever set to true, by setDataInit and clearFilter, so condition is
     * first built only after one of those has run.
     */
    private boolean isNeedRefreshCondition;

    private ImageView imvIcon;
    private TextView txvTitle;
    private ImageView imvFlag;

    private OnActionListener listener;
    private FilterAlertDialog filterAlertDialog;

    /**
     * Working house selection for the open dialog; it is refilled from result on each show and
     * copied back into result on Confirm.
     */
    private List<ChargeQueryE> lstHouseSelected;

    /**
     * Same instance returned by getFilter and passed to onConfirm; Confirm mutates it in place and
     * only clearFilter swaps in a new one.
     */
    private ChargeQueryDetailFilterE result;//当前已选择结果
    /**
     * Stays null until setData runs with the refresh flag up, and the dialog dereferences it on
     * every show, so setDataInit (or clearFilter then setData) must come first.
     */
    private ChargeQueryDetailFilterE condition;//筛选条件结果

    public ChargeQueryDetailFilterDialog(Context context)
    {
        super(context);
        init(context);
    }

    public ChargeQueryDetailFilterDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ChargeQueryDetailFilterDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Forces a rebuild of condition whatever the list size by raising the flag and zeroing the
     * recorded size before delegating.
     */
    public void setDataInit(Activity _activity, List<ChargeQueryUnpayE> _lstCharge)
    {
        isNeedRefreshCondition = true;
        ChargeItemNameSize = 0;
        setData(_activity, _lstCharge);
        isNeedRefreshCondition = true;
    }
    public void setData(Activity _activity, List<ChargeQueryUnpayE> _lstCharge)
    {
        this.activity = _activity;
        // Rebuilds the options only when the flag is up and the new list is at least as long as
        // the last one used. Example: after building from 10 charges, a call with 5 keeps the
        // 10-charge options, while a call with 12 rebuilds them.
        if (isNeedRefreshCondition && ChargeItemNameSize <= _lstCharge.size()) {
            ChargeItemNameSize = _lstCharge.size();
            condition = new ChargeQueryDetailFilterE(_lstCharge);
        }
        // result is kept across calls so a confirmed filter persists while the charge list is
        // reloaded.
        if(null == result) {
            result = new ChargeQueryDetailFilterE();
        }
        // The click listener set in init uses filterAlertDialog, which is created only here, so
        // setData must run before the button is tapped. The house list starts empty; the next show
        // refills it from result.
        filterAlertDialog = new FilterAlertDialog(activity);
        lstHouseSelected = new ArrayList<>();
    }

    public void setOnActionListener(OnActionListener _listener)
    {
        this.listener = _listener;
    }

    /**
     * A held reference sees later confirmations, which change this object in place, but not
     * clearFilter, which replaces it.
     */
    public ChargeQueryDetailFilterE getFilter()
    {
        return result;
    }
    public void clearFilter()
    {
        // A fresh result is read by the next show(), since the dialog reloads its fields from
        // result each time. The next setData rebuilds the condition from its list, whatever its
        // size.
        isNeedRefreshCondition = true;
        ChargeItemNameSize = 0;
        result = new ChargeQueryDetailFilterE();
        updateFilterFlag();
    }

    /** 初始化 */
    private void init(Context context)
    {
        // Lays out the trigger as icon, title and flag dot in one row; the dot starts invisible
        // and is toggled by updateFilterFlag.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.all_click_selector);
        setPadding(Utils.dp2px(context, 12), 0, Utils.dp2px(context, 4), 0);

        imvIcon = new ImageView(context);
        imvIcon.setImageResource(R.drawable.charge_query_filter);
        imvIcon.setScaleType(ImageView.ScaleType.FIT_START);
        txvTitle = new TextView(context);
        txvTitle.setText("筛选");
        txvTitle.setTextSize(14);
        txvTitle.setTextColor(Color.parseColor("#333333"));
        txvTitle.setGravity(Gravity.CENTER);
        imvFlag = new ImageView(context);
        imvFlag.setImageResource(R.drawable.basic_oval_orange);
        imvFlag.setScaleType(ImageView.ScaleType.FIT_START);
        imvFlag.setPadding(0, Utils.dp2px(context, 10), 0, 0);
        imvFlag.setVisibility(INVISIBLE);
        addView(imvIcon, Utils.dp2px(context, 20), Utils.dp2px(context, 15));
        addView(txvTitle, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(imvFlag, Utils.dp2px(context, 7), LayoutParams.MATCH_PARENT);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                filterAlertDialog.show();
            }
        });
    }

    private void updateFilterFlag()
    {
        // Because && binds tighter than ||, the dot hides when result is null or when all four
        // criteria are empty; any one non-empty item map, start date, end date or house list shows
        // it.
        if (result == null
                || result.MapChargeItem.isEmpty()
                && TextUtils.isEmpty(result.CalcStartDate)
                && TextUtils.isEmpty(result.CalcEndDate)
                && result.LstHouse.isEmpty())
        {
            imvFlag.setVisibility(INVISIBLE);
        }
        else
        {
            imvFlag.setVisibility(VISIBLE);
        }
    }

    /**
     * As an inner class it reads and writes the outer condition, result, lstHouseSelected and
     * listener directly.
     */
    public class FilterAlertDialog extends AlertDialog
    {
        private LayoutInflater inflater;

        private View viewBackground;
        private ImageView imvClose;

        private TextView txvAllChargeItemID;
        private RecyclerView gvChargeItemID;
        private ChargeItemAdapter adpChargeItem;

        private TextView txvCalcStartDate;
        private TextView txvCalcEndDate;
        private ImageView imvResetDate;

        private LinearLayout lnlHouseName;
        private TextView txvHouseName;

        private Button btnCancel;
        private Button btnConfirm;

        public FilterAlertDialog(Activity activity)
        {
            super(activity, AlertDialog.THEME_TRADITIONAL);
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public void show()
        {
            // Content is set after super.show, and a fresh layout is inflated on every show, so
            // unconfirmed edits from a dismissed session are dropped and the fields reload from
            // result.
            super.show();

            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);
            window.setSoftInputMode(18);

            //获取屏幕（手机）的宽度
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Stretches the dialog to the full display width; with bottom gravity it slides up
            // from the screen edge.
            lp.width = display.getWidth();
            window.setAttributes(lp);

            View view = inflater.inflate(R.layout.basic_dialog_charge_query_detail_filter, null);
            setContentView(view);

            initView(view);
            initData();
            initListener();
        }

        private void initView(View view)
        {
            viewBackground = view.findViewById(R.id.viewBackground);
            imvClose = view.findViewById(R.id.imvClose);
            txvAllChargeItemID = view.findViewById(R.id.txvAllChargeItemID);
            gvChargeItemID = view.findViewById(R.id.gvChargeItemID);
            // Three charge-item chips per row.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            gvChargeItemID.setLayoutManager(layoutManager);
            gvChargeItemID.addItemDecoration(new ChargeTempChargeIDAdapter.SpaceItemDecoration(
                    Utils.dp2px(activity, 2.5f), Utils.dp2px(activity, 5)));
            txvCalcStartDate = view.findViewById(R.id.txvCalcStartDate);
            txvCalcEndDate = view.findViewById(R.id.txvCalcEndDate);
            imvResetDate = view.findViewById(R.id.imvResetDate);
            lnlHouseName = view.findViewById(R.id.lnlHouseName);
            txvHouseName = view.findViewById(R.id.txvHouseName);
            btnCancel = view.findViewById(R.id.btnCancel);
            btnConfirm = view.findViewById(R.id.btnConfirm);
        }

        private void initData()
        {
            // The adapter takes every option from condition and copies the confirmed items from
            // result, so toggling chips does not touch result until Confirm.
            adpChargeItem = new ChargeItemAdapter(ChargeQueryDetailFilterDialog.this.activity, condition.MapChargeItem, result.MapChargeItem);
            gvChargeItemID.setAdapter(adpChargeItem);

            txvCalcStartDate.setText(result.CalcStartDate);
            txvCalcEndDate.setText(result.CalcEndDate);
            // setHouse copies result.LstHouse into lstHouseSelected, which then serves as the
            // working house selection.
            setHouse(result.LstHouse);
        }

        private void initListener()
        {
            viewBackground.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            imvClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            txvAllChargeItemID.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    adpChargeItem.onClickAll();
                }
            });
            txvCalcStartDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectDate(true);
                }
            });
            txvCalcEndDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectDate(false);
                }
            });
            imvResetDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setCalcDate(null, true);
                    setCalcDate(null, false);
                }
            });
            lnlHouseName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Houses are fetched only while the cached list is empty; a rebuilt condition
                    // or an empty server reply means another request on the next tap.
                    if (condition.LstHouse.isEmpty())
                    {
                        getHouseList();
                    }
                    else
                    {
                        selectHouse();
                    }
                }
            });
            // Cancel resets the dialog's fields and notifies the listener, but neither dismisses
            // nor changes result, so the earlier filter stays in effect until Confirm.
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //清空操作
                    adpChargeItem.clearSelected();
                    setCalcDate(null, true);
                    setCalcDate(null, false);
                    setHouse(new ArrayList<ChargeQueryE>());

                    if (listener != null)
                    {
                        listener.onCancel();
                    }
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Copies rather than aliases: the adapter's map and lstHouseSelected stay
                    // owned by this session while result receives their current contents. Dates
                    // are stored as shown, so a reset date is saved as an empty string.
                    result.MapChargeItem.clear();
                    result.MapChargeItem.putAll(adpChargeItem.getSelectedList());
                    result.CalcStartDate = txvCalcStartDate.getText().toString().trim();
                    result.CalcEndDate = txvCalcEndDate.getText().toString().trim();
                    result.LstHouse.clear();
                    result.LstHouse.addAll(lstHouseSelected);

                    if (listener != null)
                    {
                        // The listener receives result after it is updated but before the flag dot
                        // is refreshed and the dialog dismissed.
                        listener.onConfirm(result);
                    }

                    updateFilterFlag();
                    dismiss();
                }
            });
        }

        /** 点击日期 */
        private void selectDate(final boolean isStart)
        {
            // Bounds come from the earliest and latest bill dates held in condition; an empty
            // bound becomes 0.
            long min = getTimeValue(condition.CalcStartDate, 0);
            long max = getTimeValue(condition.CalcEndDate, 0);

            //设置默认日期
            long defaultTime = 0;
            // The picker opens on the date already shown, else on the lower bound for the start
            // and the upper bound for the end.
            if (isStart)
            {
                defaultTime = getTimeValue(txvCalcStartDate.getText().toString().trim(), min);
            }
            else
            {
                defaultTime = getTimeValue(txvCalcEndDate.getText().toString().trim(), max);
            }
            DateTimerWheelPicker.showDatePicker(
                    ((FragmentActivity) activity),
                    isStart ? "开始时间" : "结束时间",
                    defaultTime, min, max, new OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long milliseconds)
                        {
                            // Picking a start immediately opens the end picker, so one pass sets
                            // both; picking an end ends the chain.
                            if (isStart)
                            {
                                setCalcDate(new Date(milliseconds), true);
                                selectDate(false);
                            }
                            else
                            {
                                setCalcDate(new Date(milliseconds), false);
                            }
                        }
                    });
        }

        /**
         * Empty text returns defValue; otherwise the text is parsed as yyyy-MM-dd, the format
         * setCalcDate writes and condition's dates use.
         */
        private long getTimeValue(String date, long defValue)
        {
            if (TextUtils.isEmpty(date))
            {
                return defValue;
            }
            return DataUtils.getDate(date, "yyyy-MM-dd").getTime();
        }

        /** 设置时间输入框 */
        private void setCalcDate(Date date, boolean isStart)
        {
            // Null clears the field, which reset and Cancel rely on; an empty field is then
            // treated as unset by getTimeValue and, after Confirm, by updateFilterFlag.
            String value = date == null ? "" : DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
            if (isStart)
            {
                txvCalcStartDate.setText(value);
            }
            else
            {
                txvCalcEndDate.setText(value);
            }
        }

        /** 点击房屋 */
        private void getHouseList()
        {
            // CustomerID is copied from the first charge when condition is built and stays 0 for
            // an empty list, in which case no request is made.
            if (condition.CustomerID <= 0)
            {
                Toast.makeText(activity, "无客户信息", Toast.LENGTH_SHORT).show();
                return;
            }

            HttpTask task = new HttpTask(activity, new HttpTask.HttpTaskImplements()
            {
                @Override
                public void onHttpSuccess(BaseResponseData responseData, String method)
                {
                    // Only this reply code is handled. The cache is cleared before refilling, so a
                    // null or empty Record leaves it empty and the selection dialog opens with no
                    // entries.
                    if (method.equals("5154"))
                    {
                        List list = responseData.Record;
                        condition.LstHouse.clear();
                        if (list != null && !list.isEmpty())
                        {
                            // The string form of Record is parsed as a JSON array of ChargeQueryE.
                            condition.LstHouse.addAll(JSON.parseArray(list.toString(), ChargeQueryE.class));
                        }
                        selectHouse();
                    }
                }

                @Override
                public void onHttpFinish()
                {
                    // Closes the loading indicator shown just before the request.
                    SimpleHUD.dismiss();
                }

                @Override
                public void onHttpFailure(BaseResponseData responseData, String method)
                {
                    if (responseData != null)
                    {
                        Toast.makeText(activity, responseData.NWErrMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            SimpleHUD.showLoadingMessage(activity, "请求中,请稍候...", false, true);
            BaseRequestBean<B_Charge> baseRequestBean = new BaseRequestBean<B_Charge>();
            B_Charge charge = new B_Charge();
            baseRequestBean.t = charge;
            baseRequestBean.Data = charge.getHouseByCustomer(condition.CustomerID);
            task.doRequest(baseRequestBean);
        }
        /**
         * Each cached house starts checked when its HouseID appears in lstHouseSelected, found by
         * a nested scan. arrSelected changes as boxes are ticked but is read only on OK, so the
         * dialog's Cancel leaves the selection as it was.
         */
        private void selectHouse()
        {
            final List<ChargeQueryE> lstHouse = condition.LstHouse;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle("请选择");
            alertDialog.setNegativeButton("取消", null);

            int size = lstHouse.size();
            String[] arrHouseName = new String[size];
            final boolean[] arrSelected = new boolean[size];
            for(int i=0; i<size; i++)
            {
                arrHouseName[i] = ChargeBaseActivity.getHouseNameFormatStr(lstHouse.get(i).HouseName);
                for (ChargeQueryE temp : lstHouseSelected)
                {
                    if(temp.HouseID == lstHouse.get(i).HouseID)
                    {
                        arrSelected[i] = true;
                        break;
                    }
                }
            }
            alertDialog.setMultiChoiceItems(arrHouseName, arrSelected, new DialogInterface.OnMultiChoiceClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked)
                {
                    arrSelected[which] = isChecked;
                }
            });
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Rebuilds the selection in cached-list order from the checked flags. Example:
                    // with three houses and boxes 0 and 2 ticked, the new list holds houses 0 and
                    // 2.
                    List<ChargeQueryE> lstHouse1 = new ArrayList<>();
                    for(int j=0; j<arrSelected.length; j++)
                    {
                        if(arrSelected[j])
                        {
                            lstHouse1.add(lstHouse.get(j));
                        }
                    }
                    setHouse(lstHouse1);
                }
            }).show();
        }
        /**
         * Clears before copying, so the argument must not be lstHouseSelected itself or it would
         * end up empty.
         */
        private void setHouse(List<ChargeQueryE> list)
        {
            lstHouseSelected.clear();
            lstHouseSelected.addAll(list);

            if (lstHouseSelected == null || lstHouseSelected.isEmpty())
            {
                txvHouseName.setText("");
            }
            else
            {
                // One house shows its formatted name; more show the first name plus the count, so
                // three houses render as the first name followed by 等3项.
                if(lstHouseSelected.size() == 1)
                {
                    txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(lstHouseSelected.get(0).HouseName));
                }else
                {
                    txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(lstHouseSelected.get(0).HouseName) + "等" + lstHouseSelected.size() + "项");
                }
            }
        }
    }

    /**
     * list fixes the display order from the options map, while lstSelected, keyed by ChargeItemID,
     * is the working selection handed back by getSelectedList.
     */
    public class ChargeItemAdapter extends RecyclerView.Adapter
    {
        private LayoutInflater inflater;
        private Context context;
        private List<ChargeTempPayChargeIDE> list;
        private LinkedHashMap<Long, ChargeTempPayChargeIDE> lstSelected;

        public ChargeItemAdapter(Context context, LinkedHashMap<Long, ChargeTempPayChargeIDE> lstAll, LinkedHashMap<Long, ChargeTempPayChargeIDE> lstSelected)
        {
            inflater = LayoutInflater.from(context);
            this.context = context;
            list = new ArrayList<>();
            for (Map.Entry<Long, ChargeTempPayChargeIDE> entry : lstAll.entrySet())
            {
                list.add(entry.getValue());
            }

            // A copy, so toggling chips here leaves result's map untouched.
            this.lstSelected = new LinkedHashMap<>();
            this.lstSelected.putAll(lstSelected);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolder(inflater.inflate(R.layout.basic_grid_item_charge_temp_charge_id, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            ViewHolder viewHolder = (ViewHolder) holder;
            ChargeTempPayChargeIDE item = list.get(position);
            boolean isSelected = getIsSelected(item);
            if (isSelected)
            {
                showSelectedView(viewHolder, item.ChargeItemName);
            }
            else
            {
                showUnSelectedView(viewHolder, item.ChargeItemName);
            }
            // list is never modified after construction, so the position captured at bind stays
            // valid for the click.
            viewHolder.cdvBackground.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onItemClick(position);
                }
            });
        }

        private void showUnSelectedView(ViewHolder holder, String name)
        {
            holder.cdvBackground.setBackgroundResource(R.drawable.basic_text_corner_boder_666);
            holder.txvName.setTextColor(Color.parseColor("#333333"));
            holder.txvName.setText(name);
        }

        private void showSelectedView(ViewHolder holder, String name)
        {
            holder.cdvBackground.setBackgroundResource(R.drawable.tab_bg_with_main_color);
            holder.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
            holder.txvName.setText(name);
        }

        @Override
        public int getItemCount()
        {
            return list.size();
        }

        /**
         * 判断是否选中
         * @param item
         * @return
         */
        private boolean getIsSelected(ChargeTempPayChargeIDE item)
        {
            // Matching is by ID, so a chosen item matches its option even when they are different
            // objects, as with entries carried in result from an earlier condition.
            return lstSelected.containsKey(item.ChargeItemID);
        }

        /**
         * 获取已选择项
         */
        public LinkedHashMap<Long, ChargeTempPayChargeIDE> getSelectedList()
        {
            // Returns the live map; Confirm copies its entries into result rather than keeping it.
            return lstSelected;
        }

        public void clearSelected()
        {
            lstSelected.clear();
            notifyDataSetChanged();
        }

        /**
         * 点击事件处理
         */
        public void onItemClick(int position)
        {
            ChargeTempPayChargeIDE item = list.get(position);

            boolean isSelected = getIsSelected(item);
            if (isSelected)
            {
                lstSelected.remove(item.ChargeItemID);
            }
            else
            {
                lstSelected.put(item.ChargeItemID, item);
            }

            //刷新当前点击项
            notifyItemChanged(position);
        }

        /** 点击全部 */
        public void onClickAll()
        {
            // Decides by count: with fewer selected than options it adds every missing one,
            // otherwise it clears. Example: 2 of 5 selected becomes 5 of 5, and tapping again
            // empties the selection.
            if (lstSelected.size() < list.size())
            {
                for (ChargeTempPayChargeIDE item : list)
                {
                    if (!lstSelected.containsKey(item.ChargeItemID))
                    {
                        lstSelected.put(item.ChargeItemID, item);
                    }
                }
            }
            else
            {
                lstSelected.clear();
            }
            //刷新数据
            notifyDataSetChanged();
        }

        private class ViewHolder extends RecyclerView.ViewHolder
        {
            public CardView cdvBackground;
            public TextView txvName;

            public ViewHolder(View itemView)
            {
                super(itemView);
                cdvBackground = itemView.findViewById(R.id.cdvBackground);
                txvName = itemView.findViewById(R.id.txvName);
            }
        }
    }

    public interface OnActionListener
    {
        void onCancel();

        void onConfirm(ChargeQueryDetailFilterE result);
    }

    /**
     * Serves both as the option set (condition) and as the chosen filter (result); dates are
     * yyyy-MM-dd strings and an empty string means unset.
     */
    public static class ChargeQueryDetailFilterE
    {
        public LinkedHashMap<Long, ChargeTempPayChargeIDE> MapChargeItem;
        public String CalcStartDate;
        public String CalcEndDate;
        public List<ChargeQueryE> LstHouse;
        public long CustomerID;

        public ChargeQueryDetailFilterE()
        {
            // With null the result is an empty item map, empty dates, no houses and CustomerID 0.
            this(null);
        }

        public ChargeQueryDetailFilterE(List<ChargeQueryUnpayE> lstCharge)
        {
            MapChargeItem = new LinkedHashMap<>();
            CalcStartDate = "";
            CalcEndDate = "";
            LstHouse = new ArrayList<>();

            if (lstCharge != null && !lstCharge.isEmpty())
            {
                //费项，计算开始时间，结束时间
                for (ChargeQueryUnpayE item : lstCharge)
                {
                    // Keeps one option per ChargeItemID, named after its first occurrence, in
                    // first-seen order.
                    if (!MapChargeItem.containsKey(item.ChargeItemID))
                    {
                        ChargeTempPayChargeIDE temp = new ChargeTempPayChargeIDE();
                        temp.ChargeItemID = item.ChargeItemID;
                        temp.ChargeItemName = item.ChargeItemName;
                        MapChargeItem.put(item.ChargeItemID, temp);
                    }
                    String[] arr = getCalcDate(item.BillDate);
                    // Zero-padded yyyy-MM-dd strings sort like dates, so compareTo tracks the
                    // earliest start and latest end. Example: bills 20160801-20160831 and
                    // 20160701-20160731 give 2016-07-01 to 2016-08-31. An empty end never replaces
                    // a set end, because it compares lower.
                    if (!TextUtils.isEmpty(arr[0]) && (TextUtils.isEmpty(CalcStartDate) || CalcStartDate.compareTo(arr[0]) > 0))
                    {
                        CalcStartDate = arr[0];
                    }
                    if (TextUtils.isEmpty(CalcEndDate) || CalcEndDate.compareTo(arr[1]) < 0)
                    {
                        CalcEndDate = arr[1];
                    }
                }

                //customerID
                CustomerID = lstCharge.get(0).CustomerID;
            }
        }

        /**
         * Splits at the dash and reformats each yyyyMMdd half. On an exception the parts done so
         * far are kept: 20160801 with no second half gives 2016-08-01 and an empty end, while a
         * null bill date gives two empty strings.
         */
        private String[] getCalcDate(String billDate)
        {
            String[] arr = {"", ""};
            try
            {
                //BillDate  20160801-20160831
                String[] temp = billDate.split("-");
                arr[0] = temp[0].substring(0, 4) + "-" + temp[0].substring(4, 6) + "-" + temp[0].substring(6, 8);
                arr[1] = temp[1].substring(0, 4) + "-" + temp[1].substring(4, 6) + "-" + temp[1].substring(6, 8);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return arr;
        }
    }
}
