/*
 * Shows a summary of reminder counts for the current precinct and routes taps to the detail list.
 * Each time the screen resumes, runRunnableGetData builds a statistic request from the stored
 * precinct and user ids and hands it to mHttpTask. onHttpSuccess then parses the first returned
 * record and fills the count and rate views. Tapping a count area opens ArrearsWaitActivity with a
 * TYPE extra, and tapping the title opens precinct selection, whose result renames the title and
 * reloads the figures.
 */
package com.brirador.wygljava.activity.arrears;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.arrears.ArrearsAbout;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsRecordE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class ArrearsActivity extends BaseActionBarActivity {
    /**
     * Request code that ties the precinct-selection result back to onActivityResult.
     */
    private static final int TITLECODE = 2;
    /**
     * Package-private so the generated binding class can assign these views; each count is shown
     * twice, in a plain and a '1' variant, with the same value.
     */
    TextView tvWaitArrears;

    TextView tvWaitArrears1;
    TextView tvAllArrears1;
    TextView tvAllArrears;
    TextView tvTodayArrears;
    TextView txvTopTitle;
    TextView tvArrearsRate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrears);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including right after onCreate and after a
        // child screen closes, without the loading dialog.
        runRunnableGetData(false);
    }

    private void initView() {
        // An empty stored name leaves the layout's default title in place.
        if (!LocalStoreSingleton.getInstance().getPrecinctName().equals("")) {
            txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        }
    }

    /**
     * 请求接口
     *
     * @param isShowLoading 是否显示进度条
     */
    private void runRunnableGetData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean ishrTaskDispatcher = new BaseRequestBean<>();
        ArrearsAbout arrearsAbout = new ArrearsAbout();
        ishrTaskDispatcher.t = arrearsAbout;
        ishrTaskDispatcher.Data = arrearsAbout.getArrearsStatisticData(LocalStoreSingleton.getInstance().PrecinctID, LocalStoreSingleton.getInstance().UserId);
        mHttpTask.doRequest(ishrTaskDispatcher);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("5201")) {
            List datas = responseData.Record;
            if (datas != null && !datas.isEmpty()) {

                String dataJson = ((JSONObject) datas.get(0)).toString();

                ArrearsRecordE arrearsRecordE = JSON.parseObject(dataJson, ArrearsRecordE.class);
                tvWaitArrears1.setText(arrearsRecordE.NeedReminderNum + "");
                tvWaitArrears.setText(arrearsRecordE.NeedReminderNum + "");
                tvAllArrears.setText(arrearsRecordE.HasReminderNum + "");
                tvAllArrears1.setText(arrearsRecordE.HasReminderNum + "");
                tvTodayArrears.setText(arrearsRecordE.HasReminderNumToday + "");
                // Guards against division by zero. Example: 3 reminded and 1 waiting gives 3 / 4 *
                // 100 = 75.0, which goes to Utils.getRound with 2; with no records at all the rate
                // reads 0.00%.
                if (arrearsRecordE.NeedReminderNum + arrearsRecordE.HasReminderNum!=0) {
                    tvArrearsRate.setText(Utils.getRound(((float) arrearsRecordE.HasReminderNum / (arrearsRecordE.NeedReminderNum + arrearsRecordE.HasReminderNum)) * 100, 2) + "%");
                }else {
                    tvArrearsRate.setText("0.00%");
                }
            }
        }
    }

    public void onViewClicked(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ArrearsWaitActivity.class);
        // -1 means no list screen; back and title taps leave it unchanged, so only the count areas
        // launch ArrearsWaitActivity. The 'all' areas send 1, the 'wait' areas 0 and the today
        // area 2.
        int type = -1;
        switch (view.getId()) {
            case R.id.lylt_all_arrears:
            case R.id.lylt_all_arrears1:
                type = 1;
                break;
            case R.id.lylt_wait_arrears1:
            case R.id.lylt_wait_arrears:
                type = 0;
                break;
            case R.id.lylt_today_arrears:
                type = 2;
                break;
            case R.id.lnlTopBack:
                this.finish();
                break;
            case R.id.lnlTopTitle:
                startActivityForResult(new Intent(this, SettingPrecinctActivity.class), TITLECODE);
                break;
        }
        if (type != -1) {
            intent.putExtra("TYPE", type);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so backing out of precinct selection leaves the title and
        // figures as they were.
        if (requestCode == TITLECODE && resultCode != 0) {
            txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
            runRunnableGetData(false);
        }
    }
}
