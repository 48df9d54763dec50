/*
 * Shows the current user's check-in app entries in a pull-to-refresh list and opens an edit screen
 * when one is tapped. onCreateView takes the user id and the shared title bar from the hosting
 * SignMainActivity, then initData sends the list request. onHttpSuccess parses the records into
 * lstCheckApp and binds a new CheckAppAdapter. The list reloads when the fragment is shown again,
 * when the user pulls down, and when SignSettingActivity returns RESULT_OK for GOTO_SETTING.
 */
package com.brirador.wygljava.fragment.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.signIn.SignMainActivity;
import com.brirador.wygljava.activity.signIn.SignSettingActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckAppE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 打卡管理-考勤地址设置
 */

public class SignSettingFragment extends BaseFragment {

    /**
     * Set in onCreateView and used as the source of userId and of the title bar, which belongs to
     * the activity and not to this fragment.
     */
    private SignMainActivity signMainActivity;
    private PullToRefreshListView lsvCheckApp;

    /**
     * Request code given to startActivityForResult; onActivityResult reloads only when it matches.
     */
    private final int GOTO_SETTING = 10;

    private String userId = ""; //当前用户

    private CheckAppAdapter adp;

    /**
     * Kept across responses: Code is set only for response codes "-999" and "0000", so any other
     * code is judged by the previous response's Code.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private B_SignIn bllOn = new B_SignIn();
    /**
     * The same list object backs the adapter and the item-click lookup; it is cleared and refilled
     * on each HR_getWorkList response.
     */
    private List<CheckAppE> lstCheckApp = new ArrayList<>();

