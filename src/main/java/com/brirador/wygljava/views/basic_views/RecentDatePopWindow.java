/*
 * Provides a full-screen drop-down for choosing a date range, either from a grid of preset ranges
 * or, when custom entry is enabled, by picking begin and end days in a wheel picker. The begin and
 * end text views hold the current range. The adapter's selection and the picker both write into
 * them through setDate, and getSelectedDate parses them back. Confirming stores the range as the
 * last confirmed one and passes it, with the preset's name, to the listener. Reopening the window
 * restores that range by matching it against the presets.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 *	功能：最近日期选择窗体
 */
public class RecentDatePopWindow extends Solve7PopupWindow {
    private View contentView;

    private Activity context;
    /**
     * Label shown before the dates; when it is null or empty the label view is hidden.
     */
    private String dateName;
    /**
     * When false, the begin and end fields ignore taps, so only presets can set the range.
     */
    private boolean isCanCustom;
    private List<RecentDateE> lstDate;

    private LinearLayout lnlWindow;
    private LinearLayout lnlContent;

    private TextView txvAction;
    private TextView txvName;
    private TextView txvBeginDate;
    private TextView txvEndDate;

    private FullSizeGridView gvDate;
    private DateAdapter adpDate;

    /**
     * Last confirmed or externally selected range, reapplied each time the window opens; null
     * stands for an open end.
     */
    private Date lastSelectedBeginDate;
    private Date lastSelectedEndDate;

    private OnConfirmListener listener;

    public RecentDatePopWindow(Activity context, String dateName) {
        super(context);
        init(context, dateName, false);
    }

    public RecentDatePopWindow(Activity context, String dateName, boolean isCanCustom) {
        super(context);
        init(context, dateName, isCanCustom);
    }

    /**
     * The order matters: the content view must exist before initPopWindow and initView use it, and
     * initView must find the fields and grid before initData attaches the adapter.
     */
    private void init(Activity context, String dateName, boolean isCanCustom) {
        contentView = LayoutInflater.from(context).inflate(R.layout.basic_pop_window_recent_date, null);
        this.context = context;
        this.dateName = dateName;
        this.isCanCustom = isCanCustom;
        initPopWindow();
        initView();
        initData();
    }

    // 显示窗体
    public void showPopupWindow(View anchor) {
        // 判断是否在开启状态
        if (!this.isShowing()) {
            // 设置显示的位置
            this.showAsDropDown(anchor);
            // 同步原选择
            matchSelected(lastSelectedBeginDate, lastSelectedEndDate);
        } else {
            // Calling this while the window is already shown closes it instead, so one anchor can
            // toggle it.
            this.dismiss();
        }
    }

    // 关闭窗体
    public void dismissPopupWindow() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    // 外部调用者重新选择日期索引
    public void setSelectedPosition(int selectPosition) {
        // adpDate is null only before initData has run.
        if (adpDate != null) {
            // 设置适配器选择对象
            adpDate.setSelected(selectPosition);
            // 记录上次选择日期
            lastSelectedBeginDate = getSelectedDate(0);
            // The remembered dates are read back from the fields, so they keep only the day
            // written there.
            lastSelectedEndDate = getSelectedDate(1);
        }
    }

    // 匹配下方的快速日期选择
    public void matchSelected(Date beginDate, Date endDate) {
        // Dates are compared as yyyy-MM-dd strings, so a range matches a preset when both days
        // agree whatever the time of day, and the first matching preset wins.
        int selectPosition = -1;
        // 循环比对已默认的日期对象
        for (int i = 0; i < lstDate.size(); i++) {
            // 看日期是否相等
            if (getDateStr(lstDate.get(i).BeginDate).equals(getDateStr(beginDate))
                    && getDateStr(lstDate.get(i).EndDate).equals(getDateStr(endDate))) {
                // 设置选择索引
                selectPosition = i;
                break;
            }
        }
        // 在选择范围，则自动选择下方面板
        if (selectPosition >= 0) {
            // 直接选择日期
            setSelectedPosition(selectPosition);
        } else {
            // 如果没有在范围内，则仅设置左右两个对象，而无需选择
            setDate(beginDate, endDate);
        }
    }

    // 获取选择的日期
    // 输入：beginOrEnd：开始或者结束，begin=0、end=1
    // 输出：返回选择结果
    public Date getSelectedDate(int beginOrEnd) {
        // Any value other than 0 reads the end field.
        TextView textView = beginOrEnd == 0 ? txvBeginDate : txvEndDate;
        String dateStr = textView.getText().toString().trim();
        // "-" is the text setDate writes for an unset end and maps back to null; any other text is
        // parsed as yyyy-MM-dd.
        return "-".equals(dateStr) ? null : DataUtils.getDate(dateStr, "yyyy-MM-dd");
    }

    // 获取选择的日期搜索名
    public String getSelectedName() {
        // Returns null when no preset is selected, as after a custom pick that matches no preset.
        int selectPosition = adpDate.getSelectedPosition();
        return selectPosition >= 0 && selectPosition < lstDate.size() ? lstDate.get(selectPosition).Name : null;
    }

