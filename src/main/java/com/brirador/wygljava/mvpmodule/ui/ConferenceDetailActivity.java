/*
 * Shows one conference's details for the current user and offers QR-code sign-in. initData
 * requests the details by meeting id. loadConferenceDetail fills the texts and chooses the status
 * label from receipt. It shows the scan view only when not signed and the end time has not passed.
 * A scanned code is split in gotoCheck and handed to MainActivity.gotoConferenceCenter. A
 * ConferenceEvent, which the sign-in screen posts, makes this screen return RESULT_OK and finish.
 * EventBus registration runs from initView to onDestroy.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.DotView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.bean.ConferenceEvent;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;
import com.xkw.saoma.MipcaActivityCapture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConferenceDetailActivity extends BaseActivity implements ConferenceDetailContract.View {
    public static final String EXTRA_MEETING_ID = "meetingId";
    public static final String EXTRA_RECEIPT = "receipt";

    CommonTitleView titleView;
    DotView dvCircle;
    TextView tvTopic;
    TextView tvChargeUserName;
    TextView tvVideoRoomNum;
    TextView tvVideoRoomPwd;
    TextView tvCreateTime;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvScanSign;
    TextView tvSignTime;
    TextView tvStatus;

    /**
     * Filled from an int extra, with -1 when the extra is missing.
     */
    private long id;
    /**
     * Any receipt given in the intent is replaced once details load.
     */
    private String receipt;
    /**
     * Request code that onActivityResult matches to recognise a scan result.
     */
    private static final int SCAN_SIGN = 10;
    /**
     * Only ever set to true, in loadConferenceDetail. Until details arrive it stays false.
     */
    private boolean isConferenceEnd;

    @InjectPresenter
    private ConferenceDetailPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conference_detail;
    }

    protected void initView() {
        titleView.setTitle("会议详情");
        EventBus.getDefault().register(this);
        // Caps the topic width at three fifths of the screen; for example, 1080 px wide gives 648
        // px.
        tvTopic.setMaxWidth(getScreenWidth() * 3 / 5);
    }

    private int getScreenWidth() {
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    protected void initData() {
        id = getIntent().getIntExtra(EXTRA_MEETING_ID, -1);
        if (getIntent().hasExtra(EXTRA_RECEIPT)) {
            receipt = getIntent().getStringExtra(EXTRA_RECEIPT);
        }
        showLoading();
        mPresenter.getConferenceDetail(id, LocalStoreSingleton.getInstance().getUserId());
    }

    @Override
    public void loadConferenceDetail(List<ConferenceListBean> beanList) {
        // A null or empty list leaves the screen unchanged. Only the first element is displayed.
        if (beanList != null && !beanList.isEmpty()) {
            ConferenceListBean bean = beanList.get(0);
            // Joins the meeting date and end time with one space, giving the same minute-precision
            // shape as currentTime below.
            String endTime = bean.getMeetingTimeStr().trim() + " " + bean.getEndTimeStr().trim();
            tvTopic.setText(bean.getTopic());
            tvChargeUserName.setText("会议发起人：" + bean.getChargeUserName());
            tvVideoRoomNum.setText("云视频房间号：" + bean.getVideoRoomNumber());
            tvVideoRoomPwd.setText("云视频房间密码：" + bean.getVideoRoomPassword());
            tvCreateTime.setText("会议发起时间：" + bean.getCreateTime());
            tvStartTime.setText("会议开始时间：" + bean.getMeetingTimeStr() + " " + bean.getStartTimeStr());
            tvEndTime.setText("会议结束时间：" + endTime);

            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            // Plain string comparison orders these times correctly only when both share the
            // zero-padded yyyy-MM-dd HH:mm layout. A current minute equal to the end minute
            // compares as 0, so the meeting counts as ended only from the next minute on.
            if (currentTime.compareTo(endTime) > 0) {
                isConferenceEnd = true;
            }
            // Null becomes an empty string. Any value other than "0" or "2", including empty,
            // takes the signed branch below.
            receipt = bean.getReceipt() == null ? "" : bean.getReceipt();
            if ("0".equals(receipt)) {
                tvScanSign.setVisibility(View.VISIBLE);
                // For an ended meeting, conferenceEnd hides the scan view that was just made
                // visible.
                if (isConferenceEnd) {
                    conferenceEnd();
                }
                dvCircle.setColor(getResources().getColor(R.color.grey));
                tvStatus.setText("未签到");
            } else if ("2".equals(receipt)) {
                tvScanSign.setVisibility(View.GONE);
                dvCircle.setColor(getResources().getColor(R.color.grey));
                tvStatus.setText("请假");
            } else {
                tvScanSign.setVisibility(View.GONE);
                tvStatus.setText("已签到");
                tvStatus.setBackground(getResources().getDrawable(R.drawable.basic_icon_count_green));
            }

            // The sign-time row is hidden when there is no sign-in time.
            tvSignTime.setVisibility(TextUtils.isEmpty(bean.getSignInTime()) ? View.GONE : View.VISIBLE);
            String signTime = TextUtils.isEmpty(bean.getSignInTime()) ? "" : bean.getSignInTime();
            if (!TextUtils.isEmpty(signTime)) {
                signTime = signTime.trim();
                // Trims to minute precision. For example, a 19-character yyyy-MM-dd HH:mm:ss value
                // keeps its first 16 characters, yyyy-MM-dd HH:mm.
                if (signTime.length() > 16) {
                    signTime = signTime.substring(0, 16);
                }
            }
            tvSignTime.setText("会议签到时间：" + signTime);
        }
    }

    /**
     * Restyles the scan view as disabled and then hides it, so the hide is what the user sees.
     */
    private void conferenceEnd() {
        tvScanSign.setBackgroundColor(UIUtil.getColor(R.color.gray));
        tvScanSign.setText("会议已结束");
        tvScanSign.setClickable(false);
        tvScanSign.setVisibility(View.GONE);
    }

    public void onViewClicked() {
        // After the end time the click is ignored. Before details load, isConferenceEnd is false,
        // so the scanner still opens.
        if (isConferenceEnd) {
            return;
        }
        startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), SCAN_SIGN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the scanner request that finished with RESULT_OK are parsed.
        if (requestCode == SCAN_SIGN && resultCode == RESULT_OK) {
            gotoCheck(data.getStringExtra("result"));
        }
    }

    /**
     * 解析扫描到的二维码
     */
    private void gotoCheck(String str) {
        str = str.trim();
        try {
            String _prefix = "∝", _decode = "@6";
            // Splits on _prefix and requires the first segment to end with _decode; otherwise the
            // scan is silently ignored. With segments s0 to s4, the call receives s2, s1 parsed as
            // an integer, s3 and s4. Too few segments, or a non-numeric s1, throws and shows the
            // format toast.
            String[] result = str.split(_prefix);

            if (result[0].trim().endsWith(_decode)) {
                MainActivity.gotoConferenceCenter(this, result[2], Integer.valueOf(result[1]), result[result.length - 2], result[result.length - 1]);
            }
        } catch (Exception e) {
            ToastUtil.show("二维码格式不正确");
        }
    }

    /**
     * Runs on the main thread. Setting RESULT_OK before finish tells whoever started this screen
     * that the sign-in went through.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConferenceEvent event) {
        LogUtil.d("------------------------------会议中心详情页面关闭");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
