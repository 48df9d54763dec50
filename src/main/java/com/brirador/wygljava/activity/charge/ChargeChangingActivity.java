/*
 * Shows a daily settlement list for one day picked on a week calendar, and can print it. Picking a
 * day sends a request for that day's paid charges. Each response is totalled and grouped by
 * subject, payment type and house, and the groups feed two grids through adapters that share the
 * lists held in itemSum. The commit button sends the same request again with a print flag, and
 * bindData then prints through the first terminal package it finds installed. selectedDate and
 * isPrint carry state from a request to its response, and initData depends on the views that
 * initView has already found.
 */
package com.brirador.wygljava.activity.charge;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beiing.weekcalendar.WeekCalendar;
import com.beiing.weekcalendar.listener.DateSelectListener;
import com.beiing.weekcalendar.listener.GetViewHelper;
import com.beiing.weekcalendar.listener.WeekChangeListener;
import com.beiing.weekcalendar.utils.CalendarUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeChangingGridItemAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdNongHangYJLPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 日结清单
 */
public class ChargeChangingActivity extends ChargeBaseActivity {

    private HomeTitleBar titleBar;
    private TextView txvMonth;//选择的日期的月份
    private WeekCalendar weekCalendar;
    private TextView txvSelectedDate;//选择的日期为几月几日
    private TextView txvAmountSum;//金额合计
    private RecyclerView gvChargeItem;
    private RecyclerView gvPayType;
    private Button btnCommit;

    //itemSum 项目合计实体  lstChargeItem 项目合计集合 lstPayType 现金 微信 支付宝
    private ChargeChangingItemSumE itemSum;
    /**
     * This adapter and adpPayType are bound to the lists inside itemSum, so bindData refills those
     * lists in place and then calls notifyDataSetChanged.
     */
    private ChargeChangingGridItemAdapter adpChargeItem;
    private ChargeChangingGridItemAdapter adpPayType;

    /**
     * Holds null until the first selectDate call. It is also used to put the calendar selection
     * back when a future day is tapped.
     */
    private Date selectedDate;//选择的日期
    private B_Charge bllOn;//业务层
    /**
     * Set by each request and read in bindData when the response arrives, so whether a response is
     * printed follows the flag of the latest request sent.
     */
    private boolean isPrint;//本次请求结果是否需要打印


    /**
     * init all view
     */
    @Override
    protected void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("日结清单");
        titleBar.setLeftBtnVisibleFH(0);

        txvMonth = (TextView) findViewById(R.id.txvMonth);
        weekCalendar = (WeekCalendar) findViewById(R.id.weekCalendar);
        // Installs the custom day and weekday cell views before the calendar is used further.
        initWeekCalendar();
        txvSelectedDate = (TextView) this.findViewById(R.id.txvSelectedDate);
        txvAmountSum = (TextView) this.findViewById(R.id.txvAmountSum);