    // 输入：listener：设置确认的时候执行的事件
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    // 初始化弹出窗体
    private void initPopWindow() {
        this.setContentView(contentView);
        // The window fills the screen, and the click handler on lnlWindow makes taps on that
        // backdrop close it.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setClippingEnabled(false);
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // 0x0000000 has zero alpha, so the backdrop is fully transparent while still giving the
        // window a background drawable.
        ColorDrawable dw = new ColorDrawable(0x0000000);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.anim_pop_window);
    }

    // 初始化控件
    private void initView() {
        lnlWindow = (LinearLayout) contentView.findViewById(R.id.lnlWindow);
        lnlContent = (LinearLayout) contentView.findViewById(R.id.lnlContent);
        txvAction = (TextView) contentView.findViewById(R.id.txvAction);
        txvName = (TextView) contentView.findViewById(R.id.txvName);
        txvBeginDate = (TextView) contentView.findViewById(R.id.txvBeginDate);
        txvEndDate = (TextView) contentView.findViewById(R.id.txvEndDate);
        gvDate = (FullSizeGridView) contentView.findViewById(R.id.gvDate);

        // The name view is hidden for a null or empty dateName, though its text is still set.
        txvName.setVisibility(TextUtils.isEmpty(dateName) ? View.GONE : View.VISIBLE);
        txvName.setText(dateName + ": ");
        if (!isCanCustom) {
            // 重新设置文本框背景
            txvBeginDate.setBackgroundResource(0);
            txvEndDate.setBackgroundResource(0);
        }

        txvBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanCustom) {
                    selectCustomDate(true);
                }
            }
        });
        txvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanCustom) {
                    selectCustomDate(false);
                }
            }
        });
        txvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The range is taken from what the fields show, so a custom pick that matches no
                // preset is confirmed too, with a null name.
                lastSelectedBeginDate = getSelectedDate(0);
                lastSelectedEndDate = getSelectedDate(1);
                if (listener != null) {
                    listener.confirm(getSelectedName(), lastSelectedBeginDate, lastSelectedEndDate);
                }
                dismissPopupWindow();
            }
        });
        lnlWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
    }

    // 初始化数据
    private void initData() {
        // 初始化日期列表
        lstDate = new ArrayList<>();

        // 当天、周内
        addRecentDateByDays("今日", 0);
        // Presets are added in display order, so a list index is also the grid position passed to
        // setSelectedPosition: today is 0 and the open-ended earlier range is last, at 9.
        addRecentDateByDays("1周内", 7);
        // 月度内
        addRecentDateByMonths("1个月内", 1);
        addRecentDateByMonths("3个月内", 3);
        addRecentDateByMonths("6个月内", 6);
        addRecentDateByMonths("12个月内", 12);

        // 本月年历
        addRecentDateByRange("本月", DataUtils.getTimesMonthmorning(), new Date(DataUtils.getTimesMonthnight().getTime() - 1000));
        // Each end here is one second before the boundary time DataUtils returns, so that end
        // stays before the boundary rather than on it.
        addRecentDateByRange("本年", DataUtils.getCurrentYearStartTime(), new Date(DataUtils.getCurrentYearEndTime().getTime() - 1000));
        addRecentDateByRange("次年", DataUtils.getCurrentYearEndTime(), new Date(DataUtils.getNextYearEndTime().getTime() - 1000));
        // A null begin leaves this range open at the start, and the begin field then shows "-".
        addRecentDateByRange("历年", null, new Date(DataUtils.getCurrentYearStartTime().getTime() - 1000));

        adpDate = new DateAdapter(this.context, lstDate);
        gvDate.setAdapter(adpDate);
    }

    // 指定近日、周内日期
    private void addRecentDateByDays(String name, int beforeDay) {
        // Today is cut down to its day by formatting it and parsing it back with yyyy-MM-dd.
        Date date = DataUtils.getDate(DataUtils.getNowToFormatShort(), "yyyy-MM-dd");
        RecentDateE recentDateE = new RecentDateE();
        recentDateE.Name = name;
        recentDateE.BeginDate = DataUtils.getDateBefore(date, beforeDay);
        recentDateE.EndDate = date;
        lstDate.add(recentDateE);
    }

    // 指定月度日期
    private void addRecentDateByMonths(String name, int beforeMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DataUtils.getDate(DataUtils.getNowToFormatShort(), "yyyy-MM-dd"));
        RecentDateE recentDateE = new RecentDateE();
        recentDateE.Name = name;
        // The end is read before calendar.add changes the calendar, so it stays today.
        recentDateE.EndDate = calendar.getTime();
        // Calendar clamps the day when the target month is shorter. For example, one month back
        // from the 31st, into a 30-day month, gives the 30th.
        calendar.add(Calendar.MONTH, -beforeMonth);
        recentDateE.BeginDate = calendar.getTime();
        lstDate.add(recentDateE);
    }

    // 指定范围日期
    private void addRecentDateByRange(String name, Date beginDate, Date endDate) {
        RecentDateE recentDateE = new RecentDateE();
        recentDateE.Name = name;
        recentDateE.BeginDate = beginDate;
        recentDateE.EndDate = endDate;
        lstDate.add(recentDateE);
    }

    // 下方日期选择（开始点击、结束点击）
    private void selectCustomDate(final boolean isBegin) {
        final long selectedMillis, minMillis, maxMillis;
        Date nowDate = new Date();
        // Both ends are captured before the picker opens because onDateSet first clears the
        // fields; these copies supply the end that was not picked.
        final Date beginDate = getSelectedDate(0);
        final Date endDate = getSelectedDate(1);
        // The begin picker is bounded above by the current end and the end picker below by the
        // current begin. An unset field starts its picker at the current time, and 0 is passed for
        // any bound whose field is unset.
        if (isBegin) {
            selectedMillis = beginDate == null ? nowDate.getTime() : beginDate.getTime();
            minMillis = 0;
            maxMillis = endDate == null ? 0 : endDate.getTime();
        } else {
            selectedMillis = endDate == null ? nowDate.getTime() : endDate.getTime();
            minMillis = beginDate == null ? 0 : beginDate.getTime();
            maxMillis = 0;
        }
        DateTimerWheelPicker.showDatePicker((FragmentActivity) context, isBegin ? "开始时间" : "结束时间", selectedMillis, minMillis, maxMillis, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                // 当选择某个日期的时候，直接置空适配器的选择项
                adpDate.setSelected(-1);
                // A picked date is not confirmed yet, so a preset it matches must not become the
                // restore point: the last confirmed dates are kept around matchSelected.
                Date lastBeginDate = lastSelectedBeginDate;
                Date lastEndDate = lastSelectedEndDate;
                // 重新匹配到下方的已选择的面板
                if (isBegin) {
                    // Clearing the selection emptied both fields, so the new day is paired with
                    // the captured other end. matchSelected then selects a preset if the pair
                    // equals one, or writes the pair into the fields directly.
                    matchSelected(new Date(millseconds), endDate);
                } else {
                    matchSelected(beginDate, new Date(millseconds));
                }
                lastSelectedBeginDate = lastBeginDate;
                lastSelectedEndDate = lastEndDate;
            }
        });
    }

    // 设置开始、结束时间
    public void setDate(Date beginDate, Date endDate) {
        // Writes only the fields; the grid selection is not changed here.
        txvBeginDate.setText(beginDate == null ? "-" : getDateStr(beginDate));
        txvEndDate.setText(endDate == null ? "-" : getDateStr(endDate));
    }

    // 获取日期字符串
    private String getDateStr(Date date) {
        return DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
    }

    // 近日对象
    private class RecentDateE {
        public String Name;
        /**
         * Null means the range has no lower bound, as in the last preset.
         */
        public Date BeginDate;
        public Date EndDate;
    }

    // 确定执行方法
    public interface OnConfirmListener {
        void confirm(String recentDateName, Date beginDate, Date endDate);
    }

    // 近日日期适配器
    private class DateAdapter extends BaseAdapter {
        /**
         * -1 means no preset is selected; any other value is an index into list.
         */
        private int selectPosition = -1;    // 选择标记索引

        private class ViewHolder {
            public ToggleButton tgbValue;       // 按钮
        }

        private Context context;
        private List<RecentDateE> list;
        private LayoutInflater inflater;

        public DateAdapter(Context context, List<RecentDateE> list) {
            inflater = LayoutInflater.from(context);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            RecentDateE item = list.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.basic_list_item_recent_date, null);
                holder.tgbValue = (ToggleButton) convertView.findViewById(R.id.tgbValue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The on and off texts are both the preset name, so the label stays the same in either
            // toggle state.
            holder.tgbValue.setTextOn(item.Name);
            holder.tgbValue.setTextOff(item.Name);
            holder.tgbValue.setTextColor(selectPosition == position ? Color.WHITE : Color.parseColor("#666666"));
            // The checked state and colour come from selectPosition rather than from the toggle's
            // own state, so recycled rows and the redraw after setSelected match the single
            // selection.
            holder.tgbValue.setChecked(selectPosition == position);
            holder.tgbValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected preset deselects it and clears both fields; tapping
                    // another selects it and replaces any previous choice.
                    if (position == selectPosition) {
                        setSelected(-1);
                    } else {
                        setSelected(position);
                    }
                }
            });

            return convertView;
        }

        // 设置选择
        public void setSelected(int position) {
            // Out-of-range values, including -1, clear the selection and show "-" in both fields.
            if (position >= 0 && position < list.size()) {
                selectPosition = position;
                RecentDateE item = list.get(position);
                setDate(item.BeginDate, item.EndDate);
            } else {
                selectPosition = -1;
                setDate(null, null);
            }
            // Redraws the grid so that only the newly selected toggle is checked.
            notifyDataSetChanged();
        }

        // 获取选择索引
        public int getSelectedPosition() {
            return this.selectPosition;
        }
    }
}
