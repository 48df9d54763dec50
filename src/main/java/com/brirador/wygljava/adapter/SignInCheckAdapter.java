/*
 * Shows a day's attendance punch slots as list rows, and picks one row as the slot that is open
 * for punching now. The first getView seeds systemTime from the item's SystemDate. A Handler loop
 * then adds one second to it and calls notifyDataSetChanged, so every row is rebuilt each second.
 * On each rebuild getView finds the current slot, works out the local location type and
 * time-window result on the item, and paints the row as past, current or upcoming; when
 * checkE.isEmpty is set, the simpler Temp methods paint it instead. Taps go to an OnClickListener
 * that must be set first; stopTime ends the loop.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.signIn.CheckE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckInfoE;
import com.brirador.wygljava.agent.data.entity.signIn.PlaceE;
import com.brirador.wygljava.agent.data.entity.signIn.WifiE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.Date;

public class SignInCheckAdapter extends ArrayAdapter<CheckInfoE> {
    /**
     * Indexed directly by CheckResult, so CheckResult must be 0 to 3; the value 3 is also what
     * setNowCheckPosInList treats as a slot with no punch yet.
     */
    private String checkResultStr[] = {"正常", "迟到", "早退", "缺卡"};
    /**
     * Row frame colours parsed with Color.parseColor; index 3 is used for past and upcoming rows,
     * indexes 0 to 2 only for the current row's states.
     */
    private String layoutBackColorStr[] = {"#effaf9", "#fff9f4", "#f1f7ff", "#ffffff"};
    /**
     * Parallel to checkBtnBackColorStr, so one index picks a matching front and back pair: 0
     * on-time, 1 warning, 2 late, 3 field punch allowed.
     */
    private int checkBtnFrontColorStr[] = {R.drawable.signin_icon_blue, R.drawable.signin_icon_dark, R.drawable.signin_icon_orange, R.drawable.signin_icon_green};
    private int checkBtnBackColorStr[] = {R.drawable.signin_icon_blue_back, R.drawable.signin_icon_dark_back, R.drawable.signin_icon_orange_back, R.drawable.signin_icon_green_back};
    private LayoutInflater INFLATER;
    private Context context;
    private CheckE checkE;
    private ArrayList<CheckInfoE> checkInfoList;
    private Handler handler;
    private Runnable runnable;
    /**
     * Millisecond clock used for every time comparison; it is seeded once from an item's
     * SystemDate and then moved only by the one-second timer, never read from the device.
     */
    private long systemTime;
    /**
     * Index of the slot open for punching, or -1 when there is none; it is recomputed on every
     * getView because systemTime keeps moving.
     */
    public int nowCheckPosInList;
    private OnClickListener listener;
    /**
     * Starts true, so a field-work row says location is still being fetched until the owner calls
     * setIsLocating(false).
     */
    private boolean isLocating = true;

    public SignInCheckAdapter(Context context, CheckE checkE, ArrayList<CheckInfoE> checkInfoList) {
        // Resource id 0 is passed because getView inflates its own layout; the list itself is
        // handed to ArrayAdapter, so getItem and checkInfoList read the same items.
        super(context, 0, checkInfoList);
        this.INFLATER = LayoutInflater.from(context);
        this.context = context;
        this.checkE = checkE;
        this.checkInfoList = checkInfoList;
    }

    /**
     * Builds one row: it reuses or creates the holder, advances the shared state, binds clicks,
     * then writes local fields onto the item before painting it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CheckInfoE t = getItem(position);
        if(convertView == null) {
            convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_info, parent,false);
            holder = new ViewHolder();
            // The layout id serves as the tag key, because the keyed setTag requires a resource
            // id; getTag below reads it back with the same key.
            convertView.setTag(R.layout.basic_list_item_sign_in_info, holder);
            bindWeight(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_info);
        }

        // Does anything only while no timer exists, so later SystemDate values are ignored until
        // stopTime has cleared the handler.
        setStartTime(t.SystemDate);
        // Must run before display, since the past/current/upcoming split and getIsShowUpdate both
        // read nowCheckPosInList.
        setNowCheckPosInList();

        // Listeners are rebound on every call because a recycled view would otherwise still send
        // the previous item to the callbacks.
        ListenWeight(holder, t);


            if(!checkE.isEmpty) {
                // Location is classified before the time result; setCheckTypeLocal may also fill
                // checkE.AppID, which getIsDeviceAbnormal needs to be nonzero.
                t.LocationTypeLocal = setCheckTypeLocal(t);
                t.CheckResultLocal = setCheckResultLocal(t);

                displayWeight(holder, t, position);
            } else {
                // With no rules loaded, the item is marked as a matched place so nothing
                // downstream treats it as field work.
                t.LocationTypeLocal = 2;

                displayWeightTemp(holder, t, position);
            }

        return convertView;
    }

    /**
     * Runs once per inflated view; the holder keeps these lookups so recycled rows skip
     * findViewById.
     */
    private void bindWeight(View convertView, ViewHolder holder) {
        holder.txvSlogan1 = (TextView)convertView.findViewById(R.id.txvSlogan1);
        holder.txvSlogan2 = (TextView)convertView.findViewById(R.id.txvSlogan2);
        holder.fmlCheck = (FrameLayout)convertView.findViewById(R.id.fmlCheck);
        holder.txvCheckTime = (TextView)convertView.findViewById(R.id.txvCheckTime);
        holder.txvWorkTime = (TextView)convertView.findViewById(R.id.txvWorkTime);
        holder.imvCheckAddressOrWifi = (ImageView)convertView.findViewById(R.id.imvCheckAddressOrWifi);
        holder.txvCheckAddressOrWifi = (TextView)convertView.findViewById(R.id.txvCheckAddressOrWifi);
        holder.txvCheckType3WaiQin = (TextView)convertView.findViewById(R.id.txvCheckType3WaiQin);
        holder.txvCheckResult = (TextView)convertView.findViewById(R.id.txvCheckResult);
        holder.txvRemark = (TextView)convertView.findViewById(R.id.txvRemark);
        holder.lnlUpdate = (LinearLayout)convertView.findViewById(R.id.lnlUpdate);
        holder.rllCheck = (RelativeLayout)convertView.findViewById(R.id.rllCheck);
        holder.imvCheck = (ImageView)convertView.findViewById(R.id.imvCheck);
        holder.txvCheck = (TextView)convertView.findViewById(R.id.txvCheck);
        holder.txvSystemTime = (TextView)convertView.findViewById(R.id.txvSystemTime);
        holder.lnlNote = (LinearLayout)convertView.findViewById(R.id.lnlNote);
        holder.imvNoticeOrOk = (ImageView)convertView.findViewById(R.id.imvNoticeOrOk);
        holder.txvNote = (TextView)convertView.findViewById(R.id.txvNote);
        holder.txvNoteResolve = (TextView)convertView.findViewById(R.id.txvNoteResolve);
        holder.tvAgainLocation = (TextView)convertView.findViewById(R.id.tv_again_location);

        holder.viewTag1 = convertView.findViewById(R.id.viewTag1);
        holder.viewTag2 = convertView.findViewById(R.id.viewTag2);
        holder.txvTag = (TextView)convertView.findViewById(R.id.txvTag);
    }

    /**
     * Every anonymous listener captures this row's item t, so a tap reports the item that was
     * bound most recently.
     */
    private void ListenWeight(ViewHolder holder, final CheckInfoE t) {
        holder.imvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCheckClick(t);
            }
        });

        holder.lnlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUpdateClick(t);
            }
        });

        // 备注
        holder.txvRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemarkClick(t);
            }
        });

        // 申请更换 / 查看当前定位
        holder.txvNoteResolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNoteResolveClick(t);
            }
        });

        holder.tvAgainLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClick();
            }
        });
    }

    // 对item赋值
    private void displayWeight(ViewHolder holder, final CheckInfoE t, int position) {
        // The top slogan shows only on the first row and the bottom slogan only on the last; the
        // timeline connectors are hidden at the ends. Rows after nowCheckPosInList are upcoming,
        // the row equal to it is current, and the rest are past; with -1 every row is painted as
        // past. For example, with four rows and nowCheckPosInList 1, row 0 is past, row 1 is
        // current and rows 2 to 3 are upcoming.
        boolean isBeginWork = getIsBeginWork(t);

        holder.txvSlogan1.setText(t.Slogan);
        holder.txvSlogan2.setText(t.Slogan);
        holder.txvSlogan1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.txvSlogan2.setVisibility(position == checkInfoList.size() - 1 ? View.VISIBLE : View.GONE);

        holder.txvTag.setText(isBeginWork ? "上" : "下");
        holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.viewTag2.setVisibility(position == checkInfoList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        holder.lnlNote.setVisibility(View.VISIBLE);

        // 已打卡 / 未打卡 / 未开始
        if(position > nowCheckPosInList && nowCheckPosInList != -1) {
            //未开始
            showNextNowCheckItem(holder, t);
        } else if(position == nowCheckPosInList) {
            // 未打卡
            showNowCheckItem(holder, t);
        } else {
            // 已打卡
            showPreNowCheckItem(holder, t);
        }
    }

    // 对item赋值
    private void displayWeightTemp(ViewHolder holder, final CheckInfoE t, int position) {
        // Same three-way split as displayWeight, but with a fixed heading and no location note,
        // because no rules exist to match against.
        boolean isBeginWork = getIsBeginWork(t);

        holder.txvSlogan1.setText("打卡记录时间和位置");
        holder.txvSlogan2.setText("");
        holder.txvSlogan1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.txvSlogan2.setVisibility(View.GONE);

        holder.txvTag.setText(isBeginWork ? "上" : "下");
        holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.viewTag2.setVisibility(position == checkInfoList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        holder.lnlNote.setVisibility(View.GONE);

        // Time text is shown and the result tag hidden up front; the branch methods change only
        // what they need, and showPreNowCheckItemTemp alone may show the result tag again.
        holder.txvCheckTime.setVisibility(View.VISIBLE);
        holder.txvCheckType3WaiQin.setVisibility(View.GONE);
        holder.txvCheckResult.setVisibility(View.GONE);

        // 已打卡 / 未打卡 / 未开始
        if(position > nowCheckPosInList && nowCheckPosInList != -1) {
            //未开始
            showNextNowCheckItemTemp(holder, t);
        } else if(position == nowCheckPosInList) {
            // 未打卡
            showNowCheckItemTemp(holder, t);
        } else {
            // 已打卡
            showPreNowCheckItemTemp(holder, t);
        }
    }

    // 已经打卡
    private void showPreNowCheckItem(ViewHolder holder, final CheckInfoE t){
        // Past rows get a gray tag whatever their result.
        holder.txvTag.setBackgroundResource(R.drawable.signin_icon_gray);

        // CheckResult 3 means the slot was never punched, so only the scheduled time is shown,
        // with no punch time and no location.
        if(t.CheckResult == 3) {
            // 缺卡
            holder.txvCheckTime.setText("");
            holder.txvCheckTime.setVisibility(View.INVISIBLE);
            holder.txvWorkTime.setText(getWorkTimeStr(t));
            holder.txvCheckType3WaiQin.setVisibility(View.GONE);
            holder.imvCheckAddressOrWifi.setVisibility(View.GONE);
            holder.txvCheckAddressOrWifi.setVisibility(View.GONE);
        } else {
            holder.txvCheckTime.setText("打卡时间" + DataUtils.getDateTimeFormatCustom(t.CheckTime, "HH:mm"));
            holder.txvCheckTime.setVisibility(View.VISIBLE);
            holder.txvWorkTime.setText(" (" + getWorkTimeStr(t) + ")");
            // LocationType 1 shows the Wi-Fi icon and SSID; any other type shows the place icon
            // and the address.
            holder.imvCheckAddressOrWifi.setImageResource(t.LocationType == 1 ? R.drawable.signin_wifi_1 : R.drawable.signin_place_1);
            holder.txvCheckAddressOrWifi.setText(t.LocationType == 1 ? t.WifiSsid : t.CheckAddress);

            // Field work (type 3) also shows its label and forces the place icon and address.
            if (t.LocationType == 3) {
                holder.txvCheckType3WaiQin.setVisibility(View.VISIBLE);
                holder.imvCheckAddressOrWifi.setImageResource(R.drawable.signin_place_1);
                holder.txvCheckAddressOrWifi.setText(t.CheckAddress);
            } else {
                holder.txvCheckType3WaiQin.setVisibility(View.GONE);
            }

            holder.imvCheckAddressOrWifi.setVisibility(View.VISIBLE);
            holder.txvCheckAddressOrWifi.setVisibility(View.VISIBLE);
        }

        holder.txvCheckResult.setText(checkResultStr[t.CheckResult]);
        // Only a normal result (0) gets the blue tag; late, early leave and missing all get
        // orange.
        holder.txvCheckResult.setBackgroundResource(t.CheckResult == 0 ? R.drawable.signin_check_result_back_blue : R.drawable.signin_check_result_back_orange);
        holder.txvCheckResult.setVisibility(View.VISIBLE);

        // The remark link appears if there is remark text or an attachment id above zero.
        holder.txvRemark.setVisibility(!TextUtils.isEmpty(t.Remark) || t.CheckFileID > 0 ? View.VISIBLE : View.GONE);
        holder.lnlUpdate.setVisibility(getIsShowUpdate(t) ? View.VISIBLE : View.GONE);

        // The punch area is hidden on past rows, and the frame uses the neutral colour at index 3.
        holder.rllCheck.setVisibility(View.GONE);
        holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[3]));
    }

    // 已经打卡
    private void showPreNowCheckItemTemp(ViewHolder holder, final CheckInfoE t){
        holder.txvTag.setBackgroundResource(R.drawable.signin_icon_gray);

        if(t.CheckResult == 3) {
            // 缺卡
            holder.txvCheckTime.setText("");
            // The missing case in Temp mode labels the row as a start or end punch instead of
            // showing the scheduled time.
            holder.txvWorkTime.setText((getIsBeginWork(t) ? "上" : "下") + "班打卡");
            holder.imvCheckAddressOrWifi.setVisibility(View.GONE);
            holder.txvCheckAddressOrWifi.setVisibility(View.GONE);
        } else {
            holder.txvCheckTime.setText((getIsBeginWork(t) ? "上" : "下") + "班打卡时间" + DataUtils.getDateTimeFormatCustom(t.CheckTime, "HH:mm"));
            holder.txvWorkTime.setText("");
            holder.imvCheckAddressOrWifi.setImageResource(t.LocationType == 1 ? R.drawable.signin_wifi_1 : R.drawable.signin_place_1);
            holder.txvCheckAddressOrWifi.setText(t.LocationType == 1 ? t.WifiSsid : t.CheckAddress);

            holder.imvCheckAddressOrWifi.setVisibility(View.VISIBLE);
            holder.txvCheckAddressOrWifi.setVisibility(View.VISIBLE);

            // The result tag is shown only when isPackageMD returns true for this context;
            // otherwise it stays GONE, as displayWeightTemp set it.
            if (GlobalApplication.getInstance().isPackageMD(context)) {
                holder.txvCheckResult.setText(checkResultStr[t.CheckResult]);
                holder.txvCheckResult.setBackgroundResource(t.CheckResult == 0 ? R.drawable.signin_check_result_back_blue : R.drawable.signin_check_result_back_orange);
                holder.txvCheckResult.setVisibility(View.VISIBLE);
            }
        }

        holder.txvRemark.setVisibility(!TextUtils.isEmpty(t.Remark) || t.CheckFileID > 0 ? View.VISIBLE : View.GONE);
        holder.lnlUpdate.setVisibility(getIsShowUpdate(t) ? View.VISIBLE : View.GONE);

        holder.rllCheck.setVisibility(View.GONE);
        holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[3]));
    }

    // 正在打卡
    private void showNowCheckItem(ViewHolder holder, final CheckInfoE t) {
        // The bottom slogan is hidden even on the last row, so it does not sit under the punch
        // area.
        holder.txvSlogan2.setVisibility(View.GONE);

        holder.txvTag.setBackgroundResource(R.drawable.signin_icon_blue);

        holder.txvCheckTime.setText("");
        holder.txvCheckTime.setVisibility(View.INVISIBLE);
        holder.txvWorkTime.setText(getWorkTimeStr(t));
        holder.txvCheckType3WaiQin.setVisibility(View.GONE);
        holder.imvCheckAddressOrWifi.setVisibility(View.GONE);
        holder.txvCheckAddressOrWifi.setVisibility(View.GONE);
        holder.txvCheckResult.setVisibility(View.GONE);
        holder.txvRemark.setVisibility(View.GONE);
        holder.lnlUpdate.setVisibility(View.GONE);

        holder.rllCheck.setVisibility(View.VISIBLE);
        // Rewritten from systemTime on every timer tick, which makes the clock text advance each
        // second.
        holder.txvSystemTime.setText(DataUtils.getDateTimeFormatCustom(systemTime + "", "HH:mm:ss"));

        // setFlags replaces the whole flag set with the underline flag, so the next line adds
        // anti-aliasing back.
        holder.txvNoteResolve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        holder.txvNoteResolve.getPaint().setAntiAlias(true);//抗锯齿

        // Field-work case: CheckResultLocal -1 means the time is outside the punch window, and
        // yellow turns that into the warning colour indexes.
        if (t.LocationTypeLocal == 3) {
            int yellow = t.CheckResultLocal == -1 ? 1 : 0;

            // When field work is forbidden, the warning style is used whatever the time result.
            if(checkE.IsForbiddenOut == 1) {
                //不允许外勤
                holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[2]));
                holder.imvCheck.setBackgroundResource(checkBtnBackColorStr[1]);
                holder.imvCheck.setImageResource(checkBtnFrontColorStr[1]);
            } else {
                //允许外勤
                holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[yellow == 1 ? 2 : 0]));
                holder.imvCheck.setBackgroundResource(checkBtnBackColorStr[yellow == 1 ? 1 : 3]);
                holder.imvCheck.setImageResource(checkBtnFrontColorStr[yellow == 1 ? 1 : 3]);
            }
            holder.txvCheck.setText("外勤打卡");

            holder.imvNoticeOrOk.setImageResource(R.drawable.signin_notice);
            holder.txvNote.setText(isLocating ? "正在获取定位信息..." : "当前不在考勤范围内");
            holder.txvNoteResolve.setText("查看当前定位");
            holder.txvNoteResolve.setVisibility(View.VISIBLE);

            holder.tvAgainLocation.setVisibility(View.VISIBLE);
        } else {
            // 0 (in window) and 2 (early leave) use the normal blue button, 1 (late) the orange
            // one, and -1 or 3 the warning style.
            if (t.CheckResultLocal == 0 || t.CheckResultLocal == 2) {
                holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[2]));
                holder.imvCheck.setBackgroundResource(checkBtnBackColorStr[0]);
                holder.imvCheck.setImageResource(checkBtnFrontColorStr[0]);
                holder.txvCheck.setText(!getIsBeginWork(t) ? "下班打卡" : "上班打卡");
            } else if (t.CheckResultLocal == 1) {
                holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[1]));
                holder.imvCheck.setBackgroundResource(checkBtnBackColorStr[2]);
                holder.imvCheck.setImageResource(checkBtnFrontColorStr[2]);
                holder.txvCheck.setText("迟到打卡");
            } else {
                holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[2]));
                holder.imvCheck.setBackgroundResource(checkBtnBackColorStr[1]);
                holder.imvCheck.setImageResource(checkBtnFrontColorStr[1]);
                holder.txvCheck.setText(!getIsBeginWork(t) ? "下班打卡" : "上班打卡");
            }

            // Once a Wi-Fi or place match has been found, the note names it and the re-locate link
            // is hidden.
            if (t.LocationTypeLocal == 1) {
                holder.imvNoticeOrOk.setImageResource(R.drawable.signin_ok);
                holder.txvNote.setText("已进入Wi-Fi考勤范围：" + t.CheckWIFILocal);

                holder.tvAgainLocation.setVisibility(View.GONE);
            }
            else if (t.LocationTypeLocal == 2) {
                holder.imvNoticeOrOk.setImageResource(R.drawable.signin_ok);
                holder.txvNote.setText("已进入考勤范围：" + t.CheckPlaceLocal);

                holder.tvAgainLocation.setVisibility(View.GONE);
            }

            holder.txvNoteResolve.setVisibility(View.GONE);
        }

        // Checked last so that a device mismatch overrides the colours and note set above; the
        // button text stays as set above.
        if (getIsDeviceAbnormal()) {
            holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[2]));
            holder.imvCheck.setBackgroundResource(checkBtnBackColorStr[1]);
            holder.imvCheck.setImageResource(checkBtnFrontColorStr[1]);

            holder.imvNoticeOrOk.setImageResource(R.drawable.signin_notice);
            holder.txvNote.setText("当前手机不是绑定的打卡手机");
            holder.txvNoteResolve.setText("申请更换");
            holder.txvNoteResolve.setVisibility(View.VISIBLE);
        }
    }

    // 正在打卡
    private void showNowCheckItemTemp(ViewHolder holder, final CheckInfoE t) {
        // Temp current row: the button always uses the normal blue pair, because no location or
        // time rules are evaluated.
        holder.txvTag.setBackgroundResource(R.drawable.signin_icon_blue);

        holder.txvCheckTime.setText("");
        holder.txvWorkTime.setText((getIsBeginWork(t) ? "上" : "下") + "班打卡");
        holder.imvCheckAddressOrWifi.setVisibility(View.GONE);
        holder.txvCheckAddressOrWifi.setVisibility(View.GONE);
        holder.txvRemark.setVisibility(View.GONE);
        holder.lnlUpdate.setVisibility(View.GONE);

        holder.rllCheck.setVisibility(View.VISIBLE);
        holder.txvSystemTime.setText(DataUtils.getDateTimeFormatCustom(systemTime + "", "HH:mm:ss"));

        holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[2]));
        holder.imvCheck.setBackgroundResource(checkBtnBackColorStr[0]);
        holder.imvCheck.setImageResource(checkBtnFrontColorStr[0]);
        holder.txvCheck.setText(getIsBeginWork(t) ? "上班打卡" : "下班打卡");
    }

    // 未开始
    private void showNextNowCheckItem(ViewHolder holder, final CheckInfoE t){
        // Upcoming row: the result tag is cleared, including its background, so a recycled view
        // does not carry a previous result.
        holder.txvSlogan2.setVisibility(View.GONE);

        holder.txvTag.setBackgroundResource(R.drawable.signin_icon_gray);

        holder.txvCheckTime.setText("");
        holder.txvCheckTime.setVisibility(View.INVISIBLE);
        holder.txvWorkTime.setText(getWorkTimeStr(t));
        holder.txvCheckType3WaiQin.setVisibility(View.GONE);
        holder.imvCheckAddressOrWifi.setVisibility(View.GONE);
        holder.txvCheckAddressOrWifi.setVisibility(View.GONE);

        holder.txvCheckResult.setText("");
        holder.txvCheckResult.setBackgroundResource(0);
        holder.txvCheckResult.setVisibility(View.GONE);

        holder.txvRemark.setVisibility(View.GONE);
        holder.lnlUpdate.setVisibility(View.GONE);

        holder.rllCheck.setVisibility(View.GONE);

        holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[3]));
    }

    // 未开始
    private void showNextNowCheckItemTemp(ViewHolder holder, final CheckInfoE t){
        // Same as showNextNowCheckItem, but the time text is only the start or end label.
        holder.txvTag.setBackgroundResource(R.drawable.signin_icon_gray);

        holder.txvCheckTime.setText("");
        holder.txvWorkTime.setText((getIsBeginWork(t) ? "上" : "下") + "班打卡");
        holder.imvCheckAddressOrWifi.setVisibility(View.GONE);
        holder.txvCheckAddressOrWifi.setVisibility(View.GONE);

        holder.txvRemark.setVisibility(View.GONE);
        holder.lnlUpdate.setVisibility(View.GONE);

        holder.rllCheck.setVisibility(View.GONE);

        holder.fmlCheck.setBackgroundColor(Color.parseColor(layoutBackColorStr[3]));
    }

    private void setNowCheckPosInList() {
        // Reset first so that, if nothing matches, every row is painted as past.
        nowCheckPosInList = -1;
        if (checkInfoList != null) {
            for (int i = 0; i < checkInfoList.size(); i++) {
                // A slot counts as current if it is still unpunched and its end time has not
                // passed. For example, with unpunched slots ending 12:00 and 18:00 and systemTime
                // at 13:00, the first fails and the second becomes current, so the first is
                // painted as past with result missing.
                boolean pre = checkInfoList.get(i).CheckResult == 3 && systemTime <= getTimestamp(checkInfoList.get(i).WorkTimeEnd);

                // In empty-rules mode, an unpunched slot dated on systemTime's day also counts,
                // whatever its end time.
                boolean miss = checkInfoList.get(i).CheckResult == 3 && checkE.isEmpty
                        && DataUtils.getDateTimeFormatShort(systemTime + "").equals(DataUtils.getDateTimeFormatShort(checkInfoList.get(i).CheckDate));
                if (pre || miss) {
                    nowCheckPosInList = i;
                    break;
                }
            }
        }
    }

    private boolean getIsBeginWork(CheckInfoE t) {
        // Only InOff 1 counts as a start-of-work slot; every other value is treated as end of
        // work.
        return t.InOff == 1 ? true : false;
    }

    private String getWorkTimeStr(CheckInfoE t) {
        // The {0} placeholder becomes a next-day marker for WorkTimeType 1, a previous-day marker
        // for -1, and nothing for 0. For example, InOff 1, WorkTime 09:00 and type 0 give the
        // start time followed by 09:00.
        String show = (getIsBeginWork(t) ? "上" : "下") + "班时间{0}" + t.WorkTime;

        if (t.WorkTimeType == 1) {
            show = show.replace("{0}", "次日");
        } else if (t.WorkTimeType == 0) {
            show = show.replace("{0}", "");
        } else if (t.WorkTimeType == -1) {
            show = show.replace("{0}", "昨日");
        }

        return show;
    }

    // 当前时间位置
    private int setCheckResultLocal(CheckInfoE t) {
        // For a start slot it returns -1 before WorkTimeBegin, 0 up to one minute after WorkTime,
        // 1 (late) up to WorkTimeEnd, and otherwise 3. For an end slot it returns 2 (early) before
        // WorkTime, 0 up to WorkTimeEnd, and -1 after. For example, with start 09:00, begin 07:00
        // and end 12:00, 06:30 gives -1, 09:00:30 gives 0, 09:05 gives 1 and 12:30 gives 3.
        boolean isBeginWork = getIsBeginWork(t);

        Date date = formatWorkTime(t.WorkTime, t.CheckDate, t.WorkTimeType);

        long realTime = date.getTime();
        // One-minute grace, applied only to the start-slot comparisons.
        long offsetTime = 60 * 1000;

        if (systemTime < getTimestamp(t.WorkTimeBegin) && isBeginWork) {
            return -1;
        } else if (systemTime >= getTimestamp(t.WorkTimeBegin) && systemTime <= realTime + offsetTime && isBeginWork) {
            return 0;
        } else if (systemTime > realTime + offsetTime && systemTime <= getTimestamp(t.WorkTimeEnd) && isBeginWork) {
            return 1;
        } else if (systemTime < realTime && !isBeginWork) {
            return 2;
        } else if (systemTime >= realTime && systemTime <= getTimestamp(t.WorkTimeEnd) && !isBeginWork) {
            return 0;
        } else if (systemTime > getTimestamp(t.WorkTimeEnd) && !isBeginWork) {
            return -1;
        } else {
            return 3;
        }
    }

    ///设置打卡位置类型
    private int setCheckTypeLocal(CheckInfoE t) {
        // Returns 1 on a Wi-Fi match, 2 on a place match and 3 (field work) otherwise; Wi-Fi is
        // tried first, so a device matching both is reported as Wi-Fi.
        String checkWIFIIPLocal = t.CheckWIFIIPLocal;

        if (!TextUtils.isEmpty(checkWIFIIPLocal)) {
            for (WifiE w : checkE.WifiList) {
                // Fills a zero AppID from the first entry visited, even before any match, so
                // getIsDeviceAbnormal can pass its AppID check.
                if (checkE.AppID == 0) {
                    checkE.AppID = w.AppID;
                }

                if (w.WifiMacAddress == null) {
                    continue;
                }

                // Matches by MAC address, ignoring case, and records the SSID on the item for the
                // note text.
                if (t.CheckWIFIIPLocal.toLowerCase().equals(w.WifiMacAddress.toLowerCase())) {
                    t.CheckWIFILocal = w.WifiSsid;
                    return 1;
                }
            }
        }

        String CheckAddressLocal = t.CheckAddressLocal;
        if (!TextUtils.isEmpty(CheckAddressLocal)) {
            LatLng latLngCurrent = new LatLng(t.LatitudeLocal, t.LongitudeLocal);
            for (PlaceE p : checkE.LocationList) {
                if (checkE.AppID == 0) {
                    checkE.AppID = p.AppID;
                }

                // Coordinates are stored as strings and parsed on every call.
                LatLng latLngTarget = new LatLng(Double.parseDouble(p.CheckLat), Double.parseDouble(p.CheckLng));

                double distance = DistanceUtil.getDistance(latLngCurrent, latLngTarget);

                // DistanceUtil.getDistance returns metres, so Offset acts as the place's radius;
                // the first place in range wins.
                if (distance <= p.Offset) {
                    t.CheckPlaceLocal = p.CheckPlace;
                    return 2;
                }
            }
        }

        return 3;
    }

    // 返回按钮是否显示（true：显示，false：不显示）
    private boolean getIsShowUpdate(CheckInfoE t) {
        // Edit is hidden for a normal in-range start punch, a missing punch, or a negative local
        // result. Otherwise it is shown only on the row just before the current one, or on the
        // last row when nothing is current. For example, nowCheckPosInList 2 allows only row 1.
        if ((t.CheckResult == 0 && t.InOff == 1 && t.LocationType != 3) || t.CheckResult == 3 || t.CheckResultLocal < 0) {
            return false;
        }

        return checkInfoList.indexOf(t) == nowCheckPosInList - 1 || (checkInfoList.indexOf(t) == checkInfoList.size() - 1 && nowCheckPosInList == -1);
    }

    private void setStartTime(String sysTime) {
        // The handler doubles as a started flag: the runnable adds 1000 ms, redraws every row,
        // then reposts itself, so the loop runs until stopTime removes it.
        if(handler == null) {
            systemTime = DataUtils.getDate(sysTime).getTime();
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    systemTime += 1000;
                    notifyDataSetChanged();

                    // handler自带方法实现定时器
                    handler.postDelayed(this, 1000);
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Joins the day part of workDate with the HH:mm hour, then passes workTimeType to
     * DataUtils.getDateAfter; getWorkTimeStr renders this same value as a next-day or previous-day
     * marker.
     */
    public static Date formatWorkTime(String workHour, String workDate, int workTimeType) {
        String workTimeFull = DataUtils.getDateTimeFormatCustom(workDate, "yyyy-MM-dd") + " " + workHour;
        return DataUtils.getDateAfter(DataUtils.getDate(workTimeFull, "yyyy-MM-dd HH:mm"), workTimeType);
    }

    /**
     * Parses with DataUtils.getDate's default pattern; every WorkTimeBegin and WorkTimeEnd
     * comparison goes through here.
     */
    public long getTimestamp(String dateTime) {
        Date date = DataUtils.getDate(dateTime);
        return date.getTime();
    }

    /**
     * Every callback except onRefreshClick receives the item of the row that was tapped;
     * onRefreshClick carries nothing.
     */
    public interface OnClickListener {
        void onCheckClick(CheckInfoE t);

        void onUpdateClick(CheckInfoE t);

        void onRemarkClick(CheckInfoE t);

        void onNoteResolveClick(CheckInfoE t);

        void onRefreshClick();
    }

    /**
     * Caches one row's views; it is stored on the row under the layout id as its tag key.
     */
    private class ViewHolder {
        public TextView txvSlogan1;
        public TextView txvSlogan2;
        public FrameLayout fmlCheck;
        public TextView txvCheckTime;
        public TextView txvWorkTime;
        public ImageView imvCheckAddressOrWifi;
        public TextView txvCheckAddressOrWifi;
        public TextView txvCheckType3WaiQin;
        public TextView txvCheckResult;
        public TextView txvRemark;
        public LinearLayout lnlUpdate;
        public RelativeLayout rllCheck;
        public ImageView imvCheck;
        public TextView txvCheck;
        public TextView txvSystemTime;
        public LinearLayout lnlNote;
        public ImageView imvNoticeOrOk;
        public TextView txvNote;
        public TextView txvNoteResolve;
        public TextView tvAgainLocation;

        public View viewTag1;
        public View viewTag2;
        public TextView txvTag;
    }

    /**
     * Takes effect on the next redraw, which the timer triggers within about a second.
     */
    public void setIsLocating(boolean isLocating) {
        this.isLocating = isLocating;
    }

    public boolean getIsDeviceAbnormal() {
        // True only when device binding is on, a bound id exists and differs from this device's
        // IMEI, and AppID is nonzero, either from the data or after setCheckTypeLocal copied it.
        if (checkE.IsLimitDevice == 1 && !TextUtils.isEmpty(checkE.UserDeviceID) && !checkE.UserDeviceID.equals(Utils.getDeviceIMEI(context)) && checkE.AppID != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void stopTime() {
        // Clearing the handler lets the next getView restart the loop and reseed systemTime from
        // SystemDate.
        if(handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    /**
     * Gives the owner the adapter's running clock, which moves only on the timer's one-second
     * steps.
     */
    public long getSystemTime() {
        return systemTime;
    }

    public void notifyDataSetChanged(CheckE checkE) {
        // Stopping the timer first makes the redraw reseed systemTime and start a fresh loop along
        // with the new rules.
        stopTime();
        this.checkE = checkE;

        super.notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        // Must be called before any row is tapped, since every click handler calls this listener.
        this.listener = listener;
    }
}
