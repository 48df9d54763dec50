/*
 * Shows one date's team attendance list, but only when app setting index 19 equals 1; otherwise it
 * finds the views, shows a toast and swaps the list area for a default image. Each getListData
 * call opens a modal spinner dialog and sends one request through the inherited mHttpTask.
 * onHttpSuccess, onHttpFailure and onHttpFinish then dismiss that dialog, stop the pull indicator
 * and refill the shared mData list behind mAdapter. selectCal holds the chosen date and is reused
 * by the date picker, pull-down refresh and onRestart. Tapping a row opens SignMainActivity with
 * that person's details.
 */
package com.brirador.wygljava.activity.signIn;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.entity.signIn.SignTeamListBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignTeamActivity extends BaseActionBarActivity {
    /**
     * Filled in onCreate from the local store; concatenating with "" turns the stored value into
     * text before it is sent with each list request.
     */
    private String userId = "";

    /**
     * App code that onHttpSuccess and onHttpFailure compare against to pick out the team list
     * reply; replies with other codes are ignored there.
     */
    private final static String LIST_MODE_PULL_REFRESH = "104065";


    private HomeTitleBar titleView;
    private TextView tvDate;
    private RelativeLayout rlLayout;
    private PullToRefreshListView listView;
    private ImageView ivDefaultImg;
    private LinearLayout llLayout;

    private Calendar selectCal = Calendar.getInstance(); // 选中的时间,默认今天

    private SimpleListAdapter<SignTeamListBean> mAdapter;
    /**
     * Backing list handed to mAdapter; it is cleared and refilled in place, and row clicks index
     * into it.
     */
    private List<SignTeamListBean> mData = new ArrayList<>();

    /**
     * Loading dialog, replaced on each getListData call; it stays null until the first request,
     * hence the null check in onDestroy.
     */
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_team_sign);
        userId = LocalStoreSingleton.getInstance().getUserId() + "";
        // Only when this setting is 1 are the listeners and adapter set up, so in the other branch
        // mAdapter stays null and onRestart skips reloading.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(19)==1){
            initView();
            initData();
            initListener();
            setAdapter();
            // The first load runs after setAdapter, so mAdapter already exists when the reply
            // arrives.
            getListData(DataUtils.getDateStrFormat(selectCal.getTime(), "yyyy-MM-dd"));
        }else{
            initView();
            ToastUtil.show("下属考勤功能需要后台设置开启刷脸考勤");
            llLayout.setVisibility(View.GONE);
            ivDefaultImg.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        titleView = (HomeTitleBar) findViewById(R.id.title_view);
        tvDate = (TextView) findViewById(R.id.tv_date);
        rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        ivDefaultImg = (ImageView) findViewById(R.id.iv_default_img);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
    }

    private void initData() {
        titleView.setCenterTitle("考勤");
        titleView.setLeftBtnVisibleFH(View.VISIBLE);

        rlLayout.setVisibility(View.GONE);
        setDate(selectCal.getTime());

        // Only pulling down from the top starts a refresh, and it reloads the same selected date.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        listView.getLoadingLayoutProxy(false, true).setPullLabel( "上拉加载更多");
    }

    private void setDate(Date date) {
        // Date's getYear counts years from 1900 and getMonth counts from 0, so 1900 and 1 are
        // added; the day of month is used as is, after the weekday text from DataUtils.getWeekDay.
        tvDate.setText("星期" + DataUtils.getWeekDay(date) + " " + (date.getYear() + 1900) + "年" + (date.getMonth() + 1) + "月" + date.getDate() + "日");
    }

    private void initListener() {
        titleView.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                finish();
            }
        });
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date, not on the previously chosen selectCal.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); //获取当前年份
                int mMonth = c.get(Calendar.MONTH);//获取当前月份
                int mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

                // No OnDateSetListener is given; the positive button reads the chosen date
                // straight from the picker instead.
                final DatePickerDialog dpd = new DatePickerDialog (SignTeamActivity.this, null, mYear, mMonth, mDay);
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DatePicker datePicker = dpd.getDatePicker();
                        // Only year, month and day are changed; the time-of-day fields keep their
                        // old values, which is harmless because only "yyyy-MM-dd" is sent.
                        selectCal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        setDate(selectCal.getTime());
                        // Jump back to the top before loading the new date's list.
                        listView.getRefreshableView().setSelection(0);
                        getListData(DataUtils.getDateStrFormat(selectCal.getTime(), "yyyy-MM-dd"));
                    }
                });
                dpd.show();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData(DataUtils.getDateStrFormat(selectCal.getTime(), "yyyy-MM-dd"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SignTeamActivity.this, SignMainActivity.class);
                // position includes the list's pull-to-refresh header row, so position 1 maps to
                // mData index 0.
                intent.putExtra("extra_user_id", mData.get(position - 1).UserID + "");
                intent.putExtra("extra_user_name", mData.get(position - 1).UserName);
                intent.putExtra("extra_user_department_name",mData.get(position-1).DepartmentName);
                intent.putExtra("extra_user_photo_url",mData.get(position-1).PhotoUrl);
                intent.putExtra("extra_user_account",mData.get(position-1).Account);
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {

        mAdapter = new SimpleListAdapter<SignTeamListBean>(mContext, mData, R.layout.item_sign_team_list) {
            @Override
            public void convert(ViewHolder holder, SignTeamListBean data, int position) {
                // The name column shows Account, not UserName.
                holder.setText(R.id.tv_name, data.Account);
                holder.setText(R.id.tv_department, data.DepartmentName);
                // Punch counts appear only when WorkRecord is non-empty and not "0". For example,
                // WorkRecord "2" with RealRecord "1" shows 应打卡:2 and 已打卡:1, while null, "" or "0"
                // hides both. The else branch must hide them explicitly because rows are reused.
                if (!TextUtils.isEmpty(data.WorkRecord)&&!data.WorkRecord.equals("0")){
                    holder.setText(R.id.tv_should_card, "应打卡:" + data.WorkRecord);
                    holder.setText(R.id.tv_already_card, "已打卡:" + data.RealRecord);
                    holder.getView(R.id.tv_should_card).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_already_card).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.tv_should_card).setVisibility(View.GONE);
                    holder.getView(R.id.tv_already_card).setVisibility(View.GONE);
                }
                // With a photo URL, the image loads through MenuUtils.GetAccessUrl with the
                // default avatar as placeholder and error image. An empty URL sets the default
                // avatar directly, so a reused row never keeps someone else's photo.
                if (!TextUtils.isEmpty(data.PhotoUrl)){
                    ImageLoader.with(mContext).load(MenuUtils.GetAccessUrl(data.PhotoUrl)).placeholder(R.drawable.service_user_photo).onError(R.drawable.service_user_photo)
                            .into((ImageView) holder.getView(R.id.imvOrgBg)).request();
                } else {
                    ((ImageView) holder.getView(R.id.imvOrgBg)).setImageResource(R.drawable.service_user_photo);
                }
            }
        };
        listView.setAdapter(mAdapter);

    }


    private void getListData(String date) {
        // setDialog dismisses any earlier dialog first, so back-to-back requests leave one spinner
        // on screen.
        setDialog();

        SignTeamListBean bll = new SignTeamListBean();
        BaseRequestBean<SignTeamListBean> requestBean = new BaseRequestBean<SignTeamListBean>();
        requestBean.t = bll;
        // The payload is built from the user id, this device's id and the "yyyy-MM-dd" date
        // string.
        requestBean.Data = bll.getSignTeamListData(userId, Utils.getDeviceId(this), date);
        mHttpTask.doRequest(requestBean);
    }


    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);


        if (appCode.equals(LIST_MODE_PULL_REFRESH)) {
            dialog.dismiss();
            // Record is turned back into JSON text and parsed into beans. If parsing yields an
            // empty list, the current rows and views stay as they were.
            if (responseData.Record != null && !responseData.Record.isEmpty()) {
                List dataArray = responseData.Record;
                List<SignTeamListBean> list = JSON.parseArray(dataArray.toString(), SignTeamListBean.class);
                if(list!=null&&list.size()>0){
                    llLayout.setVisibility(View.VISIBLE);
                    ivDefaultImg.setVisibility(View.GONE);
                    mData.clear();
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                // A null or empty Record empties the list but keeps the list area visible rather
                // than showing the default image.
                mData.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        if (appCode.equals(LIST_MODE_PULL_REFRESH)) {
            dialog.dismiss();
            ToastUtil.show(responseData.NWErrMsg);
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Runs for any request regardless of app code: it hides the spinner and ends the
        // pull-to-refresh animation.
        dialog.dismiss();
        listView.onRefreshComplete();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // mAdapter is non-null only when the feature setting allowed setup, so coming back from
        // SignMainActivity reloads the list only in that case.
        if (mAdapter != null) {
            getListData(DataUtils.getDateStrFormat(selectCal.getTime(), "yyyy-MM-dd"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // show() comes before setContentView because AlertDialog installs its own content when
        // shown; setting the window content afterwards replaces it with dialog_layout.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_layout);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A fixed 500×500 pixel, half-transparent window, with the screen behind dimmed by 0.6.
        layoutParams.width = 500;
        layoutParams.height = 500;
        layoutParams.alpha = 0.5f;
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);

        ImageView iv = (ImageView) window.findViewById(R.id.progress_bar);
        // Spins the image 0 to 359 degrees around its own centre every 500 ms, repeating without
        // end.
        RotateAnimation ra = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(500);
        ra.setFillAfter(true);
        ra.setRepeatCount(Animation.INFINITE);
        iv.setAnimation(ra);
    }


}