    private HomeTitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_setting, container, false);

        // The host must be a SignMainActivity, or this cast throws ClassCastException.
        signMainActivity = (SignMainActivity) getActivity();
        userId = signMainActivity.userId;

        initTitleBar();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown or hidden with hide/show; on each reshow it takes the
        // title bar back and reloads the list.
        if (!hidden) {
            initTitleBar();
            initData();
        }
    }

    private void initTitleBar() {
        titleBar = signMainActivity.titleBar;
        titleBar.setCenterTitle("规则设置");
        // The right button is hidden and its text cleared each time this fragment takes the shared
        // bar, so its previous state does not carry over.
        titleBar.setRightBtnVisibleBC(View.GONE);
        titleBar.setRightBtnBCText("");
    }

    private void initView(View view) {
        lsvCheckApp = (PullToRefreshListView) view.findViewById(R.id.lsvCheckApp);
    }

    private void initData() {
        runRunnableGetCheckAppList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set in onResume, so each resume installs new ones that replace the old.
        lsvCheckApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), SignSettingActivity.class);
                Bundle bundle = new Bundle();
                // The pull-to-refresh list adds its refresh header as a row at position 0, so the
                // tapped row at position 1 maps to lstCheckApp index 0.
                bundle.putSerializable("CheckApp", (Serializable) lstCheckApp.get(position - 1));
                intent.putExtras(bundle);
                startActivityForResult(intent, GOTO_SETTING);
            }
        });
        lsvCheckApp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                runRunnableGetCheckAppList();

            }
        });
    }

    /**
     * Wraps bllOn and the payload built from userId in one request; mHttpTask reports the reply to
     * onHttpSuccess with its app code.
     */
    private void runRunnableGetCheckAppList() {
        showLoadingMessage();

        BaseRequestBean<B_SignIn> entity = new BaseRequestBean<>();
        entity.t = bllOn;
        entity.Data = bllOn.getCheckAppList(userId);
        mHttpTask.doRequest(entity);
    }
    @Override
    public  void onHttpSuccess(BaseResponseData entity, String appCode){
        super.onHttpSuccess(entity, appCode);
        //处理返回结果
        if (entity.NWRespCode.equals("-999")) {
            // "-999" maps to Code -999 and "0000" maps to Code 1; the check below treats Code <= 0
            // as failure and toasts the summary.
            rc.Code = -999;
            rc.Summary = entity.NWErrMsg;
        } else if (entity.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = entity.NWErrMsg;
        }
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
            return;
        }
        // Only HR_getWorkList replies fill the list; other app codes stop after the success check.
        if (appCode.equals("HR_getWorkList")) { //考勤地址设置
            List lstObj = entity.Record;

            lstCheckApp.clear();
            if (!(lstObj == null || lstObj.isEmpty())) {
                CheckAppE c;

                for (int i = 0; i < lstObj.size(); i++) {
                    // Each record is turned back into JSON text and parsed as CheckAppE; a record
                    // that is not a JSONObject throws ClassCastException.
                    c = JSON.parseObject(((JSONObject) lstObj.get(i)).toJSONString(), CheckAppE.class);
                    // Null lists become empty so getView can call isEmpty and size without null
                    // checks.
                    if (c.LocationList == null) {
                        c.LocationList = new ArrayList<>();
                    }
                    if (c.WifiList == null) {
                        c.WifiList = new ArrayList<>();
                    }
                    lstCheckApp.add(c);
                }
            }
            //设置适配器
            adp = new CheckAppAdapter(getActivity(), lstCheckApp);
            // A new adapter is bound on every reply, but it wraps the same lstCheckApp object.
            lsvCheckApp.setAdapter(adp);
        }
    }

    @Override
    public void onHttpFinish(){
        // Stops the pull indicator at once, while the loading dialog closes 500 ms later through
        // mHandler.
        lsvCheckApp.onRefreshComplete();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the settings screen returns RESULT_OK; a cancelled edit leaves the
        // list as it is.
        if (requestCode == GOTO_SETTING && resultCode == Activity.RESULT_OK) { //重新加载数据
            initData();
        }
    }

    //applicationSetting
    public class CheckAppAdapter extends ArrayAdapter<CheckAppE> {
        private LayoutInflater INFLATER; // Inflate

        Context context;

        /**
         * Passes resource id 0 because getView inflates its own row layout and never uses the base
         * class's default view.
         */
        public CheckAppAdapter(Context context, List<CheckAppE> lst) {
            super(context, 0, lst);
            this.INFLATER = LayoutInflater.from(context);

            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            CheckAppE item = getItem(position); //设置每个单元项的内容
            if (convertView == null) {
                convertView = INFLATER
                        .inflate(R.layout.basic_list_item_sign_in_check_app, parent, false);
                holder = new ViewHolder();
                // The holder is stored under a keyed tag, the row layout id, and is read back with
                // the same key when the row is reused.
                convertView.setTag(R.layout.basic_list_item_sign_in_check_app, holder);

                holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                holder.txvNumber = (TextView) convertView.findViewById(R.id.txvNumber);

                holder.txvLocation = (TextView) convertView.findViewById(R.id.txvLocation);
                holder.txvPlace = (TextView) convertView.findViewById(R.id.txvPlace);
                holder.txvPlaceSize = (TextView) convertView.findViewById(R.id.txvPlaceSize);
                holder.txvWifi = (TextView) convertView.findViewById(R.id.txvWifi);
                holder.txvWifiSize = (TextView) convertView.findViewById(R.id.txvWifiSize);

                holder.lnlPlace = (LinearLayout) convertView.findViewById(R.id.lnlPlace);
                holder.lnlWifi = (LinearLayout) convertView.findViewById(R.id.lnlWifi);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_check_app);
            }
            holder.txvName.setText(item.AppName);
            holder.txvNumber.setText(item.AppCode);
            holder.txvLocation.setText(item.AncestorName);

            //打卡地址
            if (item.LocationList.isEmpty()) {
                holder.lnlPlace.setVisibility(View.GONE);
            } else {
                // Each bind sets visibility in both branches, because a reused row may still show
                // the previous item's state.
                holder.lnlPlace.setVisibility(View.VISIBLE);

                // Only the first location is named; with 3 locations the suffix reads 等3个考勤地址,
                // with the number in blue, and with 1 the suffix is hidden.
                holder.txvPlace.setText(item.LocationList.get(0).CheckPlace);
                if (item.LocationList.size() == 1) {
                    holder.txvPlaceSize.setVisibility(View.GONE);
                } else {
                    holder.txvPlaceSize.setVisibility(View.VISIBLE);
                    holder.txvPlaceSize.setText(Html.fromHtml("等<font color='#5e97f6'>" + item.LocationList.size() + "</font>个考勤地址"));
                }
            }
            //wifi地址
            if (item.WifiList.isEmpty()) {
                holder.lnlWifi.setVisibility(View.GONE);
            } else {
                holder.lnlWifi.setVisibility(View.VISIBLE);

                // Same rule as the locations: the first SSID is shown, and the count appears only
                // when there is more than one entry.
                holder.txvWifi.setText(item.WifiList.get(0).WifiSsid);
                if (item.WifiList.size() == 1) {
                    holder.txvWifiSize.setVisibility(View.GONE);
                } else {
                    holder.txvWifiSize.setVisibility(View.VISIBLE);
                    holder.txvWifiSize.setText(Html.fromHtml("等<font color='#5e97f6'>" + item.WifiList.size() + "</font>个WIFI地址"));
                }
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView txvName, txvNumber, txvLocation, txvPlace, txvPlaceSize, txvWifi, txvWifiSize;
            public LinearLayout lnlPlace, lnlWifi;
        }
    }
}
