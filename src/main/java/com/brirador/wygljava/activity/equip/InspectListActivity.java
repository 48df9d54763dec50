/*
 * Shows the inspection items recorded for one inspection. The header is filled from intent extras:
 * the equipment name as title, a progress bar, and elapsed seconds as clock text. The item list is
 * requested asynchronously by inspect ID and replaced when the response tagged "203722" arrives.
 * Each row shows the item result or measured value and opens EnclosureActivity for its
 * attachments.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.equip.InspectListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class InspectListActivity extends BaseActivity {

    /**
     * Intent keys the caller supplies; missing int extras default to -1 and a missing name gives
     * an empty title.
     */
    public final static String EXTRA_INSPECT_ID = "extra_inspect_id";
    public final static String EXTRA_EQUIP_NAME = "extra_equip_name";
    public final static String EXTRA_CHECK_ITEM_COUNT = "extra_check_item_count";
    public final static String EXTRA_COMPLETE_COUNT = "extra_complete_count";
    public final static String EXTRA_SECONDS = "extra_seconds";

    CommonTitleView titleView;
    TextView txvSeconds;
    ProgressBar prgBar;
    PullToRefreshListView listView;
    ImageButton btnStop;

    private Unbinder bind;
    private String inspectId;
    private int CheckItemCount;
    private int CompleteCount;
    private int Seconds;
    /**
     * Same list instance the adapter holds, so it must be changed in place and never reassigned.
     */
    private List<InspectListE> mData = new ArrayList<>();
    private SimpleListAdapter<InspectListE> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_inspect_list);
        bind = ButterKnife.bind(this);

        initData();
        setAdapter();
    }

    private void initData(){
        // Pull-to-refresh is turned off; onHttpFinish still calls onRefreshComplete.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        String equipName = getIntent().getStringExtra(EXTRA_EQUIP_NAME);
        inspectId = getIntent().getStringExtra(EXTRA_INSPECT_ID);
        CheckItemCount = getIntent().getIntExtra(EXTRA_CHECK_ITEM_COUNT,-1);
        CompleteCount = getIntent().getIntExtra(EXTRA_COMPLETE_COUNT,-1);
        Seconds = getIntent().getIntExtra(EXTRA_SECONDS,-1);
        titleView.setTitle(equipName == null ? "" : equipName).showBack(true);
        // The bar's maximum comes from CompleteCount and its progress from CheckItemCount.
        prgBar.setMax(CompleteCount);
        prgBar.setProgress(CheckItemCount);
        txvSeconds.setText(GetTime(Seconds));

        getListData(inspectId);
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits, and drops the
     * hour part when it is "00". For example, 3725 gives "01:02:05" and 125 gives "02:05". Hours
     * are not wrapped, so 90000 gives "25:00:00".
     */
    private String GetTime(int s)
    {
        int second = s % 60;
        String secondStr = second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);
        int minute = s / 60 % 60;
        String minuteStr = minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
        int hour = s / (60 * 60);
        String hourStr = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);

        if ("00".equals(hourStr))
        {
            return minuteStr +":"+secondStr;
        }
        else {
            return hourStr +":"+minuteStr+":"+secondStr;
        }
    }

    private void setAdapter() {
        listView.setAdapter(mAdapter = new SimpleListAdapter<InspectListE>(mContext, mData, R.layout.item_inspect_list) {
            @Override
            public void convert(ViewHolder holder, final InspectListE data, int position) {

                holder.setText(R.id.tv_name, data.ItemName == null ? "" : data.ItemName);

                //判断巡检项目类型
                if (data.InputType == 1) {
                    //判断正常异常
                    if (data.ItemResult == 1) {
                        holder.setText(R.id.tv_status, "正常");
                    } else if (data.ItemResult == 2) {
                        holder.setText(R.id.tv_status, "异常");
                    } else {
                        holder.setText(R.id.tv_status, "未巡检");
                    }

                } else {
                    holder.setText(R.id.tv_status, data.ItemValue + "(" + data.ValueUnit +")");
                }

                holder.setText(R.id.tv_content, data.ItemContent == null ? "" : data.ItemContent);
                holder.setText(R.id.tv_repair_status, data.ItemRemark == null ? "" : data.ItemRemark);
                holder.setText(R.id.tv_time, data.OpDate == null ? "" : DataUtils.getDateTimeFormatShort(data.OpDate));

                // The attachment link is shown only when FileCount is positive. Its click listener
                // is set on every bind, so it always captures the current row's FileID.
                if (data.FileCount > 0) {
                    holder.getView(R.id.tv_enclosure).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_enclosure, "查看附件(" + data.FileCount + ")");
                } else {
                    holder.getView(R.id.tv_enclosure).setVisibility(View.GONE);
                }
                holder.getView(R.id.tv_enclosure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(InspectListActivity.this, EnclosureActivity.class);
                        intent.putExtra("extra_file_id", data.FileID);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void getListData(String InspectID) {
        showLoadingMessage();

        BaseRequestBean request = new BaseRequestBean<>();
        InspectListE inspectListE = new InspectListE();
        request.t = inspectListE;
        // The request body comes from the entity's getInspectListData for this inspect ID.
        request.Data = inspectListE.getInspectListData(InspectID);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String tag) {
        super.onHttpSuccess(responseData, tag);
        if (tag.equals("203722")) {
            List list = responseData.Record;
            List<InspectListE> dataList = new ArrayList<>();
            // A null or empty Record leaves dataList empty, so the list is cleared on screen.
            if (list != null && !list.isEmpty()) {
                dataList = JSON.parseArray(list.toString(), InspectListE.class);
            }else{
                dataList.clear();
            }

            mData.clear();
            mData.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String tag) {
        super.onHttpFailure(responseData, tag);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Refresh completion is delayed 500 ms after each request finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding made in onCreate.
        bind.unbind();
    }

}
