/*
 * Shows the details of one asset. On view creation it binds its text views, shows a loading
 * message and sends one request built by AssetsList for the id in the static
 * AssetsScanResultActivity.ID. The reply comes back through onHttpSuccess, which parses the first
 * record into assetsDetailE and copies its fields into the views through setData.
 */
package com.brirador.wygljava.fragment.AssetsScanResult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsCheck.AssetsScanResultActivity;
import com.brirador.wygljava.agent.data.bean.assets.AssetsList;
import com.brirador.wygljava.agent.data.entity.assets.AssetsDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.List;

public class AssetsDetailFragment extends BaseFragment {

    /**
     * Bound once in initView and written only by setData; until a reply is parsed they keep the
     * layout's own text.
     */
    private TextView tv_name,tv_code,tv_date,tv_orgValue,tv_place,
            tv_managerUserName,tv_nowUserName,tv_status,tv_department_origin,tv_department_now;

    /**
     * Null until onHttpSuccess parses a non-empty reply; setData reads it directly, so setData is
     * only called right after this is assigned.
     */
    private AssetsDetailE assetsDetailE;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_assets_detail, container, false);
        // Views are bound before the request is sent, so setData always finds assigned text views
        // when the reply is handled.
        initView(rootView);

        run();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View rootView) {
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_code = (TextView) rootView.findViewById(R.id.tv_code);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_orgValue = (TextView) rootView.findViewById(R.id.tv_orgValue);
        tv_place = (TextView) rootView.findViewById(R.id.tv_place);
        tv_managerUserName = (TextView) rootView.findViewById(R.id.tv_managerUserName);
        tv_nowUserName = (TextView) rootView.findViewById(R.id.tv_nowUserName);
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        tv_department_now = (TextView) rootView.findViewById(R.id.tv_department_now);
        tv_department_origin = (TextView) rootView.findViewById(R.id.tv_department_origin);
    }

    private void setData() {

        tv_name.setText(assetsDetailE.AssetsName);
        tv_code.setText(assetsDetailE.AssetsCode);
        tv_date.setText(DataUtils.getDateTimeFormatShort(assetsDetailE.OpDate));
        // Plain string concatenation with a yuan sign, so an OrgValue of 1200 displays as "￥1200"
        // with no number formatting.
        tv_orgValue.setText("￥" + assetsDetailE.OrgValue);
        tv_place.setText(assetsDetailE.Place);
        tv_managerUserName.setText(assetsDetailE.CustodianName);
        tv_nowUserName.setText(assetsDetailE.NowUserName);
        tv_status.setText(assetsDetailE.StatusName);
        tv_department_now.setText(assetsDetailE.DepartmentName);
        tv_department_origin.setText(assetsDetailE.ManageDepartmentName);

    }

    private void run() {
        showLoadingMessage();
        BaseRequestBean req = new BaseRequestBean();
        AssetsList fun = new AssetsList();
        req.t = fun;
        // The id is read from the static AssetsScanResultActivity.ID, so that field has to be set
        // before this fragment creates its view; the AssetsList instance goes in t and its detail
        // payload in Data.
        req.Data = fun.getReqDataDetail(AssetsScanResultActivity.ID);
        mHttpTask.doRequest(req);
    }


    @Override
    public void onHttpSuccess(BaseResponseData responseData, String requestAppCode) {
        super.onHttpSuccess(responseData, requestAppCode);
        // Only replies tagged 6006 are handled here; any other code goes through the base class
        // alone.
        if (requestAppCode.equals("6006")) {
            List<JSONObject> modelLists = responseData.Record;

            // An empty Record list leaves the views untouched; when several records arrive, only
            // the first is re-serialized and mapped onto AssetsDetailE by fastjson.
            if(!modelLists.isEmpty()) {

                assetsDetailE = JSON.parseObject(modelLists.get(0).toString(), AssetsDetailE.class);
                setData();
            }
        }
    }
}