        gvChargeItem = (RecyclerView) findViewById(R.id.gvChargeItem);
        // Two columns, with the same 5dp spacing applied on both axes by the decoration below.
        gvChargeItem.setLayoutManager(new GridLayoutManager(mActivity, 2));
        //设置item之间的间距
        gvChargeItem.addItemDecoration(new ChargeChangingGridItemAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 5.0F), Utils.dp2px(mActivity, 5.0F)));

        gvPayType = (RecyclerView) findViewById(R.id.gvPayType);
        gvPayType.setLayoutManager(new GridLayoutManager(mActivity, 2));
        //设置item之间的间距
        gvPayType.addItemDecoration(new ChargeChangingGridItemAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 5.0F), Utils.dp2px(mActivity, 5.0F)));

        btnCommit = (Button) findViewById(R.id.btnCommit);
    }

    /**
     * init param and variable and another data
     */
    @Override
    protected void initData() {
        // Created before the adapters because they hold references to its lists; those lists are
        // only cleared and refilled, never replaced, so the adapters keep seeing current data.
        itemSum = new ChargeChangingItemSumE(); //项目合计集合

        adpChargeItem = new ChargeChangingGridItemAdapter(mActivity, itemSum.lstChargeItem);//支付项目实体
        gvChargeItem.setAdapter(adpChargeItem);

        adpPayType = new ChargeChangingGridItemAdapter(mActivity, itemSum.lstPayType); //现金 微信 支付宝实体
        gvPayType.setAdapter(adpPayType);

        bllOn = new B_Charge();//缴费业务层

        //设置周历的月份格式 (加载默认数据)
        setMonth(weekCalendar.getCurrentFirstDay());
        //根据日期查询数据 (加载日结清单)
        selectDate(new Date());//默认当前日期的
    }

    /**
     * add all listener to view
     */
    @Override
    protected void initListener() {
        // A swipe to another week updates the month label from that week's first day after a 450ms
        // delay, then redraws the calendar.
        weekCalendar.setWeekChangedListener(new WeekChangeListener() {
            @Override
            public void onWeekChanged(final DateTime firstDayOfWeek) {
                //延时450ms后刷新月份和周历
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置周历的月份格式 (手指滑动)
                        setMonth(firstDayOfWeek);
                        weekCalendar.refresh();
                    }
                },450);
            }
        });
        //点击一周中某一天数据的回调
        weekCalendar.setDateSelectListener(new DateSelectListener() {
            @Override
            public void onDateSelect(DateTime dateTime) {
                //选择了今天之后的日期时恢复原来的选中日期
                if (getIsAfterToday(dateTime)) {
                    // Captures the week currently shown, so that after the selection is reset to
                    // selectedDate the calendar returns to this week instead of jumping to the
                    // week holding the old selection.
                    DateTime selectDate = weekCalendar.getCurrentFirstDay();
                    //弹回原来的位置
                    weekCalendar.setSelectDateTime(new DateTime(selectedDate));
                    weekCalendar.gotoDate(selectDate);
                } else {
                    //根据日期查询日结清单信息
                    selectDate(dateTime.toDate());
                }
            }
        });

        //提交事件
        btnCommit.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Printing does not use the data already on screen; it requests the selected day
                // again with the print flag, and the printing itself happens in bindData when the
                // response arrives.
                print();
            }
        });
    }

    /**
     * 请求日结清单数据
     * @param isPrint 是否打印
     */
    private void runRunnableGetChangingDetail(boolean isPrint) {
        // Stored so that onHttpSuccess and bindData, which run later, know whether this response
        // must be printed.
        this.isPrint = isPrint;
        showLoadingMessage();

        BaseRequestBean reqBean = new BaseRequestBean();
        reqBean.t = bllOn;
        // The request carries the stored user id, the selected day, and the print flag sent as 1
        // or 0.
        reqBean.Data = bllOn.getChangingDetail(LocalStoreSingleton.getInstance().getUserId(), selectedDate, isPrint?1:0);

        // The result comes back through onHttpSuccess, and onHttpFinish closes the loading dialog
        // opened above.
        mHttpTask.doRequest(reqBean);
    }


    /**
     * 根据日期加载日结数据
     */
    private void loadData() {
        runRunnableGetChangingDetail(false);
    }


    /**
     * 打印日结清单
     */
    private void print() {
        runRunnableGetChangingDetail(true);
    }

    /**
     * 网络请求成功处理
     * @param responseData
     * @param appCode
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Only responses with this app code are handled here; any other code is handled by the
        // base class alone.
        if (appCode.equals("5151")) {
            ChargeChangingDetailE detail = null;
            List records = responseData.Record;
            if(records != null && !records.isEmpty()) {
                // Only the first record is used, and it is expected to be a fastjson JSONObject
                // that is re-parsed into the detail entity.
                JSONObject jsonObj = (JSONObject) records.get(0);
                detail = JSON.parseObject(jsonObj.toString(), ChargeChangingDetailE.class);
            }
            if(detail != null) {
                bindData(detail);
            }else {
                // On an empty result the grids and total keep the previous day's values, and
                // nothing is printed even when isPrint is set.
                toastShow("数据为空", 0);
            }
        }

    }

    /**
     * 隐藏进度圈
     */
    @Override
    public void onHttpFinish() {
        dialogDismiss();
    }

    /**
     * 日结清单打印
     * @param detail
     */
    private void bindData(ChargeChangingDetailE detail) {
        //ChargeChangingDetailE:日结清单实体
        itemSum.detail = detail;
        //所有的项目集合 如车牌费/租车费/水费/类型/微信支付/房屋ID/
        itemSum.lstChargeItem.clear();
        // All three lists are cleared first so that switching days replaces the rows instead of
        // appending to them; lstHouse is not shown in a grid but is used by the print templates.
        itemSum.lstPayType.clear();
        itemSum.lstHouse.clear();
        if(itemSum.detail.ChargePaidList != null) {
            //key:项目名称
            Map<Object, List<ChargeQueryPaidE>> groupItem = new HashMap<>();//项目合计
            Map<Object, List<ChargeQueryPaidE>> groupPayType = new HashMap<>();//支付方式
            Map<Object, List<ChargeQueryPaidE>> groupHouse = new HashMap<>();//房屋
            // The total is recomputed from the paid list, overwriting any value in the response;
            // for payments of 10.5, 20 and 4.5 it becomes 35.0.
            itemSum.detail.ChangingAmount = 0;//初始化金额合计
            for(ChargeQueryPaidE item : itemSum.detail.ChargePaidList) {
                //所有的金额总和
                itemSum.detail.ChangingAmount += item.ChargePaid;

                // Each payment is added to all three groupings, so every group set adds up to the
                // same total.
                addToMap(groupItem, item.SubjectName, item);//添加车费 等项目名
                addToMap(groupPayType, item.PaidTypeName, item);//添加支付方式
                addToMap(groupHouse, item.HouseID, item);//添加房屋信息
            }
            //开始收集合并项目
            collectFromMap(groupItem, itemSum.lstChargeItem, "SubjectName");
            //开始收集合并支付方式
            collectFromMap(groupPayType, itemSum.lstPayType, "PaidTypeName");
            //开始收集合并门牌号
            collectFromMap(groupHouse, itemSum.lstHouse, "HouseID");
        }
        //TextView:金额合计  adpChargeItem项目合计适配器 适配器刷新 adpPayType支付方式适配器
        txvAmountSum.setText(Utils.getRound(itemSum.detail.ChangingAmount, 2));
        // Both grids are refreshed only after all lists have been rebuilt.
        adpChargeItem.notifyDataSetChanged();
        adpPayType.notifyDataSetChanged();

        // The print channels are tried top to bottom by installed package, and only the first
        // match prints; the last branch is used when none of the listed packages is installed.
        if(isPrint) {
            //银联半联网打印
            if(Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")) {
                // The loading dialog closes after a fixed 3000ms whatever the print outcome; the
                // same pattern repeats in the branches below.
                showLoadingMessage("打印中", false, true);
                Bitmap bp = PrinterTemplate.printChangingDetailByYinLian(mActivity, itemSum);
                //以bitmap方式自定义打印
                ThirdYinLianPayUtils.customPrint(mActivity, bp);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载框
                        dialogDismiss();
                    }
                }, 3000);

            }//百付通半联网打印
            else if(Utils.checkPackage(mActivity, "com.hxb.smartpos.bankpay")) {
                showLoadingMessage("打印中", false, true);
                PrinterTemplate.printChangingDetailByBaiFu(itemSum);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载框
                        dialogDismiss();
                    }
                }, 3000);
            }//通联支付-联迪主程序
            else if(Utils.checkPackage(mActivity, "com.landicorp.android.allinpay") || Utils.checkPackage(mActivity, "com.allinpay.usdk") ) {
                showLoadingMessage("打印中", false, true);
                //通联打印的组装内容
                PrinterTemplate.printChangingDetailByTongLian(getApplicationContext(), itemSum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载框
                        dialogDismiss();
                    }
                }, 3000);
            }//易生半联网打印
            else if(Utils.checkPackage(mActivity, "net.worthtech.worthcasher")) {
                showLoadingMessage("打印中", false, true);
                String content = PrinterTemplate.printChangingDetailByYiSheng(itemSum);

                //参数
                HashMap intentParams = new HashMap<>();
                intentParams.put("option", "print");
                intentParams.put("content", content);

                //第三方参数设置
                new ThirdYiShengPayUtils(mActivity);
                //第三方回调标识
                ThirdYiShengPayUtils.startYiShengActivity(mActivity, intentParams, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_PRINT);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载框
                        dialogDismiss();
                    }
                }, 3000);

            }//农行易解联打印
            else if(Utils.checkPackage(mActivity, "com.echase.cashier")) {
                showLoadingMessage("打印中", false, true);
                //农行易解联打印的内容
                String content = PrinterTemplate.printChangingDetailByNongHangYJL(itemSum);

                //参数
                HashMap intentParams = new HashMap<>();
                intentParams.put("string", content);

                //第三方参数设置
                new ThirdNongHangYJLPayUtils(mActivity);
                //第三方回调标识
                ThirdNongHangYJLPayUtils.startNongHangActivity(mActivity, "printString", intentParams, ThirdNongHangYJLPayUtils.NONGHANG_REQUESTCODE_PRINT);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载框
                        dialogDismiss();
                    }
                }, 3000);

            } //建行半联网打印
            else if(Utils.checkPackage(mActivity, "com.ccb.smartpos.bankpay")) {
                showLoadingMessage("打印中", false, true);

                // Logs in to the device helper before the template prints.
                CCBDeviceHelper.getInstance().login();

                PrinterTemplate.printChangingDetailByJianHang(mActivity, itemSum);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载框  3秒倒计时
                        dialogDismiss();
                    }
                }, 3000);
            }
            else {
                // This fallback opens no loading dialog, so there is nothing to dismiss
                // afterwards.
                ThirdQingDongPayUtils.CustomPrintDataE customPrintData = new ThirdQingDongPayUtils.CustomPrintDataE();
                customPrintData.PrintMsg = PrinterTemplate.printChangingDetailByQingDong(itemSum);
                /**
                 * 调用第三方库的 进行打印
                 */
                ThirdQingDongPayUtils.customPrint(mActivity, customPrintData);
            }
        }

    }



    /**
     * 日结清单打印 (银联)
     * @param detail
     */
    private void bindDataHD(ChargeChangingDetailE detail) {
        // Prints the detail through the UMS package only; if that package is not installed, it
        // only stores the detail.
        itemSum.detail = detail;
        List<ChargeChangingDetailE.Order> list = itemSum.detail.OrderList;

        if(Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")) {
            showLoadingMessage("打印中", false, true);
            Bitmap bp = PrinterTemplate.printChangingDetailByYinLianHD(mActivity, itemSum);

            //以bitmap方式自定义打印
            ThirdYinLianPayUtils.customPrint(mActivity, bp);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //关闭加载框
                    dialogDismiss();
                }
            }, 3000);

        }

    }

    /**
     * 将缴费项目的数据添加到一个Map中
     * @param map 放入Map<Object, List<ChargeQueryPaidE>>
     * @param key 放入实体对象中的具体属性 如String项目 / int月 / int日
     * @param value 放入缴费的实体 (包含缴费项目的具体是属性信息)
     */
    private void addToMap(Map<Object, List<ChargeQueryPaidE>> map, Object key, ChargeQueryPaidE value) {
        // Groups payments under their key and creates each list on first use; HashMap accepts a
        // null key, so payments with a null field are grouped together.
        if(!map.containsKey(key)) {
            map.put(key, new ArrayList<ChargeQueryPaidE>());
        }

        map.get(key).add(value);
    }


    /**
     * 包含缴费所有的数据信息集合 如lstPayType
     * @param map
     * @param lstItem
     * @param keyName
     */
    private void collectFromMap(Map<Object, List<ChargeQueryPaidE>> map, List<ChargeChangingItemE> lstItem, String keyName) {

        // HashMap iteration order is unspecified, so the grid order does not follow the order of
        // the response.
        for(Map.Entry<Object, List<ChargeQueryPaidE>> entry : map.entrySet()) {
            Object key = entry.getKey();
            List<ChargeQueryPaidE> value = entry.getValue();
            // Per-group total; a subject paid twice, with 50 and 30, gives one row of 80.
            double amountSum = 0;// 数字求和
            for(ChargeQueryPaidE item : value) {
                amountSum += item.ChargePaid;
            }

            // The row's label comes from the first payment in the group. For subjects it uses
            // ChargeItemName rather than the key, and for houses it uses the formatted HouseName;
            // any other keyName adds no row.
            switch(keyName) {
                case "SubjectName": //缴费项目  车牌费/租车费
                    lstItem.add(new ChargeChangingItemE(key, value.get(0).ChargeItemName, amountSum));
                    break;
                case "PaidTypeName":  //支付方式
                    lstItem.add(new ChargeChangingItemE(key, value.get(0).PaidTypeName, amountSum));
                    break;
                case "HouseID": //房屋ID
                    lstItem.add(new ChargeChangingItemE(key, getHouseNameFormatStr(value.get(0).HouseName, false), amountSum));
                    break;
            }
        }
    }

    /**
     * 根据日期加载日结数据
     * @param date
     */
    private void selectDate(Date date) {
        // Days are compared as yyyyMMdd strings, so choosing the day already selected, at any time
        // of day, skips the reload.
        String newValue = DataUtils.getDateStrFormat(date, "yyyyMMdd");
        String oldValue = DataUtils.getDateStrFormat(selectedDate, "yyyyMMdd");
        if(newValue.equals(oldValue)) {
            return;
        }

        selectedDate = date;//设置日期为选择的日期
        txvSelectedDate.setText(DataUtils.getDateStrFormat(date, "MM月dd日"));//文本显示选择的日期和月份
        // loadData reads the updated selectedDate, so this assignment must come before it.
        loadData();
    }

    /**
     * init mCalendarView params
     */
    private void initWeekCalendar() {
        weekCalendar.setGetViewHelper(new GetViewHelper() {
            @Override
            public View getDayView(int position, View view, ViewGroup parent, DateTime dateTime, boolean isCurrentSelected) {
                // Inflates a cell only when no recycled view is passed in; otherwise the existing
                // view is reused and all its text, size and colours are set again below.
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(mActivity);
                    view=inflater.inflate(R.layout.basic_item_view_week_calendar_day, parent, false);
                }

                TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
                // Today is labelled with text at size 14; every other day shows its day-of-month
                // number at size 16.
                if(CalendarUtil.isToday(dateTime)) {
                    tv_day.setText("今日");
                    tv_day.setTextSize(14);
                }else {
                    tv_day.setText(dateTime.toString("d"));//把日期赋值给textview
                    tv_day.setTextSize(16);
                }

                if (isCurrentSelected) { //当前日期的 圆形效果和字体颜色
                    tv_day.setBackgroundResource(R.drawable.basic_oval_white);
                    tv_day.setTextColor(Color.BLACK);
                } else {
                    tv_day.setBackgroundColor(Color.TRANSPARENT); //非选中日期背景透明
                    //今天之后的日期为浅蓝色，其余为白色
                    if(getIsAfterToday(dateTime)) {
                        // Future days are drawn in light blue, matching the dates that
                        // onDateSelect refuses.
                        tv_day.setTextColor(Color.parseColor("#85b1fb"));
                    }else {
                        tv_day.setTextColor(Color.WHITE);
                    }
                }
                return view;
            }

            @Override
            public View getWeekView(int position, View view, ViewGroup parent, String dayOfWeek) {
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(mActivity);
                    view=inflater.inflate(R.layout.basic_item_view_week_calendar_week, parent, false);
                }
                TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
                // Maps position 0 to Sunday through 6 to Saturday, so position must stay within 0
                // to 6.
                String[] week = {"日", "一", "二", "三", "四", "五", "六"};
                tv_week.setText(week[position]);
                return view;
            }
        });
    }

    /**
     * 判断是否在今天之后
     * @param dateTime 选中的日期
     * @return true/false
     */
    private boolean getIsAfterToday(DateTime dateTime) {
        // A string comparison orders fixed-width yyyy-MM-dd dates correctly, but only if the
        // current date comes back in that same form.
        String selectDate = dateTime.toString("yyyy-MM-dd");//文本格式化
        String nowDate = DataUtils.getNowToFormatShort();//文本格式化
        boolean isAfterToday = selectDate.compareTo(nowDate) > 0;
        return isAfterToday;
    }


    /**
     * 设置周历的月份格式 (加载默认数据)
     * @param dateTime 当前周的第一天
     */
    private void setMonth(DateTime dateTime) {
        // Uses the fourth day of the week, so the label names the month holding most of that week;
        // a week starting on the 29th of a 31-day month is labelled with the next month.
        txvMonth.setText(new DateTime(dateTime).plusDays(3).toString("yyyy年MM月"));//当前月
    }


    @Override
    protected int getContentView() {
        return R.layout.a_charge_changing;
    }

}
