/*
 * Shows the contacts screen: a list of frequently used contacts loaded from the local database,
 * plus entries that open the organisation, own department, friends and keyword search screens. In
 * selection modes it also shows a counter and a confirm button for picking colleagues. The integer
 * Type taken from the fragment arguments picks the mode: 0 and 4 browse, while 1, 2 and 5 let rows
 * be checked. The checked list bInfoListCheck and the counter picknum are sent to each child
 * screen with request code 1 and taken back in onActivityResult, so a selection survives moving
 * between screens. When arguments are present the static TaskUserSelect.isUserSelect flag is
 * raised, and a single pick is handed back to the host activity through the static TaskUserSelect
 * fields and selectFinish.
 */
package com.brirador.wygljava.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.MyFriendActivity;
import com.brirador.wygljava.activity.colleague.SearchListActivity;
import com.brirador.wygljava.activity.colleague.StructureListActivity;
import com.brirador.wygljava.activity.my.ContactInfoActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.ListColleagueStructureAdapter;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录Fragment
 *
 */
public class ColleagueFragment extends BaseFragment {
    private final String TAG = ColleagueFragment.class.getSimpleName();
    private HomeTitleBar homeTitleBar;// 标题栏


    private TextView pick_num;// 已选人数
    private TextView pick_num_of_all;// 已选人数/上限

    private SearchView search_content;// 查询内容


    private TextView search_cancel;// 取消查询
    private TextView search_commit;// 开始查询

    private LinearLayout lnlOrg;

    private LinearLayout lnlDept;

    private LinearLayout friends_LL;// 我的好友
    private LinearLayout group_LL;// 群组

    private LinearLayout lylt_all;

    private ListView lsvUsers;
    private ListColleagueStructureAdapter listColleagueStructureAdapter;

    private LinearLayout confirm_LL;// 确定
    private View bottom_RL;// 底部数量

    private DatabaseHelper bllOff;
    /**
     * Counts checked colleagues. The row click handler keeps it in step with bInfoListCheck, and
     * child screen results overwrite it. For Type 5 it starts at the size of the preselected list.
     */
    private int picknum = 0;//添加联系人的数量
    /**
     * Raw database rows whose maps carry keys such as "ID", "UserId", "UserName" and
     * "txvDescribe". Index i here matches index i of bInfoListAll, so the click handlers use one
     * list position for both.
     */
    private List<Map<String, Object>> list = new ArrayList<>();//常用联系人
    /**
     * Bean form of list, rebuilt in initData; the adapter and the selection logic read it by row
     * position.
     */
    private List<BColleagueInfo> bInfoListAll = new ArrayList<>();
    /**
     * Colleagues checked so far. It is seeded from the host extra "InfoListCheck", sent to child
     * screens as "Checklist", and replaced by the "Checklist" they return.
     */
    private List<BColleagueInfo> bInfoListCheck = new ArrayList<>();
    /**
     * Colleagues from the host extra "SyncChecklist". A row whose UserId is in this list cannot be
     * toggled, and the list is passed on to every child screen.
     */
    private List<BColleagueInfo> SyncChecklist = new ArrayList<>();//新增的联系人(管理)

    /**
     * Mode read from the argument "Type", 0 when absent. It decides which panels show, whether a
     * row tap toggles a checkbox or opens a contact, and which results end the host activity.
     */
    private int Type = 0;

    /**
     * Result code a child screen returns to refresh the count and the checked list without closing
     * this screen.
     */
    private final int RESULTCODE_FOR_TOPBAR = 99;

    /**
     * Id of a chat record taken from the host extra "forward_msg_id". It is only passed on to
     * child screens and stays empty when the extra is absent.
     */
    private String forward_msg_id = "";//转发聊天记录的ID

