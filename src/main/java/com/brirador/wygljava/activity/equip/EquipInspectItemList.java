/*
 * Runs the on-device inspection of one piece of equipment: it loads the matching inspection plans
 * from the local store, settles on one plan, checks the timing rules, and lists that plan's check
 * items for the user to answer. Rows come in two kinds: type 1 items get an OK/abnormal radio
 * pair, and type 2 items get a numeric field with an optional min–max range. A progress bar counts
 * answered items, and a Timer ticking on a Handler counts elapsed seconds. Save writes the items
 * and the plan back through B_InspectTask_Sql. notAllowCheck gates every edit, and
 * isNeedScanCheckItem makes each row wait for a matching QR scan. The abnormal-entry screen and
 * the scanner report back through onActivityResult. The call order is onCreate → initView →
 * initData (which finds the rest of the views, runs setView and loads data) → onResume, which
 * attaches the button listeners.
 */
package com.brirador.wygljava.activity.equip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EquipInspectItemList extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell the check-item detail screen (566) apart from
     * the QR scanner (567).
     */
    private final int WIN_MODEL_REQUEST_In = 566;
    private final int WIN_MODEL_REQUEST_QR = 567;

    LinearLayout lnlTopBack;
    TextView txvTitle;
    ToggleButton tglOnOff;
    TextView txvOnOff;
    AlertDialog.Builder dlg;
    TextView txvSeconds;
    ProgressBar prgBar;
    ImageButton btnStop;
    LinearLayout lnlBottom;
    Button btnSave, btnAgreeAll;
    com.brirador.wygljava.views.basic_views.FullSizeListView lsvItem;
    TextView txvEmpty;
    LinearLayout lnlParent;
    EditText txtItemValue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_inspect_item_list);
        // The data helper must exist before initData, because initData runs both plan queries
        // through it.
        bllInspectTask = new B_InspectTask_Sql(this);
        // initView has to run first: initData writes to txvTitle and attaches the plan chooser to
        // dlg, and both are created here.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticking task so it no longer posts UI updates to the Handler once the activity
        // is gone.
        aTimer.cancel();
        super.onDestroy();
    }

    /**
     * @title 初始化View
     */
    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        tglOnOff = (ToggleButton) findViewById(R.id.tglOnOff);
        txvOnOff = (TextView) findViewById(R.id.txvOnOff);
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        // The builder is only configured here; initData gives it an adapter and shows it when more
        // than one plan matches.
        dlg = new AlertDialog.Builder(this);
        dlg.setCancelable(true);
        dlg.setTitle("选择第几次巡检");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // These listeners use btnStop, btnSave and btnAgreeAll, which are looked up in initData;
        // onCreate has already run by the time onResume is called, so the fields are set.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every editing action first checks notAllowCheck, which is set by the caller's
                // extra, by a plan outside its time window, or by a plan too close to another.
                if (notAllowCheck) {
                    toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
                    return;
                }
                // isStop true means the clock is paused. Resuming needs a new TimerTask and a new
                // Timer, because java.util.Timer cannot take tasks once it has been cancelled.
                // SECONDS is not reset, so counting continues from the paused value.
                if (isStop) {
                    btnStop.setBackgroundResource(R.drawable.equip_btn_stop);
                    isStop = false;
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() { // 通过handler来在其中刷新界面
                                @Override
                                public void run() {
                                    SECONDS = SECONDS + 1;
                                    txvSeconds.setText(GetTime(SECONDS));
                                }
                            });
                        }
                    };//创建一个新的计时器任账
                    aTimer = new Timer();//创建一个Timer计时器对象
                    aTimer.schedule(task, 1000, 1000);//1秒后开始，每秒执行一次
                } else {
                    // Pausing cancels the current Timer; the next press builds a fresh one.
                    btnStop.setBackgroundResource(R.drawable.equip_btn_start);
                    isStop = true;
                    aTimer.cancel();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notAllowCheck) {
                    toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
                    return;
                }
                // A null list is swapped for an empty one so SaveResult always gets a list.
                if (lsItem == null || lsItem.size() <= 0) {
                    lsItem = new ArrayList<CheckItemInspectE>();
                }

                // Blocks a save while items remain unanswered, but only if the equipment is marked
                // in use and scan mode is off. For example, max 5 and progress 3 gives the message
                // that 2 more items are needed. With the toggle off, an incomplete save goes
                // through.
                if (prgBar.getMax() > prgBar.getProgress() && tglOnOff.isChecked() && !isNeedScanCheckItem) {
                    toastShow("操作失败！原因：你还需要" + (prgBar.getMax() - prgBar.getProgress()) + "项巡检！", Toast.LENGTH_SHORT);
                    return;
                }

                // firtstInputType is the index of the first type 1 item, or -1 when there is none.
                // When the second OperationType character is '1', that item must already have at
                // least one stored photo for its ClientID before saving.
                if (firtstInputType != -1)
                    if (OperationType.charAt(1) == '1') {//拍照
                        List<String> photoList = new B_Photo_Sql(EquipInspectItemList.this).GetPhotoNameList(lsItem.get(firtstInputType).ClientID, (short) 10);
                        if (photoList.size() == 0) {
                            toastShow("第" + (firtstInputType + 1) + "项巡检必须拍照！", Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                // The toggle maps to EquipStatus 1 or 0. The progress value becomes CompleteCount
                // and the running clock becomes Seconds, so a later Bind can restore both.
                PlanE.EquipStatus = tglOnOff.isChecked() ? (short) 1 : (short) 0;
                PlanE.OpEndTime = DataUtils.getNowToFormatLong();
                PlanE.CompleteCount = prgBar.getProgress();
                PlanE.Seconds = SECONDS;
                PlanE.OpUserID = LocalStoreSingleton.getInstance().getUserId();
                // A negative rc.Code means the save failed and its Summary is shown. Otherwise the
                // caller gets RESULT_OK and the screen closes.
                rc = bllInspectTask.SaveResult(lsItem, PlanE);
                if (rc.Code < 0) {
                    toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
                } else {
                    toastShow("操作成功！", Toast.LENGTH_SHORT);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        btnAgreeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //批量设置正常
                if (lsItem != null && !lsItem.isEmpty()) {
                    int size = lsItem.size();
                    for (int i = 0; i < size; i++) {
                        if (lsItem.get(i).InputType == 1) {
                            itemAdp.setCheckOK(i);
                        }
                    }
                    itemAdp.notifyDataSetChanged();
                }
            }
        });
        // Keeps the in-use/disabled label in step with the toggle after the user taps it.
        tglOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOnOffView(isChecked);
            }
        });
    }

    private void setOnOffView(boolean isChecked) {
        txvOnOff.setText(isChecked ? "在用" : "停用");
    }

    private void initData() {
        Intent it = getIntent();

        // NotAllowCheck opens the screen read-only. ID selects a plan directly, and EquipID,
        // TASKDATE and the user ID limit the plan query.
        notAllowCheck = it.getBooleanExtra("NotAllowCheck", false);
        PLANID = it.getLongExtra("ID", 0);
        equipID = it.getLongExtra("EquipID", 0);
        equipCode = it.getStringExtra("EquipCode");
        equipName = it.getStringExtra("EquipName");
        taskDate = it.getStringExtra("TASKDATE");

        OperationType = it.getStringExtra("OperationType");

        //如果未指定巡检方式就默认使用快速巡检
        if (OperationType == null || OperationType.length() < 4) {
            // Only the first two characters are read later, but strings shorter than 4 characters
            // fall back to this default as well.
            OperationType = "0011";
        }

        // Scan mode comes from a stored app setting. It hides the agree-all button, lifts the
        // completeness check on save, and locks each unanswered row until its QR code is scanned.
        isNeedScanCheckItem = LocalStoreSingleton.getInstance().getAppSettingByIndex(11) == 1;

        txvTitle.setText("设备巡检");

        // These views are looked up here rather than in initView; setView below and the listeners
        // attached in onResume depend on them.
        txvSeconds = (TextView) findViewById(R.id.txvSeconds);
        prgBar = (ProgressBar) findViewById(R.id.prgBar);
        btnStop = (ImageButton) findViewById(R.id.btnStop);
        lnlBottom = (LinearLayout) findViewById(R.id.lnlBottom);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnAgreeAll = (Button) findViewById(R.id.btnAgreeAll);
        lsvItem = (FullSizeListView) findViewById(R.id.lstItem);
        txvEmpty = (TextView) findViewById(R.id.txvEmpty);
        lnlParent = (LinearLayout) findViewById(R.id.lnlParent);

        // Either starts the seconds clock or shows the locked state, before any plan has been
        // chosen.
        setView();

        GetListByQueryE query = new GetListByQueryE();
        query.OrderStr = " a.PlanIndex,a.ID";
        // Plans for this equipment and this user on the task date, ordered by PlanIndex then ID.
        // The date text is quoted through sqlEscapeString, while the numeric IDs are concatenated
        // directly.
        query.Condition = " and a.EquipID=" + equipID + "  and b.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and Date(b.TaskDate)=" + DatabaseUtils.sqlEscapeString(String.valueOf(taskDate));
        // A read-only open with a known plan ID replaces the whole filter, so only that one plan
        // is loaded.
        if (PLANID > 0 && notAllowCheck) {
            query.Condition = " and a.ID=" + PLANID;
        }
        lsPlan = bllInspectTask.plan_GetByQuery(query, rc);
        if (lsPlan == null || lsPlan.size() <= 0) {
            // With no plans the user can only confirm, and confirming closes the screen.
            showConfirmDialog("提醒", "你尚未下载巡检任务或此设备暂不需巡检！", "确定", null, true, new BaseActivity.OnDialogListener() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
            return;
        } else {
            // A single plan is bound directly, without the spacing check in checkCanCheck.
            if (lsPlan.size() == 1) {
                PlanE = lsPlan.get(0);
                Bind();
            } else {
                // With several plans and a given ID, the matching plan goes through checkCanCheck
                // without a chooser. If no plan has that ID, nothing is bound and the item list
                // stays empty.
                if (PLANID > 0) {
                    for (InspectPlanE planE : lsPlan) {
                        if (planE.ID == PLANID) {
                            PlanE = planE;
                            checkCanCheck(planE.ID);
                            break;
                        }
                    }
                    return;
                }
                // Otherwise the user picks the round from a dialog, and the chosen plan goes
                // through the same spacing check.
                PlanAdapter adp = new PlanAdapter(this, lsPlan);
                dlg.setAdapter(adp, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlanE = lsPlan.get(which);
                        checkCanCheck(PlanE.ID);
                    }
                });
                dlg.setCancelable(true);
                dlg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        toastShow(String.valueOf(parent), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                dlg.show();
            }
        }
    }

    /**
     * Locked mode stops the clock, hides the bottom bar and disables the toggle. Open mode
     * restarts the clock and shows agree-all only when scan mode is off; Bind may later hide it
     * again based on OperationType.
     */
    private void setView() {
        if (notAllowCheck) {
            btnStop.setBackgroundResource(R.drawable.equip_btn_start);
            lnlBottom.setVisibility(View.GONE);
            tglOnOff.setEnabled(false);
            // Cancels any clock that may be running when a later check locks the screen.
            aTimer.cancel();
            isStop = true;
            txvSeconds.setText(GetTime(0));
        } else {
            btnStop.setBackgroundResource(R.drawable.equip_btn_stop);
            isStop = false;
            task = new TimerTask() {//创建一个新的计时器任账
                @Override
                public void run() {
                    handler.post(new Runnable() { // 通过handler来在其中刷新界面
                        @Override
                        public void run() {
                            SECONDS = SECONDS + 1;
                            txvSeconds.setText(GetTime(SECONDS));
                        }
                    });
                }
            };
            // Schedules on the aTimer field, which on the first call is the Timer created by the
            // field initializer.
            aTimer.schedule(task, 1000, 1000);//1秒后开始，每秒执行一次
            btnAgreeAll.setVisibility(isNeedScanCheckItem ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Refuses a plan when another round of the same equipment was finished too recently. The
     * window is the plan's Interval in minutes when that is set, or else 0.2 of the average gap
     * between rounds in the cycle. The cycle length is taken from the first plan's CycleTypeID.
     */
    private void checkCanCheck(long planID) {
        int TaskNum = lsPlan.size();
        int CycleTypeIndex = lsPlan.get(0).CycleTypeID;
        // Out-of-range cycle types fall back to index 0, whose 0 days make the average window zero
        // long.
        if (CycleTypeIndex < 0 || CycleTypeIndex >= CHECK_DELAY.length) CycleTypeIndex = 0;
        // Milliseconds. Example: weekly cycle (7 days) with 2 rounds gives 7/2 = 3.5 days, times
        // 0.2 = 0.7 days, which is 60,480,000 ms or 16.8 hours.
        double AverageCycleTime = 0.2 * 24 * 3600 * (CHECK_DELAY[CycleTypeIndex] / TaskNum) * 1000;

        int tooCloseIndex = -1;//与当前时间间隔太近的计划位置
        Date latestDate = null;//上一次的时间
        Calendar ca = Calendar.getInstance();
        long NowTime = ca.getTimeInMillis();//现在的时间
        // Finds the first other round whose OpEndTime lies inside the window. The status, Interval
        // and cycle type are read from the selected PlanE, while the end time is read from each
        // round.
        for (int i = 0; i < TaskNum; i++) {
            latestDate = DataUtils.getDate(lsPlan.get(i).OpEndTime, "yyyy-MM-dd HH:mm:ss");
            // Example: Interval 30 makes the window 1,800,000 ms, so a round ended 20 minutes ago
            // blocks this one. Without an Interval, the round must also share PlanE's cycle type
            // to count.
            if ((lsPlan.get(i).ID != planID) && PlanE.PlanStatus == 0 &&
                    (PlanE.Interval > 0 ? NowTime - latestDate.getTime() < PlanE.Interval * 60 * 1000 ://按分钟间隔
                            NowTime - latestDate.getTime() < AverageCycleTime && lsPlan.get(i).CycleTypeID == PlanE.CycleTypeID//按周期内平均间隔*0.2
                    )) {
                tooCloseIndex = i;
                break;
            }
        }
        if (tooCloseIndex >= 0) {
            // When GlobalApplication's package check returns true, the spacing rule is ignored and
            // the plan is bound anyway.
            if (GlobalApplication.getInstance().isPackageHengDaLvYou(mContext)) {
                Bind();
            } else {
                showConfirmDialog("提醒", "暂时不能巡检！原因：不能跟上次巡检时间间隔太近！", "确定", null, true, null);
                // The items still load, but read-only, because setView now locks the screen.
                notAllowCheck = true;
                setView();
            }
        } else {
            Bind();
        }
    }

    private void Bind() {
        //检测当前时间是否在规定的巡检时间段内
        if (!TextUtils.isEmpty(PlanE.DeviationBegin) && !TextUtils.isEmpty(PlanE.DeviationEnd)) {
            // Today's date is joined to the plan's HH:mm bounds, and all three times are compared
            // at minute precision with both ends inclusive. Example: bounds 08:00~10:00 with now
            // 09:30 passes, and 10:01 locks the screen.
            Date DeviationBegin = DataUtils.getDate(DataUtils.getNowToFormatShort() + " " + PlanE.DeviationBegin, "yyyy-MM-dd HH:mm");
            Date DeviationEnd = DataUtils.getDate(DataUtils.getNowToFormatShort() + " " + PlanE.DeviationEnd, "yyyy-MM-dd HH:mm");
            Date nowDate = DataUtils.getDate(DataUtils.getNowToFormatNormal(), "yyyy-MM-dd HH:mm");
            if (nowDate.compareTo(DeviationBegin) >= 0 && nowDate.compareTo(DeviationEnd) <= 0) {
                ;
            } else {
                showConfirmDialog("提醒", "暂时不能巡检！原因：不在规定的巡检时间段内！(" + PlanE.DeviationBegin + "~" + PlanE.DeviationEnd + ")", "确定", null, true, null);
                // Outside the window the screen is locked, but binding continues so the items can
                // still be viewed.
                notAllowCheck = true;
                setView();
            }
        }

        // The start time is stamped on every bind and is saved together with the results.
        PlanE.OpStartTime = DataUtils.getNowToFormatLong();

        GetListByQueryE query = new GetListByQueryE();
        // Items of the chosen plan in ClientID order. Positions in this list are what rows,
        // intents and onActivityResult pass around.
        query.Condition = " and a.InspectPlanID=" + PlanE.ID;
        query.OrderStr = " a.ClientID asc";
        lsItem = bllInspectTask.item_GetByQuery(query, rc);

        //记录第一个勾选类检查项的位置
        for (int i = 0; i < lsItem.size(); i++) {
            if (lsItem.get(i).InputType == 1) {
                firtstInputType = i;
                break;
            }
        }
        // The adapter gets the shared progress bar so every answer can update the count. It also
        // holds the same list object, so edits reach the save.
        itemAdp = new InspectItemAdapter(this, lsItem, prgBar, equipName, equipCode);
        lsvItem.setAdapter(itemAdp);
        // The empty-list hint is shown when the plan has no items.
        txvEmpty.setVisibility(lsItem == null || lsItem.isEmpty() ? View.VISIBLE : View.GONE);

        PlanE.CheckItemCount = lsItem.size();
        // Names longer than 15 characters are cut to their first 15 plus an ellipsis; for example,
        // a 20-character name shows 15 characters and "…".
        txvTitle.setText(PlanE.EquipName.length() > 15 ? PlanE.EquipName.substring(0, 15) + "…" : PlanE.EquipName);
        prgBar.setMax(PlanE.CheckItemCount);
        // Progress and seconds resume from the values stored by an earlier save of this plan.
        prgBar.setProgress(PlanE.CompleteCount);
        txvSeconds.setText(GetTime(SECONDS = PlanE.Seconds));
        // On the first bind from onCreate the toggle listener is not attached yet, so the label is
        // set explicitly at the end of Bind.
        tglOnOff.setChecked(PlanE.EquipStatus == 1);

        // The plan's own OperationType replaces the one from the intent, with the same fallback.
        OperationType = PlanE.OperationType;
        if (OperationType == null || OperationType.length() < 4) {
            OperationType = "0011";
        }
        // && binds tighter than ||, so this reads (first char '0' and second char '0') or second
        // char '1'. "0011" shows the button and "1011" hides it. In scan mode it stays hidden, as
        // setView left it.
        if (!isNeedScanCheckItem && (OperationType.charAt(0) == '0' && OperationType.charAt(1) == '0' || OperationType.charAt(1) == '1')) {
            btnAgreeAll.setVisibility(View.VISIBLE);
        } else {
            btnAgreeAll.setVisibility(View.GONE);
        }
        setOnOffView(tglOnOff.isChecked());
    }

    InspectItemAdapter itemAdp;

    B_InspectTask_Sql bllInspectTask;

    AlertDialog myDialog;

    int SECONDS = 0;
    String OperationType;

    /**
     * Formats seconds as mm:ss, adding the hour part only when it is nonzero. Example: 125 →
     * "02:05" and 3725 → "01:02:05".
     */
    private String GetTime(int second) {
        String m = "", h = "", s = "";
        int ss = second % 60;
        s = ss >= 10 ? ss + "" : "0" + ss;
        ss = (second / 60) % 60;
        m = ss >= 10 ? ss + "" : "0" + ss;
        ss = second / 3600;
        h = ss >= 10 ? ss + "" : "0" + ss;
        return "00".equals(h) ? (m + ":" + s) : (h + ":" + m + ":" + s);
    }

    /**
     * Counts items that have any result above 0. For both type 1 and type 2, OK (1) and abnormal
     * (2) both count as done. Example: results 1, 2, 0 give 2.
     */
    private int GetCompCount(List<CheckItemInspectE> lst) {
        int r = 0;
        for (CheckItemInspectE t : lst) {
            if (t.InputType == 1 && t.ItemResult > 0) r = r + 1;
            if (t.InputType == 2 && t.ItemResult > 0) r = r + 1;
        }

        return r;
    }

    private void ShowContent(String title, String content) {
        myDialog.show();
        myDialog.setContentView(R.layout.equip_dialog_content);
        Window window = myDialog.getWindow();
        TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
        TextView txvContent = (TextView) window.findViewById(R.id.txvContent);
        LinearLayout lnlBox = (LinearLayout) window.findViewById(R.id.lnlBox);

        txvTitle.setText(title);
        txvContent.setText(content);

        lnlBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * True while the seconds clock is paused; the stop button and setView flip it.
     */
    boolean isStop = true;
    /**
     * Replaced by a fresh Timer each time the stop button resumes the clock.
     */
    Timer aTimer = new Timer();
    TimerTask task;

    /**
     * Created on the main thread, so its posts run on the UI thread. The Timer's own thread must
     * not touch the views.
     */
    Handler handler = new Handler();

    //用于选择多个计划
    public class PlanAdapter extends ArrayAdapter<InspectPlanE> {

        private class ViewHolder {
            public TextView tvItemName;
            public TextView tvEquipCode, tvEquipName, tvLocation, tvPlanStatus, tvDeviationTime, tvCycleTypeID;
        }

        private LayoutInflater INFLATER;
        Activity context;

        public PlanAdapter(Activity context, List<InspectPlanE> itemList) {
            super(context, 0, itemList);
            this.context = context;
            this.INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            View view = convertview;
            ViewHolder holder;

            InspectPlanE planItem = getItem(position);
            if (view == null) {
                view = INFLATER.inflate(R.layout.basic_list_item_equip_inspect_plan_small, parent, false);
                holder = new ViewHolder();

                // The holder is stored under the layout id as key and fetched the same way when a
                // row is recycled.
                view.setTag(R.layout.basic_list_item_equip_inspect_plan_small, holder);

                holder.tvItemName = (TextView) view.findViewById(R.id.tvItemName);
                holder.tvEquipName = (TextView) view.findViewById(R.id.tvEquipName);
                holder.tvEquipCode = (TextView) view.findViewById(R.id.tvEquipCode);
                holder.tvLocation = (TextView) view.findViewById(R.id.tvLocation);
                holder.tvPlanStatus = (TextView) view.findViewById(R.id.tvPlanStatus);
                holder.tvDeviationTime = (TextView) view.findViewById(R.id.tvDeviationTime);
                holder.tvCycleTypeID = (TextView) view.findViewById(R.id.tvCycleTypeID);
            } else {
                holder = (ViewHolder) view.getTag(R.layout.basic_list_item_equip_inspect_plan_small);
            }

            holder.tvItemName.setText("第" + (position + 1) + "次");
            holder.tvEquipCode.setText(planItem.EquipCode);
            holder.tvEquipName.setText(planItem.EquipName);
            holder.tvLocation.setText(planItem.Location);
            holder.tvDeviationTime.setText(planItem.DeviationBegin + "~" + planItem.DeviationEnd);
            // Status 0 (not yet inspected) is shown in red, and any other status in black.
            if (planItem.PlanStatus == 0) {
                holder.tvPlanStatus.setTextColor(Color.parseColor("#ff0000"));
                holder.tvPlanStatus.setText("未巡检");
            } else {
                holder.tvPlanStatus.setTextColor(Color.parseColor("#000000"));
                holder.tvPlanStatus.setText("已巡检");
            }

            switch (planItem.CycleTypeID) {
                case 1:
                    holder.tvCycleTypeID.setText("日");
                    break;
                case 2:
                    holder.tvCycleTypeID.setText("周");
                    break;
                case 3:
                    holder.tvCycleTypeID.setText("双周");
                    break;
                case 4:
                    holder.tvCycleTypeID.setText("半月");
                    break;
                case 5:
                    holder.tvCycleTypeID.setText("月");
                    break;
                case 6:
                    holder.tvCycleTypeID.setText("季");
                    break;
                case 7:
                    holder.tvCycleTypeID.setText("半年");
                    break;
                case 8:
                    holder.tvCycleTypeID.setText("年");
                    break;
            }

            holder.tvCycleTypeID.setText(planItem.CycleName);

            return view;
        }
    }

    /**
     * Builds one row per check item and writes the answers straight into the CheckItemInspectE
     * objects, which are the same objects in lsItem. It also keeps the shared progress bar in line
     * with GetCompCount.
     */
    public class InspectItemAdapter extends ArrayAdapter<CheckItemInspectE> {

        private class ViewHolder {
            public TextView txvItemName;
            public TextView txvItemContent;
            public EditText txtItemValue;
            public TextView txvMaxMin;
            public RadioButton rdoOK;
            public RadioButton rdoBug;
            public RadioGroup rdgOKBug;
            public LinearLayout lnlInput;
            public FrameLayout fmlScan;
        }

        private LayoutInflater INFLATER;
        /**
         * The same list object as lsItem, so every result written through the adapter is seen by
         * save and by onActivityResult.
         */
        List<CheckItemInspectE> lst;
        ProgressBar progressBar;
        Context CONTEXT;
        String EName;
        String ECode;

        public InspectItemAdapter(Context context, List<CheckItemInspectE> itemList, ProgressBar progressBar, String EName, String ECode) {
            super(context, 0, itemList);
            this.lst = itemList;
            this.INFLATER = LayoutInflater.from(context);
            this.progressBar = progressBar;
            CONTEXT = context;
            this.EName = EName;
            this.ECode = ECode;
        }

        public List<CheckItemInspectE> getList() {
            return lst;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            View view = convertview;
            // Every call builds a new holder and inflates a fresh view instead of reusing
            // convertview, because the layout depends on InputType.
            final ViewHolder holder = new ViewHolder();

            final CheckItemInspectE t = getItem(position);
            switch (t.InputType) {
                case 1:
                    view = INFLATER.inflate(R.layout.basic_list_item_equip_inspect_checkbox, parent, false);

                    // The row position is kept as a tag on txvItemName, and each listener reads it
                    // at click time.
                    view.setTag(R.layout.basic_list_item_equip_inspect_checkbox, holder);
                    holder.txvItemName = (TextView) view.findViewById(R.id.txvItemName);
                    holder.txvItemContent = (TextView) view.findViewById(R.id.txvItemContent);
                    holder.rdoOK = (RadioButton) view.findViewById(R.id.rdoOK);
                    holder.rdoBug = (RadioButton) view.findViewById(R.id.rdoBug);
                    holder.rdgOKBug = (RadioGroup) view.findViewById(R.id.rdgOKBug);
                    holder.fmlScan = (FrameLayout) view.findViewById(R.id.fmlScan);

                    holder.rdoOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (notAllowCheck) {
                                toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
                                return;
                            }
                            // The position comes from the tag rather than from the captured
                            // parameter, so the click acts on the item the row shows.
                            int position = (int) holder.txvItemName.getTag();

                            //如果第一个为拍照则点击检查项的正常按钮时每个均弹到拍照保存
                            if (OperationType.charAt(0) == '1' || OperationType.charAt(1) == '1' || Integer.valueOf(String.valueOf(OperationType.charAt(1))) > 1) {

                                //如果当前不是第一个检查项拍照，第一个检查项拍照，则直接设置为正常（继承检查人的照片）
                                if (!(position > firtstInputType && OperationType.charAt(1) == '1')) {
                                    CheckItemInspectE t = getItem(position);
                                    Intent itRoutePhoto = new Intent(CONTEXT, EquipInspectItemAbnormal.class);
                                    itRoutePhoto.putExtra("Position", position);
                                    itRoutePhoto.putExtra("FirtstInputType", firtstInputType);

                                    itRoutePhoto.putExtra("ID", t.ID);
                                    itRoutePhoto.putExtra("ClientID", t.ClientID);
                                    itRoutePhoto.putExtra("ItemName", t.ItemName);
                                    itRoutePhoto.putExtra("ItemContent", t.ItemContent);
                                    // The detail screen opens with OK as the proposed result, and
                                    // onActivityResult stores whatever result it returns.
                                    itRoutePhoto.putExtra("ItemResult", (short) 1);
                                    itRoutePhoto.putExtra("ItemRemark", t.ItemRemark);
                                    itRoutePhoto.putExtra("EquipCode", ECode);
                                    itRoutePhoto.putExtra("EquipName", EName);
                                    itRoutePhoto.putExtra("OperationType", OperationType);
                                    startActivityForResult(itRoutePhoto, WIN_MODEL_REQUEST_In);
                                } else {
                                    setCheckOK(position);
                                }
                            } else {
                                setCheckOK(position);
                            }
                        }
                    });
                    // A long press on OK always opens the detail screen, whatever the
                    // OperationType. This gives a way to add a remark to an OK answer.
                    holder.rdoOK.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (notAllowCheck) {
                                toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
                                return true;
                            }
                            int position = (int) holder.txvItemName.getTag();
                            CheckItemInspectE t = getItem(position);
                            Intent itRoutePhoto = new Intent(CONTEXT, EquipInspectItemAbnormal.class);
                            itRoutePhoto.putExtra("FirtstInputType", firtstInputType);
                            itRoutePhoto.putExtra("Position", position);

                            itRoutePhoto.putExtra("ID", t.ID);
                            itRoutePhoto.putExtra("ClientID", t.ClientID);
                            itRoutePhoto.putExtra("ItemName", t.ItemName);
                            itRoutePhoto.putExtra("ItemContent", t.ItemContent);
                            itRoutePhoto.putExtra("ItemResult", (short) 1);
                            itRoutePhoto.putExtra("ItemRemark", t.ItemRemark);
                            itRoutePhoto.putExtra("EquipCode", ECode);
                            itRoutePhoto.putExtra("EquipName", EName);
                            itRoutePhoto.putExtra("OperationType", OperationType);
                            startActivityForResult(itRoutePhoto, WIN_MODEL_REQUEST_In);
                            return true;
                        }
                    });

                    // Abnormal always goes through the detail screen with result 2. The operator
                    // and time are stamped before it opens.
                    holder.rdoBug.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (notAllowCheck) {
                                toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
                                return;
                            }
                            int position = (int) holder.txvItemName.getTag();
                            CheckItemInspectE t = getItem(position);
                            t.OpUserID = LocalStoreSingleton.getInstance().getUserId();
                            t.OpDate = DataUtils.getNowToFormatLong();
                            Intent itRoutePhoto = new Intent(CONTEXT, EquipInspectItemAbnormal.class);
                            itRoutePhoto.putExtra("FirtstInputType", firtstInputType);
                            itRoutePhoto.putExtra("Position", position);

                            itRoutePhoto.putExtra("ID", t.ID);
                            itRoutePhoto.putExtra("ClientID", t.ClientID);
                            itRoutePhoto.putExtra("ItemName", t.ItemName);
                            itRoutePhoto.putExtra("ItemContent", t.ItemContent);
                            itRoutePhoto.putExtra("ItemResult", (short) 2);
                            itRoutePhoto.putExtra("ItemRemark", t.ItemRemark);
                            itRoutePhoto.putExtra("EquipCode", ECode);
                            itRoutePhoto.putExtra("EquipName", EName);
                            itRoutePhoto.putExtra("OperationType", OperationType);
                            startActivityForResult(itRoutePhoto, WIN_MODEL_REQUEST_In);
                        }
                    });

                    holder.txvItemName.setTag(position);
                    holder.txvItemName.setText(t.ItemName);
                    holder.txvItemContent.setText(t.ItemContent);
                    // Restores the radio state from the model: 1 is OK, 2 is abnormal, and
                    // anything else clears both.
                    if (t.ItemResult == 1) {
                        holder.rdoOK.setChecked(true);
                        holder.rdoBug.setChecked(false);
                        holder.rdgOKBug.check(holder.rdoOK.getId());
                    } else if (t.ItemResult == 2) {
                        holder.rdoOK.setChecked(false);
                        holder.rdoBug.setChecked(true);
                        holder.rdgOKBug.check(holder.rdoBug.getId());
                    } else {
                        holder.rdoOK.setChecked(false);
                        holder.rdoBug.setChecked(false);
                        holder.rdgOKBug.clearCheck();
                    }

                    // In scan mode, an unanswered row whose CheckItemID has not been scanned yet
                    // shows the scan frame in place of the radios and stays disabled.
                    boolean needOcationCheck = isNeedScanCheckItem && t.ItemResult == 0 && !lstHasScand.contains(t.CheckItemID);
                    //需要扫码
                    if (needOcationCheck) {
                        holder.fmlScan.setVisibility(View.VISIBLE);
                        holder.rdgOKBug.setVisibility(View.GONE);
                    } else {
                        holder.fmlScan.setVisibility(View.GONE);
                        holder.rdgOKBug.setVisibility(View.VISIBLE);
                    }
                    if (notAllowCheck || needOcationCheck) {//不允许巡检或尚未扫码时禁止选择
                        holder.rdoOK.setEnabled(false);
                        holder.rdoBug.setEnabled(false);
                        holder.rdgOKBug.setEnabled(false);
                    } else {
                        holder.rdoOK.setEnabled(true);
                        holder.rdoBug.setEnabled(true);
                        holder.rdgOKBug.setEnabled(true);
                    }
                    break;
                case 2:
                    view = INFLATER.inflate(R.layout.basic_list_item_equip_inspect_edittext, parent, false);

                    view.setTag(R.layout.basic_list_item_equip_inspect_edittext, holder);
                    holder.lnlInput = (LinearLayout) view.findViewById(R.id.lnlInput);
                    holder.txvItemName = (TextView) view.findViewById(R.id.txvItemName);
                    holder.txvItemContent = (TextView) view.findViewById(R.id.txvItemContent);
                    holder.txtItemValue = (EditText) view.findViewById(R.id.txtItemValue);
                    holder.txvMaxMin = (TextView) view.findViewById(R.id.txvMaxMin);
                    holder.fmlScan = (FrameLayout) view.findViewById(R.id.fmlScan);

                    // The field is filled before the watcher is attached, so this prefill does not
                    // count as an edit. Stored values are shown in red.
                    if (t.ItemResult == 0) {
                        holder.txtItemValue.setText("");
                        holder.txtItemValue.setTextColor(Color.parseColor("#000000"));
                    } else {
                        holder.txtItemValue.setText(String.valueOf(t.ItemValue));
                        holder.txtItemValue.setTextColor(Color.parseColor("#ff0000"));
                    }

                    // Re-evaluates the item on each keystroke: an empty field clears the result,
                    // and a parse failure also clears it while the old ItemValue is kept.
                    TextWatcher textChange = new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            int positon = (int) holder.txvItemName.getTag();
                            CheckItemInspectE t = getItem(positon);
                            float maxValue, minValue, result = 0;
                            if (holder.txtItemValue.getText().toString().isEmpty()) {
                                result = 0;
                            } else {
                                // Partial input such as "." or "-" throws here, so the item counts
                                // as unanswered and the progress is recounted.
                                try {
                                    //避免输入小数点导致计算出错
                                    result = Float.valueOf(holder.txtItemValue.getText().toString());
                                } catch (Exception ex) {
                                    t.ItemResult = 0;
                                    progressBar.setProgress(GetCompCount(lst));
                                    return;
                                }
                            }
                            t.ItemValue = result;
                            t.OpUserID = LocalStoreSingleton.getInstance().getUserId();
                            t.OpDate = DataUtils.getNowToFormatLong();
                            // Any number entered makes the item OK, and the range check below may
                            // change that to abnormal.
                            if (!holder.txtItemValue.getText().toString().isEmpty()) {
                                holder.txtItemValue.setTextColor(Color.parseColor("#ff0000"));
                                t.ItemResult = 1;
                                try {//避免参数异常导致应用程序结束
                                    minValue = Float.valueOf(t.MinValue);
                                    maxValue = Float.valueOf(t.MaxValue);
                                    // Bounds of 0 and 0 mean there is no range. Example: with
                                    // MinValue 10 and MaxValue 20, an entry of 25 gives result 2
                                    // and a red name, while 15 gives 1.
                                    if (minValue != 0 || maxValue != 0) {
                                        if (t.ItemValue < minValue || t.ItemValue > maxValue) {
                                            t.ItemResult = 2;
                                            holder.txvItemName.setTextColor(Color.parseColor("#ff0000"));
                                        } else {
                                            holder.txvItemName.setTextColor(Color.parseColor("#000000"));
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    LogUtil.e("--->" + t.ItemValue + "  " + t.ItemResult);
                                }
                            } else t.ItemResult = 0;
                            // The max is reset to the list size, so the bar stays in step with the
                            // items even if they changed since Bind.
                            progressBar.setMax(lst.size());
                            progressBar.setProgress(GetCompCount(lst));
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    };
                    holder.txtItemValue.addTextChangedListener(textChange);

                    holder.txvItemName.setTag(position);
                    // A unit is appended in brackets when present; for example, an item with unit
                    // "V" shows "Name(V)".
                    holder.txvItemName.setText(t.ItemName + (t.ValueUnit == null || t.ValueUnit.isEmpty() ? "" : ("(" + t.ValueUnit + ")")));
                    holder.txvItemContent.setText(t.ItemContent);
                    // The range hint shows the raw bounds joined by "-", including 0-0 for items
                    // without a range.
                    holder.txvMaxMin.setText(t.MinValue + "-" + t.MaxValue);

                    boolean needOcationCheck1 = isNeedScanCheckItem && t.ItemResult == 0 && !lstHasScand.contains(t.CheckItemID);

                    //需要扫码时隐藏输入框
                    if (needOcationCheck1) {
                        holder.fmlScan.setVisibility(View.VISIBLE);
                        holder.lnlInput.setVisibility(View.GONE);
                    } else {
                        holder.fmlScan.setVisibility(View.GONE);
                        holder.lnlInput.setVisibility(View.VISIBLE);
                    }
                    if (notAllowCheck || needOcationCheck1) {//不允许巡检或尚未扫码时禁止输入
                        holder.txtItemValue.setEnabled(false);
                    } else {
                        holder.txtItemValue.setEnabled(true);
                    }
                    break;
            }

            // The scan frame only receives a handler in scan mode, since it is hidden otherwise.
            if (isNeedScanCheckItem) {

                holder.fmlScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (notAllowCheck) {
                            toastShow("只有通过扫描设备二维码才可操作！", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Remembers which item is being scanned, so the returned code can be
                        // matched against it in onActivityResult.
                        nowScanId = t.CheckItemID;
                        Intent itScan = new Intent(EquipInspectItemList.this, MipcaActivityCapture.class);
                        startActivityForResult(itScan, WIN_MODEL_REQUEST_QR);
                    }
                });
            }
            return view;
        }

        /**
         * Marks one item OK with the current user and time, then recounts progress. The caller
         * must redraw the list to refresh the radios.
         */
        public void setCheckOK(int pos) {
            CheckItemInspectE t = getItem(pos);
            t.ItemResult = 1;
            t.OpUserID = LocalStoreSingleton.getInstance().getUserId();
            t.OpDate = DataUtils.getNowToFormatLong();
            progressBar.setMax(lst.size());
            progressBar.setProgress(GetCompCount(lst));
        }
    }

    // 各巡检周期对应的天数
    final float[] CHECK_DELAY = {0, 1, 7, 14, 15, 30, 3 * 30, 6 * 30, 12 * 30,};
    /**
     * All plans returned by the query. The chooser, the spacing check and the dialog callback
     * index into it.
     */
    List<InspectPlanE> lsPlan = new ArrayList<InspectPlanE>();
    /**
     * Starts empty and is replaced by the chosen plan. Bind, the spacing check and save all read
     * and write it.
     */
    InspectPlanE PlanE = new InspectPlanE();
    boolean notAllowCheck = false;//true表示不允许巡检
    long PLANID = 0;//指定ID的计划
    long equipID;
    String equipCode;
    String equipName;
    String taskDate;
    /**
     * Shared return-code holder, passed to the queries and replaced by the result of SaveResult.
     */
    ReturnCodeE rc = new ReturnCodeE();
    /**
     * Replaced by the item query in Bind; the adapter shares this same list.
     */
    List<CheckItemInspectE> lsItem = new ArrayList<CheckItemInspectE>();
    private int selectIndex = -1;
    private int currentSelection = 0;

    private boolean isNeedScanCheckItem = false;//是否需要扫描二维码巡检
    private List<Long> lstHasScand = new ArrayList<>();//已经扫描巡检成功的lid列表

    private long nowScanId = 0;//当前需要扫码的检查项ID

    private int firtstInputType = -1;//第一个勾选类检查项的位置


    /**
     * Applies results from the detail screen and the scanner; the request code tells them apart.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WIN_MODEL_REQUEST_In) {
            if (resultCode == Activity.RESULT_OK) {
                // Position says which lsItem entry the detail screen edited. The result and remark
                // it returns overwrite that entry, and progress is recounted.
                int position = data.getIntExtra("Position", 0);
                String itemRemark = data.getStringExtra("ItemRemark");
                long ID = data.getLongExtra("ID", 0);
                lsItem.get(position).ItemResult = data.getShortExtra("ItemResult",
                        (short) 0);
                if (lsItem != null && lsItem.get(position) != null) {
                    lsItem.get(position).ItemRemark = itemRemark;
                }
                itemAdp.progressBar.setMax(itemAdp.lst.size());
                itemAdp.progressBar.setProgress(GetCompCount(itemAdp.lst));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                int position = data.getIntExtra("Position", 0);
                itemAdp.notifyDataSetChanged();
            }
        } else if (requestCode == WIN_MODEL_REQUEST_QR) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns its text in the "result" extra.
                String scanResult = data.getStringExtra("result");
                //以∝分隔，第一段为检查项ID
                String[] result = scanResult.split("∝");
                // A valid code has at least four ∝-separated parts. Anything shorter, or a first
                // part that is not a number, shows the format error together with the raw text.
                if (result.length >= 4) {
                    try {
                        long scaned = Long.valueOf(result[0]);

                        //扫的是对应项的二维码？
                        if (scaned == nowScanId) {
                            // Example: the code "123∝a∝b∝c" scanned while nowScanId is 123 adds
                            // 123 to the list. The redraw then hides that row's scan frame and
                            // enables its inputs.
                            lstHasScand.add(nowScanId);
                            itemAdp.notifyDataSetChanged();
                        } else {
                            toastShow("该二维码与当前检查内容不匹配", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception ex) {
                        toastShow("二维码格式不正确:" + scanResult, Toast.LENGTH_SHORT);
                    }
                } else {
                    toastShow("二维码格式不正确:" + scanResult, Toast.LENGTH_SHORT);
                }
            }
        }
    }

}
