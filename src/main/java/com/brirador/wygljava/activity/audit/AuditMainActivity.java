/*
 * Shows the audit home screen as a grid of menu cells and keeps their count badges current from a
 * server request. onCreate builds the views, seeds the grid with a default menu, then fetches
 * counts; onHttpSuccess parses the reply and setListData rebuilds the one shared list that the
 * adapter reads. Tapping a cell opens its target activity with the cell's menu kind, and a
 * RESULT_OK return triggers a silent reload. Pull-to-refresh repeats the same request with the
 * loading message shown.
 */
package com.brirador.wygljava.activity.audit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.audit.B_Audit;
import com.brirador.wygljava.agent.data.entity.audit.AuditMainE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AuditMainActivity extends BaseActivity {
    /**
     * 我的待整改1
     */
    public static final int MY_TODO_REVISE = 1;
    /**
     * 我的待审批2
     */
    public static final int MY_TODO_AUDIT = 2;
    /**
     * 我的待评价3
     */
    public static final int MY_TODO_COMMENT = 3;
    /**
     * 我发起的4
     */
    public static final int STARTED_BY_ME = 4;
    /**
     * 我整改的5
     */
    public static final int REVISED_BY_ME = 5;
    /**
     * 查询全部6
     */
    public static final int QUERY_ALL = 6;
    /**
     * 设置7
     */
    public static final int SETTING = 7;
    /**
     * 菜单名
     */
    public static final String[] MENU_KIND_NAME = {"",
            "我的待整改",
            "我的待审批",
            "我的待评价",
            "我发起的",
            "我整改的",
            "查询全部",
            "设置"
    };

    /**
     * Request code for every menu target, so onActivityResult reloads the counts whichever cell
     * was opened.
     */
    private final int GOTO_LIST = 1;

    private HomeTitleBar titleBar;
    private FullSizeGridView gvMenu;

    private AuditMainMenuAdapter adapter;
    private List<AuditMainMenuE> list;

    private B_Audit bllOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the three init calls matters: initData needs gvMenu from initView, and
        // initListener needs the adapter created in initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_audit_main);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("移动审计");
        titleBar.setLeftBtnVisibleFH(0);
        // The pull-to-refresh view is assigned here and gets its refresh listener in initListener.
        mRefreshLayout = findViewById(R.id.pull_refresh_scrollview);
        gvMenu = findViewById(R.id.gvMenu);
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new AuditMainMenuAdapter(this, list);
        gvMenu.setAdapter(adapter);
        // Shows the default menu before the request returns: three to-do cells plus setting,
        // padded with two empty cells to six.
        setListData(null);

        bllOn = new B_Audit();
        runRunnableGetAuditMain(true);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Pull-to-refresh reloads the counts and shows the loading message.
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnableGetAuditMain(true);
            }
        });

        adapter.setOnActionListener(new AuditMainMenuAdapter.OnActionListener() {
            @Override
            public void onItemClick(int position) {
                // Padding cells have a null activity, so taps on them do nothing.
                if (list.get(position).activity != null) {
                    Intent intent = new Intent(AuditMainActivity.this
                            , list.get(position).activity);
                    intent.putExtra("MenuKind", list.get(position).menuKind);
                    startActivityForResult(intent, GOTO_LIST);
                }
            }
        });
    }

    /**
     * The reply is not returned here; it arrives through onHttpSuccess. bllOn builds the request
     * body for the stored user id.
     */
    private void runRunnableGetAuditMain(boolean showLoading) {
        if (showLoading) {
            showLoadingMessage();
        }

        BaseRequestBean<B_Audit> requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.getAuditMain(LocalStoreSingleton.getInstance().getUserId());
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Only replies tagged with app code "6601" update the menu; a null or empty Record leaves
        // the current grid as it is.
        if (appCode.equals("6601")) {
            List response = responseData.Record;
            if (response != null && !response.isEmpty()) {
                // Record is turned back into JSON text and re-parsed as a list of AuditMainE.
                setListData(JSON.parseArray(response.toString(), AuditMainE.class));
            }
        }
    }

    /**
     * Rebuilds the shared list in place, because the adapter holds this same list object. The
     * three to-do cells are always present, with their badge counts filled from matching records.
     * The started, revised and query-all cells appear only when the server sends a record with
     * their name, in the order the records arrive. Setting always comes last. With null records
     * every count stays 0.
     */
    private void setListData(List<AuditMainE> records) {
        final AuditMainMenuE myTodoRevise = new AuditMainMenuE(MY_TODO_REVISE, R.drawable.audit_menu_my_todo_revise, 0, AuditListActivity.class);
        final AuditMainMenuE myTodoAudit = new AuditMainMenuE(MY_TODO_AUDIT, R.drawable.audit_menu_my_todo_audit, 0, AuditListActivity.class);
        final AuditMainMenuE myTodoComment = new AuditMainMenuE(MY_TODO_COMMENT, R.drawable.audit_menu_my_todo_comment, 0, AuditListActivity.class);

        final AuditMainMenuE startedByMe = new AuditMainMenuE(STARTED_BY_ME, R.drawable.audit_menu_started_by_me, 0, AuditListActivity.class);
        final AuditMainMenuE revisedByMe = new AuditMainMenuE(REVISED_BY_ME, R.drawable.audit_menu_revised_by_me, 0, AuditListActivity.class);
        final AuditMainMenuE queryAll = new AuditMainMenuE(QUERY_ALL, R.drawable.audit_menu_query_all, 0, AuditListActivity.class);

        final AuditMainMenuE setting = new AuditMainMenuE(SETTING, R.drawable.audit_menu_setting, 0, AuditSettingActivity.class);

        list.clear();
        list.add(myTodoRevise);
        list.add(myTodoAudit);
        list.add(myTodoComment);

        if (records != null) {
            for (AuditMainE r : records) {
                if (r.MenuName.equals(MENU_KIND_NAME[MY_TODO_REVISE])) {
                    myTodoRevise.flag = r.RecordCount;
                } else if (r.MenuName.equals(MENU_KIND_NAME[MY_TODO_AUDIT])) {
                    myTodoAudit.flag = r.RecordCount;
                } else if (r.MenuName.equals(MENU_KIND_NAME[MY_TODO_COMMENT])) {
                    myTodoComment.flag = r.RecordCount;
                } else if (r.MenuName.equals(MENU_KIND_NAME[STARTED_BY_ME])) {
                    startedByMe.flag = r.RecordCount;
                    list.add(startedByMe);
                } else if (r.MenuName.equals(MENU_KIND_NAME[REVISED_BY_ME])) {
                    revisedByMe.flag = r.RecordCount;
                    list.add(revisedByMe);
                } else if (r.MenuName.equals(MENU_KIND_NAME[QUERY_ALL])) {
                    queryAll.flag = r.RecordCount;
                    list.add(queryAll);
                }
            }
        }

        list.add(setting);

        // pad the grid with empty cells so the last row is full
        int emptyCount = 3 - list.size() % 3;
        // size 5 gives 3 - 2 = 1 empty cell, size 4 gives 2, and size 6 gives 3, which the range
        // check skips so no row is added.
        if (emptyCount > 0 && emptyCount < 3) {
            for (int i = 0; i < emptyCount; i++) {
                list.add(new AuditMainMenuE(0, 0, 0, null));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return reloads the counts, without the loading message; a cancelled
        // child leaves the badges unchanged.
        if (requestCode == GOTO_LIST) {
            if (resultCode == Activity.RESULT_OK) {
                runRunnableGetAuditMain(false);
            }
        }
    }

    /**
     * Grid adapter over the activity's list; clicks are sent back through OnActionListener with
     * the cell position.
     */
    private static class AuditMainMenuAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<AuditMainMenuE> list;

        public AuditMainMenuAdapter(Context context, List<AuditMainMenuE> list) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder vh;
            AuditMainMenuE item = list.get(position);
            // Recycled views reuse their ViewHolder, so every field is set again below for the
            // current item.
            if (convertView == null) {
                vh = new ViewHolder();
                view = inflater.inflate(R.layout.basic_grid_item_audit_main_menu, null);
                vh.lnlBackground = view.findViewById(R.id.lnlBackground);
                vh.imvIcon = view.findViewById(R.id.imvIcon);
                vh.txvName = view.findViewById(R.id.txvName);
                vh.txvFlag = view.findViewById(R.id.txvFlag);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }

            // Padding cells have icon 0 and get no drawable.
            vh.imvIcon.setImageDrawable(item.icon != 0 ? context.getResources().getDrawable(item.icon) : null);
            vh.txvName.setText(item.name);
            vh.txvFlag.setText(item.flag + "");
            // The badge is shown only for a count above 0.
            vh.txvFlag.setVisibility(item.flag > 0 ? View.VISIBLE : View.GONE);
            // Cells with no target activity are shown disabled.
            vh.lnlBackground.setEnabled(item.activity != null);

            // Set again on each bind because a recycled view may now hold a different position.
            vh.lnlBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            return view;
        }

        private class ViewHolder {
            private LinearLayout lnlBackground;
            private ImageView imvIcon;
            private TextView txvName;
            private TextView txvFlag;
        }

        public interface OnActionListener {
            void onItemClick(int position);
        }

        private AuditMainMenuAdapter.OnActionListener listener;

        public void setOnActionListener(AuditMainMenuAdapter.OnActionListener onActionListener) {
            this.listener = onActionListener;
        }
    }

    private static class AuditMainMenuE {
        public int menuKind;
        public String name;
        public int icon;
        public int flag;
        public Class<?> activity;

        /**
         * The name is looked up by menuKind, so menuKind must be between 0 and 7 or the lookup
         * throws.
         */
        public AuditMainMenuE(int menuKind, int icon, int flag, Class<?> activity) {
            this.menuKind = menuKind;
            this.name = MENU_KIND_NAME[menuKind];
            this.icon = icon;
            this.flag = flag;
            this.activity = activity;
        }
    }
}
