/*
 * Shows one asset's processing history as a numbered list. On view creation it binds a list with
 * pull-to-refresh turned off and an empty-state text, attaches FollowAdapter, and sends a request
 * built by AssetsList for the static AssetsScanResultActivity.ID. onHttpSuccess replaces listE
 * with the parsed records and notifies the adapter. The adapter reads the outer listE field on
 * every call, so it always renders the list the fragment holds at that moment.
 */
package com.brirador.wygljava.fragment.AssetsScanResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsCheck.AssetsScanResultActivity;
import com.brirador.wygljava.agent.data.bean.assets.AssetsList;
import com.brirador.wygljava.agent.data.entity.assets.AssetsProcessE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进列表
 */
public class AssetsProcessFragment extends BaseFragment {

    private PullToRefreshListView lsvFollow;
    private TextView txvNoFollow;

    /**
     * Starts empty, so the adapter reports zero rows and the empty view shows until a reply
     * arrives; each reply reassigns the field rather than changing the list in place.
     */
    private List<AssetsProcessE> listE = new ArrayList<>();
    private FollowAdapter adp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_assets_process, container, false);
        initView(rootView);
        initData();

        run();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        lsvFollow = (PullToRefreshListView) rootView.findViewById(R.id.lsvFollow);
        txvNoFollow = (TextView) rootView.findViewById(R.id.txvNoFollow);
        // While the adapter has no rows the list shows txvNoFollow instead, both before the reply
        // and after an empty one.
        lsvFollow.setEmptyView(txvNoFollow);
        // DISABLED turns off pulling in both directions, so the only load is the one that run
        // starts in onCreateView.
        lsvFollow.setMode(PullToRefreshBase.Mode.DISABLED);
        adp = new FollowAdapter();
        lsvFollow.setAdapter(adp);
    }
    public void initData() {

    }

    public class FollowAdapter extends BaseAdapter {

        private LayoutInflater INFLATER;

        public FollowAdapter() {
            // The adapter is built in initView during onCreateView, so getActivity() is called
            // while the fragment is attached.
            INFLATER = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return listE.size();
        }

        @Override
        public Object getItem(int position) {
            return listE.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay attached to the same record when a
            // reply replaces listE.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AssetsProcessE bean = listE.get(position);
            // A new row is inflated on every call and the convertView passed in is not reused; the
            // ViewHolder only groups this call's lookups and is not stored on the view.
            convertView = INFLATER.inflate(R.layout.a_list_item_assets_process_item,
                    parent, false);
            ViewHolder hodler = new ViewHolder();

            hodler.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
            hodler.tv_DealUserName = (TextView) convertView.findViewById(R.id.tv_DealUserName);
            hodler.tv_SubjectName = (TextView) convertView.findViewById(R.id.tv_SubjectName);
            hodler.tv_OperationDate = (TextView) convertView.findViewById(R.id.tv_OperationDate);
            hodler.tv_OrgDepartmentName = (TextView) convertView.findViewById(R.id.tv_OrgDepartmentName);
            hodler.tv_NowDepartmentName = (TextView) convertView.findViewById(R.id.tv_NowDepartmentName);
            hodler.tv_OrgUserName = (TextView) convertView.findViewById(R.id.tv_OrgUserName);
            hodler.tv_NowUserName = (TextView) convertView.findViewById(R.id.tv_NowUserName);
            hodler.tv_Remark = (TextView) convertView.findViewById(R.id.tv_Remark);

            // Numbering starts at 1: position 0 shows "1" and position 4 shows "5".
            hodler.tv_index.setText((position + 1) + "");
            hodler.tv_DealUserName.setText(bean.DealUserName);
            hodler.tv_SubjectName.setText(bean.SubjectName);
            hodler.tv_OperationDate.setText(bean.OperationDate);
            hodler.tv_OrgDepartmentName.setText(bean.OrgDepartmentName);
            hodler.tv_NowDepartmentName.setText(bean.NowDepartmentName);
            hodler.tv_OrgUserName.setText(bean.OrgUserName);
            hodler.tv_NowUserName.setText(bean.NowUserName);
            hodler.tv_Remark.setText(bean.Remark);
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_index, tv_DealUserName, tv_SubjectName,
                    tv_OperationDate, tv_OrgDepartmentName,
                    tv_NowDepartmentName, tv_OrgUserName,
                    tv_NowUserName, tv_Remark;
        }
    }

    private void run() {
        showLoadingMessage();
        BaseRequestBean req = new BaseRequestBean();
        AssetsList fun = new AssetsList();
        req.t = fun;
        // Same static id as the detail screen, but the payload comes from getReqDataProcess
        // instead of getReqDataDetail.
        req.Data = fun.getReqDataProcess(AssetsScanResultActivity.ID);
        mHttpTask.doRequest(req);
    }


    @Override
    public void onHttpSuccess(BaseResponseData responseData, String requestAppCode) {
        super.onHttpSuccess(responseData, requestAppCode);
        // Only replies tagged 6005 are handled; other codes go through the base class alone.
        if (requestAppCode.equals("6005")) {
            List<JSONObject> modelLists = responseData.Record;

            if(!modelLists.isEmpty()) {

                // The JSONObject list is written back out as a JSON array string and parsed as
                // AssetsProcessE objects. An empty reply swaps in a fresh empty list, so the old
                // rows are cleared and the empty view shows again.
                listE = JSON.parseArray(modelLists.toString(), AssetsProcessE.class);
            } else {
                listE = new ArrayList<>();
            }
            // Has to come after the reassignment, because the adapter reads listE live; without it
            // the list would keep its previous row count.
            adp.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