    /**
     * All setup is read before super.onCreate. The extras come from the host activity's intent,
     * not from the arguments. The static user-select flag is raised only when arguments exist, and
     * initData and the row click handler both consult it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            TaskUserSelect.isUserSelect = true;
            Type = getArguments().getInt("Type", 0);
            if (getActivity().getIntent().hasExtra("SyncChecklist")) {
                // When this extra is absent the field keeps its empty list, so the later size()
                // calls and loops start from zero entries.
                SyncChecklist = (List<BColleagueInfo>) getActivity().getIntent().getSerializableExtra("SyncChecklist");
            }
            if (getActivity().getIntent().hasExtra("InfoListCheck")) {
                bInfoListCheck = (List<BColleagueInfo>) getActivity().getIntent().getSerializableExtra("InfoListCheck");
            }
            //转发的聊天记录
            if (getActivity().getIntent().hasExtra("forward_msg_id")) {
                forward_msg_id = getActivity().getIntent().getStringExtra("forward_msg_id");
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The database helper is fetched before initView so that initData can use it on resume. The
     * translucent status bar is applied only when the flag from onCreate does not mark a user-pick
     * launch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colleague, container, false);
        bllOff = DatabaseHelper.getInstance(getActivity());
        initView(view);
        if (!TaskUserSelect.isUserSelect) {
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), lylt_all);
        }
        return view;
    }

    /**
     * Binds the views and sets which panels show. Later rules override earlier ones: Type 0 makes
     * the group entry visible, but the app setting check below can hide it again.
     */
    private void initView(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);

        lylt_all = rootView.findViewById(R.id.lylt_all);

        lnlOrg = rootView.findViewById(R.id.lnlOrg);
        // For company ID "215" the organisation entry is hidden, and checkYinFeng blocks the other
        // entries for the same ID.
        if (LocalStoreSingleton.getInstance().getCompanyID().equals("215")) {
            lnlOrg.setVisibility(View.GONE);
        }
        lnlDept = rootView.findViewById(R.id.lnlDept);

        friends_LL = rootView.findViewById(R.id.friends_LL);
        group_LL = rootView.findViewById(R.id.group_LL);
        confirm_LL = rootView.findViewById(R.id.confirm_LL);
        bottom_RL = rootView.findViewById(R.id.bottom_layout);

        search_content = rootView.findViewById(R.id.search_content);
        search_content.setCursorVisible(false);// 去掉光标直到点击时再显示
        search_cancel = rootView.findViewById(R.id.search_cancel);
        search_commit = rootView.findViewById(R.id.search_commit);

        lsvUsers = rootView.findViewById(R.id.lsvUsers);

        //桌面获取焦点（以去掉默认EditText的获取焦点）
        lnlOrg.requestFocus();

        pick_num = rootView.findViewById(R.id.pick_num);
        pick_num_of_all = rootView.findViewById(R.id.pick_num_of_all);

        // Browse modes show the group entry and hide the bottom counter bar.
        if (Type == 0 || Type == 4) {
            group_LL.setVisibility(View.VISIBLE);
            bottom_RL.setVisibility(View.GONE);
        }
        //选择联系人
        if (Type == 1 || Type == 2 || Type == 5) {
            group_LL.setVisibility(View.GONE);
            bottom_RL.setVisibility(View.VISIBLE);
            // For Type 5 the counter starts at the preselected count; three entries in
            // "InfoListCheck" show 3.
            if (Type == 5) {
                picknum = bInfoListCheck.size();
                pick_num.setText(picknum + "");
            }
        }
        String appSetting = LocalStoreSingleton.getInstance().getAppSetting();
        // The empty check runs first through the short-circuit ||. Either an empty setting string
        // or a '0' at index 1 hides both the friends and the group entries.
        if (appSetting.equals("") || appSetting.charAt(1) == '0') {
            group_LL.setVisibility(View.GONE);
            friends_LL.setVisibility(View.GONE);
        }

