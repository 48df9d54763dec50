/*
 * A form for creating or editing one outing record for the logged-in user. initView fills the
 * fields from an outManageListE passed in the intent (edit, keeping its ID), or with today
 * 08:00–18:00 and ID 0. It also loads the outing types asynchronously into a horizontal radio
 * group. onResume wires the submit button and the two time pickers. Submit checks the description
 * and times, run sends the request, and onHttpSuccess closes the screen with RESULT_OK on token
 * "254401".
 */
package com.brirador.wygljava.activity.outManagement;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.outManagement.outManageDetailList;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.outManagement.outManageListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OutManagementDetailActivity extends BaseActivity {
    private HomeTitleBar title;
    private HorizontalScrollView horizontialListView;
    private TextView name_text;//姓名
    private TextView begintime_text;//开始时间
    private TextView endtime_text;//结束时间
    private EditText edtContent;//外出说明
    private CustomRadioGroup customRadioGroup;//外出类型
    /**
     * Outing types from the parameter dictionary, empty until ParamDicTask delivers them. Each key
     * is turned into a string and parsed with Integer.valueOf, so non-numeric keys throw.
     */
    private List<KeyValueE> lstClassType = new ArrayList<KeyValueE>();
    private Button push_btn;

    /**
     * 0 when no record is passed in the intent; otherwise the edited record's ID. It is sent as-is
     * in the update request.
     */
    private int ID = 0;//外出ID
    /**
     * 0 means no type chosen yet; once the types arrive, the first one is selected.
     */
    private int OutType = 0;//外出类型
    /**
     * Parsed with the pattern "yyyy-MM-dd HH:mm" on submit and by the end-time picker, so every
     * value stored here must match it.
     */
    private String BeginTime;//开始时间
    private String EndTime;//结束时间
    private String Title;

    private outManageListE outE = new outManageListE();

    /**
     * Set to false only after the matching type button has been checked and scrolled to, so focus
     * changes before the types arrive try again.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_outmanagementdetail);
        initView();
    }

    void initView() {
        //获取当前的日期 时间
        Calendar startDate = Calendar.getInstance();
        //初始化当天的消息
        if (getIntent().hasExtra("outManageListE")) {
            outE = (outManageListE) getIntent().getSerializableExtra("outManageListE");
            ID = outE.ID;
            Title = outE.Title;
            OutType = outE.OutType;
            BeginTime = DataUtils.getDateTimeFormatNormal(outE.BeginTime);
            EndTime = DataUtils.getDateTimeFormatNormal(outE.ActualEndTime);
        } else {
            ID = 0;
            // The defaults span 08:00–18:00 of the current day, which passes both the same-day and
            // the ordering checks on submit.
            BeginTime = DataUtils.getDateStrFormat(startDate.getTime(), "yyyy-MM-dd") + " 08:00";
            EndTime = DataUtils.getDateStrFormat(startDate.getTime(), "yyyy-MM-dd") + " 18:00";
        }
        title = findViewById(R.id.title);
        title.setCenterTitle("我要外出");
        title.setLeftBtnVisibleFH(View.VISIBLE);

        name_text = findViewById(R.id.name_text);//姓名
        begintime_text = findViewById(R.id.begintime_text);//开始时间
        endtime_text = findViewById(R.id.endtime_text);//结束时间
        edtContent = findViewById(R.id.edtContent);//外出说明
        push_btn = findViewById(R.id.push_btn);

        horizontialListView = findViewById(R.id.horizontialListView);

        customRadioGroup = findViewById(R.id.type);

        //设置名字
        name_text.setText(LocalStoreSingleton.getInstance().getUserName());

        //外出类型
        new ParamDicTask(this, mHttpTask).getParamList("100502", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> lst) {
                // Runs when the "100502" list arrives, which may be after the window first gains
                // focus. It rebuilds lstClassType with ParamValue as key and ParamValueName as
                // label.
                lstClassType.clear();
                for (ParamDicE item : lst) {// 参数值为Key，参数名称为Value
                    lstClassType.add(new KeyValueE(item.ParamValue, item.ParamValueName));
                }

                // Buttons are added before the empty check, so an empty list leaves the group with
                // no buttons and OutType unchanged.
                setCustomRadioGroup(customRadioGroup, lstClassType, 1);

                if (lstClassType.isEmpty()) {
                    return;
                }
                // A new record takes the first type. An edited record checks the button whose key
                // equals its stored type; if none matches, no button is checked.
                if (OutType == 0) {
                    OutType = Integer.valueOf(lstClassType.get(0).Key.toString());
                    customRadioGroup.setChecked(0);
                } else {
                    for (int i = 0; i < lstClassType.size(); i++) {
                        if (Integer.valueOf(lstClassType.get(i).Key.toString()) == OutType) {
                            customRadioGroup.setChecked(i);
                            break;
                        }
                    }
                }

            }
        });

        begintime_text.setText(BeginTime);

        endtime_text.setText(EndTime);

        edtContent.setText(Title);

    }

    void run() {
        // The loading dialog shown here is closed in onHttpFinish.
        showLoadingMessage();

        BaseRequestBean req = new BaseRequestBean();

        outManageDetailList outDL = new outManageDetailList();

        // Uses the values last written by the pickers, the radio group listener and the submit
        // handler.
        req.Data = outDL.getReqDataForupdate(ID, OutType, Title, BeginTime, EndTime);
        req.t = outDL;

        mHttpTask.doRequest(req);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {//当页面获取焦点时，回显类型值，并默认点中
        // hasFocus is not checked, so this runs on any focus change, gained or lost, until the
        // type list is loaded and a key matches OutType.
        if (isFirst) {
            for (int i = 0; i < lstClassType.size(); i++) {
                if (Integer.valueOf(lstClassType.get(i).Key.toString()) == OutType) {
                    customRadioGroup.setChecked(i);
                    Log.d("OMG", horizontialListView.getLeft() + "");
                    Log.d("OMG22", customRadioGroup.getChildAt(i).getLeft() + "");
                    // The difference between the button's and the scroll view's left positions.
                    // Example: a button at 300 and the view at 20 gives 280 pixels, scrolled 100
                    // ms later.
                    final int dis = customRadioGroup.getChildAt(i).getLeft() - horizontialListView.getLeft();
                    Log.d("OMGdis", dis + "");
                    //做个延迟

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            horizontialListView.smoothScrollBy(dis, 0);
                        }
                    }, 100);

                    isFirst = false;
                    break;
                }
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set on every resume; setOnClickListener replaces the previous listener, so
        // they do not pile up.
        push_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Title is read from the text field only at submit time.
                Title = edtContent.getText().toString().trim();

                if (Title == null || Title.equals("")) {
                    Toast.makeText(OutManagementDetailActivity.this, "外出说明必填", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both strings must match "yyyy-MM-dd HH:mm". The year, month and day are then
                // compared field by field to require the same calendar day.
                Date dateBegin = DataUtils.getDate(BeginTime, "yyyy-MM-dd HH:mm");
                Date dateEnd = DataUtils.getDate(EndTime, "yyyy-MM-dd HH:mm");

                if (dateBegin.getYear() != dateEnd.getYear() || dateBegin.getMonth() != dateEnd.getMonth() || dateBegin.getDate() != dateEnd.getDate()) {
                    toastShow("外出结束时间跟开始时间必须是同一天", Toast.LENGTH_SHORT);
                } else {
                    // before is strict, so equal times are rejected. For example, 09:00 to 09:00
                    // shows the "must be later" message.
                    if (dateBegin.before(dateEnd)) {
                        run();
                    } else {
                        toastShow("外出结束时间要晚于开始时间", Toast.LENGTH_SHORT);
                    }
                }

            }
        });

        begintime_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen text goes straight into BeginTime with no check against EndTime;
                // order is only enforced on submit.
                String dateTime = DataUtils.getDateTimeStr(BeginTime);
                new DateTimerPicker(OutManagementDetailActivity.this, dateTime
                        , -1000, -1000, new DateTimerPicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String resultTime) {
                        begintime_text.setText(resultTime);
                        BeginTime = resultTime;
                    }
                })
                        .pick();
            }
        });

        endtime_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateTime = DataUtils.getDateTimeStr(EndTime);
                // Unlike the begin picker, this passes BeginTime in milliseconds where the begin
                // picker passes -1000.
                Date date = DataUtils.getDate(BeginTime, "yyyy-MM-dd HH:mm");
                new DateTimerPicker(OutManagementDetailActivity.this, dateTime, date.getTime(), -1000, new DateTimerPicker.OnSelectedListener() {
                    @Override
                    public void onSelected(String resultTime) {
                        endtime_text.setText(resultTime);
                        EndTime = resultTime;
                    }
                })
                        .pick();
            }
        });
    }

    /**
     * 根据列表动态添加单选按钮，type为1时选中项写入外出类型
     */
    private void setCustomRadioGroup(CustomRadioGroup crg, final List<KeyValueE> lst, final int type) {
        String[] radioTexts = new String[lst.size()];

        for (int i = 0; i < lst.size(); i++) {
            radioTexts[i] = lst.get(i).Value.toString();
        }
        crg.addButton(radioTexts, 13, Color.parseColor("#333333"), -1, R.drawable.hx_task_radio_button_bg);
        crg.setButtonLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, 50, 8);

        crg.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                // position indexes the same list the labels were built from, so label i maps to
                // key i.
                Object itemKey = lst.get(position).Key;
                if (type == 1) {
                    OutType = Integer.valueOf(itemKey.toString());
                }
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String strToken) {
        super.onHttpSuccess(result, strToken);

        // Only the update's token "254401" closes the screen; RESULT_OK is returned to the
        // launching activity.
        if (strToken.equals("254401")) {
            toastShow("提交成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onHttpFinish() {
        dialogDismiss();
    }
}
