/*
 * Lets the user drill down a department tree, or an area tree when IsGetArea is set, and return a
 * choice to the caller through setResult. Each row tap selects that row and requests its children.
 * When the server returns children, DepartmentAdapter pushes the tapped row onto its path, the
 * list is replaced and one breadcrumb TextView is appended; tapping a breadcrumb or the root label
 * trims the path and reloads that level. The confirm button returns the single selected entry plus
 * a " > "-joined path, while in user-select mode a department with no children has its people
 * fetched and returned instead. The adapter's path and click position are state shared between the
 * row taps and the HTTP callbacks that read and reset them.
 */
package com.brirador.wygljava.activity.colleague;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 */
public class DepartmentSelectActivity extends BaseActivity {

    private HomeTitleBar titleBar;
    private HorizontalScrollView navigationScroll;
    private LinearLayout structure_lay;
    private TextView structure0;
    private ListView lsvDepartment;
    private TextView txvNoDepartment;

    /**
     * Breadcrumb views added after structure0, one per entry in the adapter's path;
     * bindNavigationBar brings the two back to the same length after each successful load.
     */
    private List<TextView> lstStructure = new ArrayList<>();
    private DepartmentAdapter adp;
    /**
     * Backing list shared by reference with the adapter, so clearing and refilling it here changes
     * both what the adapter shows and what addPath indexes into.
     */
    private List<BColleagueInfo> lstDepartment;
    /**
     * Parent ID of the latest department request, kept for the people request; it is only set
     * outside area mode.
     */
    private String currentDepartmentID;

