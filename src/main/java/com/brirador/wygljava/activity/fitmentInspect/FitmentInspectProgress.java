/*
 * Shows the inspection progress records of one plan, fetched from the server. initData attaches an
 * empty list to the adapter and runRunnable sends the request through mHttpTask. onHttpSuccess
 * maps the response code into rc, converts each record into FitmentInspectProgressE inside that
 * same list, and bindData refreshes the list and the empty label. Each row shows the plan date and
 * stage names, the operator, the time span, a status icon and the operator's photo.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectProgressE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.application.MenuUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FitmentInspectProgress extends BaseActivity {
    //页面控件
    private LinearLayout lnlTopBack;//返回按钮
    private TextView    txvTopTitle;//头部标题
    private ListView    lsvProgress;//巡查过程列表
    private TextView    txvNoProgress;//暂无巡查过程

    //控件变量
    private InsectProcessAdapter adp;//稽查过程数据的适配器
    /**
     * Reused for every response. A code other than -999 or 0000 leaves rc as the previous response
     * set it.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private List<FitmentInspectProgressE> lstProgress; //巡查过程集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fitmentinspect_progress);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = findViewById(R.id.lnlTopBack);
        txvTopTitle = findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("巡查过程");
        lsvProgress = findViewById(R.id.lsvProgress);
        txvNoProgress = findViewById(R.id.txvNoProgress);
    }

    private void initData() {
        // Defaults to 0 when the intent carries no PlanID.
        int planID = getIntent().getIntExtra("PlanID",0);
        // This same list instance is given to the adapter and later filled in place, so
        // notifyDataSetChanged is enough to refresh it.
        lstProgress = new ArrayList<>();
        adp = new InsectProcessAdapter(FitmentInspectProgress.this, lstProgress);
        lsvProgress.setAdapter(adp);
        runRunnable(planID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    //网络请求获取巡查过程记录
    private void runRunnable(int planID) {
        // The loading message is shown before the request; the reply comes back through
        // onHttpSuccess.
        showLoadingMessage();
        BaseRequestBean<B_FitmentInspect> request = new BaseRequestBean<>();
        B_FitmentInspect t = new B_FitmentInspect();
        request.t = t;
        // The request payload for this plan ID is built by B_FitmentInspect.
        request.Data= t.getFitmentInspectProgress(planID);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String appCode) {
        super.onHttpSuccess(response, appCode);
        //错误判断
        if (response.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = response.NWErrMsg;
        } else if (response.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = response.NWErrMsg;
        }

        if (rc.Code > 0) {
            //只处理巡查过程请求的返回，避免类型转换出错
            if (appCode.equals("204104")) {
                //获取巡查过程
                final List lst = response.Record;
                // Cleared before refilling, so a repeated response replaces the rows instead of
                // appending duplicates.
                lstProgress.clear();
                if (lst != null && !lst.isEmpty()) {
                    for (int i = 0; i < lst.size(); i++) {
                        // Each record is serialized back to JSON text and parsed into the entity;
                        // every element is cast to JSONObject.
                        FitmentInspectProgressE entity = JSON.parseObject(((JSONObject) lst.get(i)).toJSONString(), FitmentInspectProgressE.class);
                        lstProgress.add(entity);
                    }
                }
                bindData();
            }
        } else {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        }
    }

    //数据绑定
    private void bindData() {
        adp.notifyDataSetChanged();
        if (lstProgress.isEmpty()) {
            txvNoProgress.setVisibility(View.VISIBLE);
        } else {
            txvNoProgress.setVisibility(View.GONE);
        }
    }

    public class InsectProcessAdapter extends ArrayAdapter<FitmentInspectProgressE> {

        private LayoutInflater INFLATER;
        final Context context;
        List<FitmentInspectProgressE> lst = null;
        DisplayImageOptions options;

        public InsectProcessAdapter(Context context, List<FitmentInspectProgressE> lst) {
            super(context, 0, lst);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = lst;
            // Photos are drawn with a rounded displayer of radius 90 and cached in memory, and
            // service_user_photo is shown while loading, for an empty URI and on failure.
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(90))
                    .cacheInMemory(true)
                    .showImageOnFail(R.drawable.service_user_photo)
                    .showImageForEmptyUri(R.drawable.service_user_photo)
                    .showImageOnLoading(R.drawable.service_user_photo).build();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final FitmentInspectProgressE item = getItem(position);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_fitmentinspect_process, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_fitmentinspect_process, holder);
                holder.txvPlanDateAndItemNames = convertView.findViewById(R.id.txvPlanDateAndItemNames);
                holder.txvOpUserName = (TextView) convertView.findViewById(R.id.txvOpUserName);
                holder.txvOpStartTimeAndOpEndTime = convertView.findViewById(R.id.txvOpStartTimeAndOpEndTime);
                holder.txvPlanStatusName = convertView.findViewById(R.id.txvPlanStatusName);
                holder.imvPlanStatus = convertView.findViewById(R.id.imvPlanStatus);
                holder.imvOpUserPhoto = convertView.findViewById(R.id.imvOpUserPhoto);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_fitmentinspect_process);
            }

            holder.txvPlanDateAndItemNames.setText(item.PlanDate + " " + item.ItemNames);
            holder.txvOpUserName.setText(item.OpUserName);
            String str = "";
            // The tilde appears unless both times are empty: a start of "08:00" with an empty end
            // gives "08:00~", and two empty times give an empty string.
            if (!(item.OpStartTime.isEmpty() && item.OpEndTime.isEmpty())) {
                str = "~";
            }
            holder.txvOpStartTimeAndOpEndTime.setText(item.OpStartTime + str + item.OpEndTime);
            holder.txvPlanStatusName.setText(item.PlanStatusName);

            // Status 2 gets the completed icon; any other status gets the partial icon.
            if (item.PlanStatus == 2) {
                //已完成
                holder.imvPlanStatus.setImageResource(R.drawable.service_process_stat_2);
            } else {
                //部分完成
                holder.imvPlanStatus.setImageResource(R.drawable.service_process_stat_1);
            }

            //人员头像
            String imageURL = MenuUtils.GetImageUrlByID(item.OpUserPhotoID);
            mImageLoader.displayImage(imageURL, holder.imvOpUserPhoto, options);
            return convertView;
        }

        private class ViewHolder {
            public TextView txvPlanDateAndItemNames;
            public TextView txvOpUserName;
            public TextView txvOpStartTimeAndOpEndTime;
            public TextView txvPlanStatusName;
            public ImageView imvPlanStatus;
            public ImageView imvOpUserPhoto;
        }
    }

}