        if (GlobalApplication.getInstance().isPackageMD(getActivity())) {
            title.setText("");
        }
    }

    /**
     * Reloads the frequent contacts and builds a new adapter on each call. It runs on every resume
     * and again after a contact is removed. The query receives the static user-select flag.
     */
    public void initData() {
        list = bllOff.getCommonContact(TaskUserSelect.isUserSelect);//从本地获取常用联系人
        bInfoListAll.clear();
        for (int i = 0; i < list.size(); i++) {
            BColleagueInfo info = new BColleagueInfo();
            info.MobilePhone = (String) list.get(i).get("txvPhone");
            info.DepartmentName = (String) list.get(i).get("txvDescribe");
            info.UserName = (String) list.get(i).get("UserName");
            // These casts need the map values under "UserId" and "IsHidePhone" to be Integer
            // objects.
            info.UserId = (Integer) list.get(i).get("UserId");
            info.PhotoUrl = (String) list.get(i).get("imvUrl");
            info.Account = (String) list.get(i).get("Account");
            info.DepartmentID = (String) list.get(i).get("DepartmentID");
            info.IsHidePhone = (Integer) list.get(i).get("IsHidePhone");
            bInfoListAll.add(info);
        }
        // The adapter gets the same list objects held in the fields, so its checkboxes reflect
        // bInfoListCheck and SyncChecklist.
        listColleagueStructureAdapter = new ListColleagueStructureAdapter(getActivity(), bInfoListAll, bInfoListCheck, SyncChecklist, Type);
        lsvUsers.setAdapter(listColleagueStructureAdapter);

    }

    /**
     * Data is reloaded and every listener is attached again on each resume, which replaces the
     * earlier listeners. Coming back from a child screen therefore shows a fresh contact list.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();

        lnlOrg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkYinFeng()) {
                    return;
                }
                // Every child screen is started with request code 1, the only code
                // onActivityResult handles. The organisation entry sends an empty department id
                // and the label "公司".
                Intent intent = new Intent(getActivity(), StructureListActivity.class);
                intent.putExtra("type", "org");
                intent.putExtra("Type", Type);
                intent.putExtra("UserId", 0);
                intent.putExtra("picknum", picknum);
                intent.putExtra("UserName", "");
                intent.putExtra("MobilePhone", "");
                intent.putExtra("DepartmentID", "");
                intent.putExtra("DepartmentName", "公司");
                intent.putExtra("Checklist", (Serializable) bInfoListCheck);
                intent.putExtra("SyncChecklist", (Serializable) SyncChecklist);
                intent.putExtra("forward_msg_id", forward_msg_id);
                ColleagueFragment.this.startActivityForResult(intent, 1);
            }
        });

        lnlDept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkYinFeng()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), StructureListActivity.class);
                intent.putExtra("type", "dept");
                intent.putExtra("Type", Type);
                intent.putExtra("UserId", 0);
                intent.putExtra("picknum", picknum);
                intent.putExtra("UserName", "");
                intent.putExtra("MobilePhone", "");
                // The department entry sends the current user's department id as a string, where
                // the organisation entry sends an empty one.
                intent.putExtra("DepartmentID", String.valueOf(LocalStoreSingleton
                        .getInstance().getDepartmentID()));
                intent.putExtra("DepartmentName", "我的部门");
                intent.putExtra("Checklist", (Serializable) bInfoListCheck);
                intent.putExtra("SyncChecklist", (Serializable) SyncChecklist);
                intent.putExtra("forward_msg_id", forward_msg_id);
                ColleagueFragment.this.startActivityForResult(intent, 1);
            }

        });

        group_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        friends_LL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkYinFeng()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyFriendActivity.class);
                intent.putExtra("Type", Type);
                intent.putExtra("Checklist", (Serializable) bInfoListCheck);
                intent.putExtra("SyncChecklist", (Serializable) SyncChecklist);
                intent.putExtra("picknum", picknum);
                intent.putExtra("forward_msg_id", forward_msg_id);
                ColleagueFragment.this.startActivityForResult(intent, 1);
            }
        });

        lsvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkYinFeng()) {
                    return;
                }
                if (Type == 1 || Type == 2 || Type == 5) {
                    for (int i = 0; i < SyncChecklist.size(); i++) {
                        // A tapped colleague whose UserId is in SyncChecklist ends the click with
                        // nothing changed.
                        if (bInfoListAll.get(position).UserId == SyncChecklist.get(i).UserId) {  //已管理的人不可再选
                            return;
                        }
                    }
                    // Only Type 1 skips the current user's own row; in Types 2 and 5 that row can
                    // be checked.
                    if (Type != 1 || bInfoListAll.get(position).UserId != LocalStoreSingleton.getInstance().getUserId()) {//筛除自己

                        // The checkbox state is read before any change. A checked row is unchecked
                        // and every entry with its UserId is removed; an unchecked row is added.
                        boolean isTag = ((CheckBox) view.findViewById(R.id.checkbox)).isChecked();
                        if (isTag) {
                            picknum--;
                            for (int i = 0; i < bInfoListCheck.size(); i++) {
                                if (bInfoListAll.get(position).UserId == bInfoListCheck.get(i).UserId) {
                                    bInfoListCheck.remove(i);
                                }
                            }
                        } else {
                            // The cap applies only when adding and never in Type 5. In Type 2 with
                            // picknum at 50, a further tap shows the toast and changes nothing,
                            // while in Type 5 the count goes on to 51.
                            if (picknum == 50 && Type != 5) {
                                showInfoMessage("单次最多添加50人");
                                return;
                            }

                            picknum++;
                            bInfoListCheck.add(bInfoListAll.get(position));
                        }

                        pick_num.setText(picknum + "人");
                        if (Type != 5) {
                            pick_num_of_all.setText(picknum + "/50");
                        }
                        // Redraws the checkboxes from the updated checked list.
                        listColleagueStructureAdapter.update(bInfoListAll, bInfoListCheck);
                    }

                } else {
                    // In browse modes a tap refreshes the row's date through its "ID". It then
                    // returns the contact as the pick or opens the contact's details.
                    Map<String, Object> map = list.get(position);
                    bllOff.updateCreateDate((Integer) map.get("ID"));

                    if (TaskUserSelect.isUserSelect) {
                        // 设置查询标识为false
                        TaskUserSelect.isUserSelect = false;
                        // selectFinish packs exactly these static fields into the result, so they
                        // must be set before it runs.
                        TaskUserSelect.UserIDsel = (Integer) map.get("UserId");
                        TaskUserSelect.UserNamesel = (String) map.get("UserName");
                        TaskUserSelect.DepartmentIDsel = (String) map.get("DepartmentID");
                        TaskUserSelect.DepartmentNamesel = (String) map.get("txvDescribe");
                        // 弹出
                        selectFinish();
                    } else {


                        // A contact with IsHidePhone equal to 1 gets a toast instead of a details
                        // screen.
                        if (bInfoListAll.get(position).IsHidePhone == 1) {
                            toastShow("您没有权限查看该同事信息", 0);
                            return;
                        }
                        Intent intent = new Intent(getActivity(),
                                ContactInfoActivity.class);
                        intent.putExtra("UserId", ((Integer) map.get("UserId")).intValue());
                        intent.putExtra("AncestorName", (String) map.get("txvDescribe"));
                        startActivity(intent);// 启动Activity
                    }
                }
            }
        });

        lsvUsers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 consumes the long press without a dialog; returning true keeps a click
                // from also firing.
                if (Type == 1) {
                    return true;
                }
                Map<String, Object> map = list.get(position);
                final int _id = (Integer) map.get("ID");
                final String userName = (String) map.get("UserName");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("确认将\u201C" + userName + "\u201D从常用联系人移除？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The list is reloaded only when the delete reports at least one removed
                        // row.
                        if (bllOff.delete(_id) > 0) {
                            initData();
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                return true;
            }
        });

        search_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cursor and the cancel and search buttons appear only after the field is
                // tapped.
                search_content.setCursorVisible(true);// 显示光标
                search_cancel.setVisibility(View.VISIBLE);
                search_commit.setVisibility(View.VISIBLE);
            }

        });

        // 软件盘的开始查询
        search_content
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Any editor action, whatever its actionId, runs the search and is
                        // consumed.
                        doSearch();
                        return true;
                    }
                });

        // 取消查询
        search_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search_content.setText("");
                search_content.setCursorVisible(false);// 隐藏光标
                // 取消软件盘
                PublicFunction.closeKeyBoard(getActivity());
                search_cancel.setVisibility(View.GONE);
                search_commit.setVisibility(View.GONE);
            }
        });

        // 开始查询
        search_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        confirm_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm acts only in Types 2 and 5. It returns the checked list with result code
                // 123456, the same code that onActivityResult passes upward from a child screen.
                if (Type == 2 || Type == 5) {
                    Intent intent = new Intent();
                    intent.putExtra("Checklist", (Serializable) bInfoListCheck);
                    getActivity().setResult(123456, intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Trims the input and shows a toast if nothing is left. Otherwise it opens the search screen
     * with the key and the full selection state, so checks made there come back through
     * onActivityResult.
     */
    private void doSearch() {
        if (checkYinFeng()) {
            return;
        }
        String txt = search_content.getText().toString().trim();
        if (txt.isEmpty()) {
            toastShow("请输入关键字", 0);
        } else {
            Intent intent = new Intent(getActivity(), SearchListActivity.class);
            intent.putExtra("Type", Type);
            intent.putExtra("Checklist", (Serializable) bInfoListCheck);
            intent.putExtra("SyncChecklist", (Serializable) SyncChecklist);
            intent.putExtra("picknum", picknum);
            intent.putExtra("forward_msg_id", forward_msg_id);
            intent.putExtra("searchKey", txt);
            ColleagueFragment.this.startActivityForResult(intent, 1);
        }
    }

    /**
     * Only request code 1 is handled, and each result code leads to a different outcome. Codes 1
     * and 99 refresh the selection. Codes 4, 22 and 123456 close the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                // Selection modes take back the count and the checked list and keep this screen
                // open. Other modes treat code 1 as a finished single pick and return whatever the
                // static TaskUserSelect fields hold.
                if (Type == 2 || Type == 5 || Type == 1) {
                    picknum = data.getIntExtra("picknum", 0);
                    bInfoListCheck = (List<BColleagueInfo>) data.getSerializableExtra("Checklist");
                    pick_num.setText(picknum + "人");
                    if (Type != 5) {
                        pick_num_of_all.setText(picknum + "/50");
                    }
                    return;
                } else {
                    selectFinish();
                }
            }
            if (resultCode == 4) {
                // The intent from the child screen is itself launched, and then the host activity
                // closes.
                startActivity(data);
                getActivity().finish();
            }

            if (resultCode == 22) {
                // Code 22 is passed up unchanged, and the host closes.
                getActivity().setResult(22);
                getActivity().finish();
            }
            //结构列表中选中人员
            if (resultCode == 123456) {
                Intent intent = new Intent();
                // The child's checked list is forwarded upward as it was received, with the same
                // 123456 code the confirm button uses.
                intent.putExtra("Checklist", data.getSerializableExtra("Checklist"));
                getActivity().setResult(123456, intent);
                getActivity().finish();
            }
            //结构列表中选中人员,TopBar返回的
            if (resultCode == RESULTCODE_FOR_TOPBAR) {
                // Unlike code 1, this refresh applies in every Type.
                picknum = data.getIntExtra("picknum", 0);
                bInfoListCheck = (List<BColleagueInfo>) data.getSerializableExtra("Checklist");
                pick_num.setText(picknum + "人");
                if (Type != 5) {
                    pick_num_of_all.setText(picknum + "/50");
                }
            }
        }
    }

    /**
     * 员工选择
     */
    private void selectFinish() {
        // The result is built only from the static TaskUserSelect fields, not from this screen's
        // lists, and ends the host activity with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("UserID", TaskUserSelect.UserIDsel);
        intent.putExtra("UserName", TaskUserSelect.UserNamesel);
        intent.putExtra("DepartmentID", TaskUserSelect.DepartmentIDsel);
        intent.putExtra("DepartmentName", TaskUserSelect.DepartmentNamesel);
        // 弹出
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 检查当前公司是否无权限查看通讯录（公司ID为215时提示并拦截）
     * @return 无权限时返回true
     */
    private boolean checkYinFeng() {
        // Runs at the start of the organisation, department, friends, row click and search
        // handlers. Long press and confirm do not call it.
        if (LocalStoreSingleton.getInstance().getCompanyID().equals("215")) {
            Toast.makeText(getContext(), "您无权限查看通讯录", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