    // 是否允许空选
    private boolean isAllowNoChoice;
    // 是否获取区域
    private boolean isGetArea = false;
    // 是否选择人员
    private boolean isUserSelect = false;
    /**
     * Caller-supplied mode text; the value 受检单位 switches both the title and the request used for
     * loading.
     */
    private String unit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_department_select);

        initView();
        initData();
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleBC(View.VISIBLE);
        titleBar.setRightBtnBCText("确定");

        navigationScroll = findViewById(R.id.navigationScroll);
        structure_lay = (LinearLayout) findViewById(R.id.structure_lay);
        structure0 = findViewById(R.id.structure0);
        lsvDepartment = findViewById(R.id.lsvDepartment);
        txvNoDepartment = findViewById(R.id.txvNoDepartment);
    }

    private void initData() {
        // Extras are read once here and stay fixed for the activity's life, which getView relies
        // on when it hides the checkbox column.
        isAllowNoChoice = getIntent().getBooleanExtra("IsAllowNoChoice", false);
        isGetArea = getIntent().getBooleanExtra("IsGetArea", false);
        isUserSelect = getIntent().getBooleanExtra("isUserSelect", false);
        unit = getIntent().getStringExtra("UNIT");
        // In user-select mode the result comes from reaching a department with no children, so the
        // confirm button is not offered.
        if (isUserSelect) {
            titleBar.setRightBtnVisibleBC(View.GONE);
        }

        titleBar.setCenterTitle(isGetArea ? "组织架构" : "选择部门");
        if (!TextUtils.isEmpty(unit) && unit.equals("受检单位")) {
            titleBar.setCenterTitle("选择单位");
        }

        lstDepartment = new ArrayList<>();
        adp = new DepartmentAdapter(this, lstDepartment);
        lsvDepartment.setAdapter(adp);

        // In area mode the empty parent ID is sent as "0"; level 0 is only used for area requests.
        runRunnableGetDepartment("", 0); //开始默认拉取最顶层的组织架构
    }

    @Override
    protected void onResume() {
        super.onResume();

        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                List<BColleagueInfo> lstChoice = adp.getSelected();
                List<BColleagueInfo> lstPath = adp.getPath();

                // Only the first chosen entry is used; the adapter keeps at most one, because a
                // check click clears the choice before adding.
                if (!isAllowNoChoice && lstChoice.isEmpty()) {
                    toastShow("没有选中项！", 0);
                    return;
                }

                // With no choice, reachable only when empty choice is allowed, the ID "0" and an
                // empty name are returned. Example: path [A, B] and choice C give "A > B > C", and
                // path [A, B] with no choice gives "A > B > ".
                String DepartmentID = lstChoice.isEmpty() ? "0" : lstChoice.get(0).DepartmentID;
                String DepartmentName = lstChoice.isEmpty() ? "" : lstChoice.get(0).DepartmentName;

                Intent intent = new Intent();
                intent.putExtra("DepartmentID", DepartmentID);
                intent.putExtra("DepartmentName", DepartmentName);

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < lstPath.size(); i++) {
                    sb.append(lstPath.get(i).DepartmentName).append(" > ");
                }
                sb.append(DepartmentName);
                intent.putExtra("DepartmentNamePath", sb.toString());
                // Level is put only in area mode and only when something is chosen, so callers
                // must treat it as optional.
                if (isGetArea && !lstChoice.isEmpty()) {
                    intent.putExtra("Level", lstChoice.get(0).AreaLevel);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        structure0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing every path entry leaves an empty parent ID, so backPath reloads the top
                // level.
                adp.backPath(adp.getPath().size());
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Any of these four app codes is treated as a department or area list; other codes get
        // only the base handling.
        if (appCode.equals("9005") ||
                appCode.equals("900501") ||
                appCode.equals("6399") ||
                appCode.equals("602022")) {
            List<BColleagueInfo> bInfoList = responseData.records;
            // A non-empty result means the requested level has children. The tapped row is pushed
            // before the list is cleared, because addPath reads it from the current list by index;
            // after a breadcrumb jump the click position is -1, so nothing is pushed.
            if (bInfoList != null && !bInfoList.isEmpty()) {
                adp.addPath(adp.getClickPosition());

                // Area records are copied into the department fields so the adapter, path and
                // result code read a single set of fields.
                if (isGetArea) {
                    for (BColleagueInfo item : bInfoList) {
                        item.DepartmentID = "" + item.AreaID;
                        item.DepartmentName = item.AreaName;
                    }
                }

                lstDepartment.clear();

                // 公司215只保留当前用户所在部门
                if (LocalStoreSingleton.getInstance().getCompanyID().equals("215")) {
                    // Iterates backwards so each removal leaves the unvisited lower indexes in
                    // place. A record whose comparison throws, such as one with a null
                    // DepartmentID, is dropped as well. In area mode this compares the copied area
                    // ID.
                    for (int i = bInfoList.size() - 1; i >= 0; i--) {
                        try {
                            if (!bInfoList.get(i).DepartmentID.equals(LocalStoreSingleton.getInstance().getDepartmentID())) {
                                bInfoList.remove(i);
                            }
                        } catch (Exception e) {
                            bInfoList.remove(i);
                        }
                    }
                }

                lstDepartment.addAll(bInfoList);
                // The choice from the previous level is cleared, including the row just tapped to
                // open this level.
                adp.clearChoice();
                adp.notifyDataSetChanged();

                bindNavigationBar();
            } else {
                // No children: the list and path stay as they were, so the tapped row remains the
                // choice and can be confirmed.
                adp.clearClickPosition();
                if (isUserSelect) { //没有下级部门才会拉取人员数据
                    runRunnableGetPeoPle();
                }
            }

            txvNoDepartment.setVisibility(lstDepartment.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends one request whose response arrives in onHttpSuccess or onHttpFailure; superLevel is
     * only passed on for area requests.
     */
    private void runRunnableGetDepartment(String parentID, int superLevel) {
        showLoadingMessage();

        BaseRequestBean base = new BaseRequestBean();
        BColleagueInfo bInfo = new BColleagueInfo();
        base.t = bInfo;

        if (isGetArea) {
            String pid = TextUtils.isEmpty(parentID) ? "0" : parentID;
            base.Data = bInfo.getArea(LocalStoreSingleton.getInstance().getUserId(), pid, superLevel);
        } else {
            currentDepartmentID = parentID;

            if (!TextUtils.isEmpty(unit) && unit.equals("受检单位")) {
                base.Data = bInfo.getColleague6399(parentID, "2", 9999, 0);
            } else {
                base.Data = bInfo.getColleague(parentID, "2", 9999, 0);
            }

        }
        mHttpTask.doRequest(base);
    }

    /*若某部门没有下级部门，那么调获取部门人员的接口，并把人员列表作为结果返回*/
    private void runRunnableGetPeoPle() {
        showLoadingMessage();

        BaseRequestBean base = new BaseRequestBean();
        BColleagueInfo bInfo = new BColleagueInfo();
        base.t = bInfo;
        // Uses the parent ID of the latest department request, which is the department whose child
        // list just came back empty.
        base.Data = bInfo.getBllUser(currentDepartmentID, "0", 9999, 0);

        // A separate task with its own callbacks keeps people records out of the activity's
        // onHttpSuccess, which would otherwise treat them as departments and change the path.
        // Failure and finish are passed on to the activity's handlers.
        HttpTask mHttpTask = new HttpTask(this, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                if (appCode.equals("9005") ||
                        appCode.equals("900501") ||
                        appCode.equals("6399") ||
                        appCode.equals("602022")) {
                    List<BColleagueInfo> bInfoList = responseData.records;
                    // An empty people list keeps the screen open, so another department can be
                    // tried.
                    if (bInfoList == null || bInfoList.isEmpty()) {
                        toastShow("该部门下没有人员", 0);
                        return;
                    }
                    Intent intent = new Intent();
                    // The list goes into the result as a Serializable extra, so its BColleagueInfo
                    // entries have to be serializable too.
                    intent.putExtra("bInfoList", (Serializable) bInfoList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData responseData, String appCode) {
                DepartmentSelectActivity.this.onHttpFailure(responseData, appCode);
            }

            @Override
            public void onHttpFinish() {
                DepartmentSelectActivity.this.onHttpFinish();
            }
        });
        mHttpTask.doRequest(base);
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        // Failures with code 602022 skip the base class handling. Every failure clears the click
        // position, so a later success cannot push a stale row onto the path.
        if (!appCode.equals("602022")) {
            super.onHttpFailure(responseData, appCode);
        }
        adp.clearClickPosition();
    }

    /**
     * Syncs the breadcrumb count with the path length. It shrinks the breadcrumb when the path was
     * trimmed and adds one crumb when the path grew, which happens one entry per successful load.
     */
    private void bindNavigationBar() {
        if (adp.getPath().size() < lstStructure.size()) {
            backToPre();
        } else if (adp.getPath().size() > lstStructure.size()) {
            goToNext();
        }
    }

    private void backToPre() {
        // Example: four crumbs and a path of two give backCount 2, removing the last two views;
        // each removal gives the new last crumb the #888888 color used for the current level.
        int backCount = lstStructure.size() - adp.getPath().size();
        for (int i = 0; i < backCount; i++) {
            structure_lay.removeView(lstStructure.get(lstStructure.size() - 1));
            lstStructure.remove(lstStructure.size() - 1);

            if (!lstStructure.isEmpty()) {
                lstStructure.get(lstStructure.size() - 1).setTextColor(Color.parseColor("#888888"));
            }
        }
    }

    private void goToNext() {
        // The newest crumb takes #888888 and the one before it switches to MainColor, so only the
        // last crumb shows the current-level color.
        final TextView structureX = new TextView(this);
        lstStructure.add(structureX);

        if (lstStructure.size() >= 2) {
            lstStructure.get(lstStructure.size() - 2).setTextColor(getResources().getColor(R.color.MainColor));
        }
        structureX.setTextColor(Color.parseColor("#888888"));
        structureX.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        structureX.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The label is the path entry that addPath has just pushed.
        structureX.setText(adp.getPath().get(adp.getPath().size() - 1).DepartmentName);
        structureX.setCompoundDrawablesWithIntrinsicBounds(R.drawable.equip_arrow, 0, 0, 0);
        params.setMargins(0, 0, Utils.dp2px(this, 10), 0);
        structureX.setCompoundDrawablePadding(Utils.dp2px(this, 10));
        structureX.setLayoutParams(params);
        // The tag stores this crumb's index in lstStructure.
        structureX.setTag(lstStructure.size() - 1);
        structureX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) structureX.getTag();
                // Example: with three crumbs, tapping index 0 gives backCount 2, leaving one path
                // entry and reloading that department's children; tapping the last crumb gives 0
                // and does nothing.
                int backCount = lstStructure.size() - tag - 1;
                if (backCount <= 0) {
                    return;
                }
                adp.backPath(backCount);
            }
        });
        structure_lay.addView(structureX);
        // Delayed so the scroll runs after the added crumb has been laid out and the new right
        // edge is known.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * Single-choice adapter that also owns the drill-down path (lstPath) and the index of the row
     * whose children are being requested (clickPosition, -1 when there is none).
     */
    public class DepartmentAdapter extends ArrayAdapter<BColleagueInfo> {
        private LayoutInflater INFLATER;
        private Context context;
        private List<BColleagueInfo> list;

        private List<BColleagueInfo> lstChoice = new ArrayList<>();
        private List<BColleagueInfo> lstPath = new ArrayList<>();
        private int clickPosition = -1;

        public DepartmentAdapter(Context context, List<BColleagueInfo> objects) {
            super(context, 0, objects);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.list = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BColleagueInfo item = getItem(position);
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_department_select, parent, false);

                viewHolder = new ViewHolder();
                // The holder is stored under the layout resource ID, used as the tag key.
                convertView.setTag(R.layout.basic_list_item_department_select, viewHolder);

                viewHolder.rllItem = convertView.findViewById(R.id.rllItem);
                viewHolder.lnlCheck = convertView.findViewById(R.id.lnlCheck);
                viewHolder.checkBox = convertView.findViewById(R.id.checkBox);
                viewHolder.txvName = convertView.findViewById(R.id.txvName);
                viewHolder.viewDivider = convertView.findViewById(R.id.viewDivider);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_department_select);
            }

            // The checked state comes from lstChoice.contains, which compares entries with
            // BColleagueInfo.equals.
            viewHolder.checkBox.setChecked(lstChoice.contains(item));
            viewHolder.txvName.setText(item.DepartmentName);
            // Hides the check column. The flag is fixed for the activity, so recycled rows never
            // need this undone.
            if (isUserSelect) {
                viewHolder.lnlCheck.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.txvName.getLayoutParams();
                layoutParams.setMargins(Utils.dp2px(context, 10), 0, Utils.dp2px(context, 10), 0);
                viewHolder.txvName.setLayoutParams(layoutParams);
            }
            // The divider is hidden on the last row.
            viewHolder.viewDivider.setVisibility(position >= list.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            viewHolder.lnlCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before adding keeps at most one chosen entry.
                    lstChoice.clear();
                    lstChoice.add(item);
                    notifyDataSetChanged();
                }
            });

            viewHolder.rllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: record the row, select it, then request its children, because
                    // the response uses clickPosition to decide what to push.
                    clickPosition = position;
                    viewHolder.lnlCheck.performClick();
                    runRunnableGetDepartment(item.DepartmentID, item.AreaLevel);
                }
            });

            return convertView;
        }

        private void clearChoice() {
            lstChoice.clear();
        }

        private List<BColleagueInfo> getSelected() {
            return lstChoice;
        }

        /**
         * Trims backCount entries from the end, or none if backCount exceeds the path length. It
         * then reloads the children of the new last entry, or the top level if the path is empty.
         * The click position is cleared first, so the reload's success pushes nothing.
         */
        public void backPath(int backCount) {
            clearClickPosition();

            if (backCount <= lstPath.size()) {
                for (int i = 0; i < backCount; i++) {
                    lstPath.remove(lstPath.size() - 1);
                }
            }
            String parentID = lstPath.isEmpty() ? "" : lstPath.get(lstPath.size() - 1).DepartmentID;
            int superLevel = lstPath.isEmpty() ? 0 : lstPath.get(lstPath.size() - 1).AreaLevel;
            runRunnableGetDepartment(parentID, superLevel);
        }

        public void addPath(int position) {
            // -1 means the load was not started by a row tap, so the path is left as it is.
            if (position >= 0) {
                lstPath.add(list.get(position));
            }
            clearClickPosition();
        }

        public int getClickPosition() {
            return clickPosition;
        }

        public void clearClickPosition() {
            clickPosition = -1;
        }

        private List<BColleagueInfo> getPath() {
            return lstPath;
        }

        private class ViewHolder {
            public RelativeLayout rllItem;
            public LinearLayout lnlCheck;
            public CheckBox checkBox;
            public TextView txvName;
            public View viewDivider;
        }
    }
}
