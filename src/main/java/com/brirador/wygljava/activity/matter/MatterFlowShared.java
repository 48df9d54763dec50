/*
 * Shows a pull-to-refresh list of shared flows loaded from the server, lets the user tick any of
 * them, and sends the ticked flags back in one request. onCreate binds the views, builds the list
 * and its adapter, starts the first list request, then wires the listeners. Replies arrive in
 * onHttpSuccess keyed by interface code: "2546" refills the list, while "2547" reloads it, shows a
 * toast and sets RESULT_OK. The activity and adapter share one list instance, and the adapter's
 * selection callback drives the select-all box and the get button.
 */
package com.brirador.wygljava.activity.matter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.matter.B_Matter_OA;
import com.brirador.wygljava.agent.data.entity.matter.OAFlowSharedE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatterFlowShared extends BaseActivity {

    // 顶部条
    private HomeTitleBar titleBar;

    // 内容框架
    private PullToRefreshListView lsvFlowShared;
    private LinearLayout lnlEmpty;
    // 底部
    private RelativeLayout rllAll;
    private CheckBox cbAll;
    private Button btnGet;

    // 数据
    private FlowSharedAdapter adp;
    /**
     * The same instance is handed to the adapter, so onHttpSuccess clears and refills it in place
     * rather than replacing it, and the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<OAFlowSharedE> lstFlowShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_flow_shared);

        // Must run first: initData and initListener both use the views bound here.
        initView();

        // The first list request calls adp.clearSelected() before initListener has set the
        // selection listener, so that first change is not reported and the get button keeps its
        // layout state until a later change.
        initData();

        // Runs after initData because it needs adp to exist.
        initListener();
    }

    /** 初始化View */
    private void initView() {
        // 绑定控件
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("共享流程");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        lsvFlowShared = (PullToRefreshListView) findViewById(R.id.lsvFlowShared);
        lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);

        rllAll = (RelativeLayout) findViewById(R.id.rllAll);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        btnGet = (Button) findViewById(R.id.btnGet);
    }

    /** 初始化Data */
    private void initData() {
        lstFlowShared = new ArrayList<OAFlowSharedE>();

        adp = new FlowSharedAdapter(this, lstFlowShared);
        lsvFlowShared.setAdapter(adp);

        runRunnableGetSharedFlowList();
    }

    /** 初始化监听 */
    private void initListener() {
        // 下拉刷新
        lsvFlowShared.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reruns the whole list request, which also drops the current selection.
                runRunnableGetSharedFlowList();
            }
        });

        adp.setOnSelectListener(new FlowSharedAdapter.OnSelectListener() {
            @Override
            public void onChanged(List<OAFlowSharedE> lstSelect) {
                // Checked only when the selection size has reached the list size, as decided by
                // isSelectAll.
                cbAll.setChecked(adp.isSelectAll());
                // With 3 rows ticked the button is enabled, uses the main background and reads
                // "获取(3)"; with none it is disabled, gray and reads "获取(0)".
                boolean isBtnGetEnable = !lstSelect.isEmpty();
                btnGet.setEnabled(isBtnGetEnable);
                btnGet.setBackgroundResource(isBtnGetEnable ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
                btnGet.setText(String.format("获取(%d)", lstSelect.size()));
            }
        });

        // 全选
        rllAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: when everything is already selected this clears the selection
                // instead.
                adp.selectAll();
            }
        });

        // 获取共享流程
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the comma-joined Flag values of the ticked rows.
                runRunnableGetSharedFlow(adp.getSelectIDs());
            }
        });
    }

    /** 请求网络 获取共享流程列表 */
    private void runRunnableGetSharedFlowList() {
        showLoadingMessage();
        // Drops the selection before reloading so ticks do not refer to rows that the reply will
        // replace; the listener then resets the bottom bar.
        adp.clearSelected();

        BaseRequestBean mRequest = new BaseRequestBean();
        B_Matter_OA mB_Matter_OA = new B_Matter_OA();
        mRequest.t = mB_Matter_OA;
        mRequest.Data = mB_Matter_OA.getSharedFlowList("");
        mHttpTask.doRequest(mRequest);
    }

    /** 请求网络 获取共享流程 */
    private void runRunnableGetSharedFlow(String stepIDs) {
        showLoadingMessage();

        BaseRequestBean mRequest = new BaseRequestBean();
        B_Matter_OA mB_Matter_OA = new B_Matter_OA();
        mRequest.t = mB_Matter_OA;
        mRequest.Data = mB_Matter_OA.getSharedFlow(stepIDs);
        mHttpTask.doRequest(mRequest);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appInterfaceCode) {
        super.onHttpSuccess(responseData, appInterfaceCode);
        // The reply handled here is chosen by interface code, not by which method sent the
        // request.
        if (appInterfaceCode.equals("2546")) {
            List<JSONObject> list = responseData.Record;

            lstFlowShared.clear();
            if ((list != null) && !list.isEmpty()) {
                // Only the RecordList array inside the first record is read; any further records
                // are ignored.
                JSONArray jsonArr = list.get(0).getJSONArray("RecordList");
                if ((jsonArr != null) && !jsonArr.isEmpty()) {
                    // fastjson maps each array element onto an OAFlowSharedE.
                    List<OAFlowSharedE> lst = JSON.parseArray(jsonArr.toString(), OAFlowSharedE.class);
                    lstFlowShared.addAll(lst);
                }
            }
            // Called even when nothing was parsed, so an empty reply clears the list and shows the
            // empty layout.
            bindData();
        } else if (appInterfaceCode.equals("2547")) {
            // Reloads the list after a successful get, which also clears the selection.
            runRunnableGetSharedFlowList();

            toastShow("获取成功", Toast.LENGTH_SHORT);
            // Lets the calling screen know that at least one get succeeded.
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onHttpFinish() {
        // Every request ends here; stopping the refresh spinner and dismissing the loading dialog
        // is delayed by 500 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvFlowShared.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    /** 绑定数据 「共享流程列表」 及 「空提示布局」 的显隐 */
    private void bindData() {
        adp.notifyDataSetChanged();
        lnlEmpty.setVisibility(lstFlowShared.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static class FlowSharedAdapter extends ArrayAdapter<OAFlowSharedE> {

        private Context context;
        private List<OAFlowSharedE> lst;
        /**
         * Holds references to rows of lst; membership checks use List.contains and so depend on
         * how OAFlowSharedE compares for equality.
         */
        private List<OAFlowSharedE> lstSelect;
        private LayoutInflater INFLATER;

        private int[] userIconArr = {
                R.drawable.user_icon_0,
                R.drawable.user_icon_1,
                R.drawable.user_icon_2,
                R.drawable.user_icon_3,
                R.drawable.user_icon_4,
                R.drawable.user_icon_5,
                R.drawable.user_icon_6,
                R.drawable.user_icon_7,
                R.drawable.user_icon_8,
                R.drawable.user_icon_9
        };
        /**
         * Counter giving each newly seen creator name the next icon slot; it only grows.
         */
        private int iconIndex = 0;
        /**
         * Maps a creator name to its icon slot and survives list reloads, so a name keeps its
         * icon. Example: the first two names get 0 and 1, and the eleventh new name gets 10, which
         * wraps to icon 0 because there are ten icons.
         */
        private HashMap<String, Integer> userImg;

        public FlowSharedAdapter(Context context, List<OAFlowSharedE> lst) {
            // Passing lst to ArrayAdapter makes the row count follow the shared list.
            super(context, 0, lst);

            userImg = new HashMap<String, Integer>();
            lstSelect = new ArrayList<OAFlowSharedE>();

            this.INFLATER = LayoutInflater.from(context);
            this.context = context;

            this.lst = lst;
        }

        private class ViewHolder {
            public LinearLayout lnlAll;
            public LinearLayout lnlTop;
            public CheckBox ckbSel;
            public TextView txvUser;
            public ImageView imvUser;
            public TextView txvTitle;
            public TextView txvDate;
            public TextView txvContent;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OAFlowSharedE t = lst.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_oa_flow_shared, parent, false);

                holder = new ViewHolder();
                // The holder is stored under the layout id as a tag key, and the recycle branch
                // reads it back with that same key.
                convertView.setTag(R.layout.basic_list_item_matter_oa_flow_shared, holder);
                holder.lnlAll = (LinearLayout) convertView.findViewById(R.id.lnlAll);

                holder.lnlTop = (LinearLayout) convertView.findViewById(R.id.lnlTop);
                holder.ckbSel = (CheckBox) convertView.findViewById(R.id.ckbSel);
                holder.txvUser = (TextView) convertView.findViewById(R.id.txvUser);
                holder.imvUser = (ImageView) convertView.findViewById(R.id.imvUser);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
                holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_oa_flow_shared);
            }
            try{
                // Shows the last 2 characters of a name with Chinese characters and the last 5
                // otherwise.
                if(Utils.hasChineseChar(t.CreateUserName)){
                    holder.txvUser.setText(t.CreateUserName.substring(t.CreateUserName.length() - 2, t.CreateUserName.length()));
                } else {
                    holder.txvUser.setText(t.CreateUserName.substring(t.CreateUserName.length() - 5, t.CreateUserName.length()));
                }
            }catch (StringIndexOutOfBoundsException e){
                // A name shorter than the cut makes substring throw. Example: "Ann" gives a start
                // index of 3 - 5 = -2, so the full name is shown instead.
                holder.txvUser.setText(t.CreateUserName);
            }
            if (userImg.containsKey(t.CreateUserName)) {
                int index = userImg.get(t.CreateUserName);
                // The stored slot is wrapped by the array length, so any counter value maps to one
                // of the ten icons.
                holder.imvUser.setImageResource(userIconArr[index % userIconArr.length]);
            } else {
                holder.imvUser.setImageResource(userIconArr[iconIndex % userIconArr.length]);
                userImg.put(t.CreateUserName, iconIndex);
                iconIndex++;
            }
            // Final copy so the click listener can reach this row's check box.
            final ViewHolder tempHolder = holder;
            // Reattached on every bind because recycled views would otherwise toggle the row they
            // showed before.
            holder.lnlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(t, tempHolder.ckbSel);
                }
            });
            // The top section appears only above the first row.
            holder.lnlTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Restores the tick from lstSelect, since a recycled view may still show another row's
            // state.
            holder.ckbSel.setChecked(lstSelect.contains(t));
            holder.txvTitle.setText(t.Title);
            holder.txvDate.setText(t.CreateDateTimeDisplayStr);
            holder.txvContent.setText(t.Content);
            return convertView;
        }

        /**
         * Toggles one row in the selection, updates its check box directly without a full refresh,
         * and reports the new selection.
         */
        private void select(OAFlowSharedE flow, CheckBox cb) {
            if (lstSelect.contains(flow)) {
                lstSelect.remove(flow);
                cb.setChecked(false);
            } else {
                lstSelect.add(flow);
                cb.setChecked(true);
            }
            if (listener != null) {
                listener.onChanged(lstSelect);
            }
        }

        /**
         * Clears the selection when everything is already selected, and otherwise replaces it with
         * every row; rows are then redrawn and the listener is told.
         */
        public void selectAll() {
            if (isSelectAll()) {
                lstSelect.clear();
            } else {
                lstSelect.clear();
                lstSelect.addAll(lst);
            }
            this.notifyDataSetChanged();
            if (listener != null) {
                listener.onChanged(lstSelect);
            }
        }

        /**
         * Clears the selection, redraws the rows and reports the empty selection.
         */
        public void clearSelected() {
            lstSelect.clear();
            this.notifyDataSetChanged();
            if (listener != null) {
                listener.onChanged(lstSelect);
            }
        }

        public boolean isSelectAll() {
            // An empty list never counts as fully selected, so the select-all box stays unchecked
            // and selectAll adds nothing.
            return (!lst.isEmpty() && lstSelect.size() >= lst.size());
        }

        public String getSelectIDs() {
            String strIDs = "";
            for (OAFlowSharedE flow : lstSelect) {
                // Flags are joined in selection order. Example: ticking rows with Flag "a" then
                // "b" gives "a,b"; with nothing ticked the result is an empty string.
                strIDs += (strIDs.isEmpty() ? flow.Flag : "," + flow.Flag);
            }
            return strIDs;
        }

        public interface OnSelectListener {
            void onChanged(List<OAFlowSharedE> lstSelect);
        }

        /**
         * At most one listener; a later set replaces the earlier one, and while it is null changes
         * are not reported.
         */
        private OnSelectListener listener;

        public void setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
        }
    }
}
