/*
 * Shows colleague search results for a key passed in the Intent. Depending on the integer Type
 * mode, a tap either picks colleagues into a checked list or acts on a single contact. onCreate
 * reads the extras in initView, then runRunnable sends the search request. onHttpSuccess turns the
 * returned records into BColleagueInfo rows, binds the adapter and installs the item click
 * handler, which keeps the raw records. Selection state lives in bInfoListCheck and picknum, which
 * the click handler keeps in step. The back and confirm listeners registered in onResume return
 * that state through setResult.
 */
package com.brirador.wygljava.activity.colleague;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.ContactInfoActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.ListColleagueStructureAdapter;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueSearch;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity {

    private ListView search_listView;
    /**
     * Converted search results in response order, so one list position indexes both this list and
     * the raw record list handed to listViewOnClick.
     */
    private List<BColleagueInfo> bInfoListAll = new ArrayList<>();
    //选择的联系人
    private List<BColleagueInfo> bInfoListCheck = new ArrayList<>();
    //同步系统消息的选择联系人
    private List<BColleagueInfo> SyncChecklist = new ArrayList<>();
    private TextView noneResult, pick_num, pick_num_of_all;
    private LinearLayout confirm_LL;
    /**
     * Database helper, used to save a tapped search result as a common contact.
     */
    private DatabaseHelper bllOff = null;
    private String searchKey;
    /**
     * Mode read from the Intent: 1, 2 and 5 are selection modes that show the bottom bar, 0 and 4
     * hide it, 4 also ignores taps, and 5 has no 50-person cap.
     */
    private int Type = 0;
    //选择的联系人人数
    private int picknum = 0;
    private String forward_msg_id = "";
    private View bottom_RL;
    private ListColleagueStructureAdapter listColleagueStructureAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_colleague_search);
        bllOff = DatabaseHelper.getInstance(this);
        initView();
        runRunnable();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        Intent i = getIntent();
        searchKey = i.getStringExtra("searchKey");
        // These assignments replace the empty field initialisers, so callers in selection modes
        // must pass Checklist and SyncChecklist, because the adapter and the click handler iterate
        // both.
        bInfoListCheck = (List<BColleagueInfo>) i.getSerializableExtra("Checklist");
        picknum = i.getIntExtra("picknum", 0);
        Type = i.getIntExtra("Type", 0);
        SyncChecklist = (List<BColleagueInfo>) i.getSerializableExtra("SyncChecklist");
        forward_msg_id = i.getStringExtra("forward_msg_id");
        mTitleBar = findViewById(R.id.search_list_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("搜索结果");

        search_listView = findViewById(R.id.search_listView);
        noneResult = (TextView) findViewById(R.id.noneResult);
        confirm_LL = (LinearLayout) findViewById(R.id.confirm_LL);
        bottom_RL = findViewById(R.id.bottom_layout);
        pick_num = (TextView) findViewById(R.id.pick_num);
        pick_num_of_all = (TextView) findViewById(R.id.pick_num_of_all);

        // Type values other than 0, 1, 2, 4 and 5 leave the bottom layout as the XML defines it.
        if (Type == 0 || Type == 4) {
            bottom_RL.setVisibility(View.GONE);
        }

        if (Type == 1 || Type == 2 || Type == 5) {
            bottom_RL.setVisibility(View.VISIBLE);
        }

        // For example, picknum 3 shows "3人" and, unless Type is 5, also "3/50".
        pick_num.setText(picknum + "人");
        if(Type != 5){
            pick_num_of_all.setText(picknum + "/50");
        }
    }

    private void runRunnable() {
        showLoadingMessage();

        BaseRequestBean<BColleagueSearch> mRequestRunnable = new BaseRequestBean<>();
        BColleagueSearch tColleagueInfo = new BColleagueSearch();
        mRequestRunnable.t = tColleagueInfo;
        // The static isUserSelect flag chooses which request body the search bean builds; the same
        // flag later decides what a tap does.
        if(TaskUserSelect.isUserSelect){
            mRequestRunnable.Data = tColleagueInfo.getBllUser(searchKey);
        }else{
            mRequestRunnable.Data = tColleagueInfo.getColleague(searchKey);
        }
        // The response arrives later in onHttpSuccess, after the loading message shown above.
        mHttpTask.doRequest(mRequestRunnable);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onHttpSuccess(BaseResponseData data, String appCode) {
        super.onHttpSuccess(data, appCode);
        // Only the two search app codes are handled here; any other code gets just the base class
        // handling.
        if (appCode.equals("9006") || appCode.equals("900601")) {
            List<BColleagueSearch> bSearchList = data.records;
            //这个临时放所有返回的联系人

            for (int i = 0; i < bSearchList.size(); i++) {
                BColleagueInfo bInfo = new BColleagueInfo();
                bInfo.UserId = bSearchList.get(i).UserId;
                bInfo.UserName = bSearchList.get(i).UserName;
                // The department name is filled from AncestorName, the same field later sent to
                // the contact screen.
                bInfo.DepartmentName = bSearchList.get(i).AncestorName;
                bInfo.DepartmentID = bSearchList.get(i).DepartmentID;
                bInfo.MobilePhone = bSearchList.get(i).MobilePhone;
                bInfo.IsHidePhone = bSearchList.get(i).IsHidePhone;
                bInfo.PhotoUrl = bSearchList.get(i).PhotoUrl;
                bInfo.Account = bSearchList.get(i).Account;
                bInfoListAll.add(bInfo);
            }

            // The adapter receives the same check and sync list objects, so it can mark rows that
            // were already selected; update later passes the changed check list back in.
            listColleagueStructureAdapter = new ListColleagueStructureAdapter(SearchListActivity.this,
                    bInfoListAll,
                    bInfoListCheck,
                    SyncChecklist, Type);
            search_listView.setAdapter(listColleagueStructureAdapter);

            // An empty result list reveals the noneResult text.
            if (search_listView.getCount() == 0) {
                noneResult.setVisibility(View.VISIBLE);
            }

            // The listener is bound to this response's raw records, because the non-selection
            // branches read fields from them by position.
            listViewOnClick(bSearchList);
        }
    }

    private void listViewOnClick(final List<BColleagueSearch> bSearchList) {
        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int position,
                                    long arg3) {
                // In selection modes a tap toggles the row, using the row checkbox state and the
                // two lists.
                if (Type == 1||Type==2||Type==5) {
                    //循环去判断是否选择的是系统同步来的消息联系人
                    for (int j = 0; j < SyncChecklist.size(); j++) {
                        //判断下是否同步的联系人，是的话点击没反应，重新循环下一个。
                        if (bInfoListAll.get(position).UserId == SyncChecklist.get(j).UserId) {
                            // A contact already in SyncChecklist, matched by UserId, is locked, so
                            // the tap does nothing.
                            return;
                        }
                    }

                    if (Type == 1) {
                        //不选本人
                        if (bInfoListAll.get(position).UserId == LocalStoreSingleton.getInstance().getUserId()) {
                            // In mode 1 the logged-in user, as held by LocalStoreSingleton, can't
                            // be picked.
                            return;
                        }
                    }
                    //选择了，即不是点的本人，也不是同步的联系人的情况下
                    CheckBox checkboxTemp = view.findViewById(R.id.checkbox);
                    //判断checkbox是否选择
                    if (checkboxTemp.isChecked()) {
                        //如果checkbox已选择，则是取消选择操作
                        for (int j = 0; j < SyncChecklist.size(); j++) {
                            // A second guard compares Account values with the synced list before
                            // any deselection, so synced contacts stay selected.
                            if (bInfoListAll.get(position).Account.equals(SyncChecklist.get(j).Account)) {
                                return;
                            }
                        }

                        // Deselecting lowers the count and removes the check entries whose UserId
                        // matches.
                        picknum--;
                        for (int j = 0; j < bInfoListCheck.size(); j++) {
                            if (bInfoListAll.get(position).UserId == bInfoListCheck.get(j).UserId) {
                                bInfoListCheck.remove(j);
                            }

                        }
                    } else {
                        // The cap applies only outside mode 5: with picknum at 50 and Type 2 the
                        // pick is refused, while with Type 5 the count goes on to 51.
                        if(picknum == 50 && Type != 5){
                            showInfoMessage("单次最多添加50人");
                            return;
                        }
                        //否则，是选择操作
                        picknum++;
                        // The new row is added to the check list; the adapter re-renders its
                        // checkbox from the lists.
                        bInfoListCheck.add(bInfoListAll.get(position));
                    }
                    pick_num.setText(picknum + "人");
                    if(Type != 5){
                        pick_num_of_all.setText(picknum + "/50");
                    }

                    //这里才是去更新整个列表
                    listColleagueStructureAdapter.update(bInfoListAll, bInfoListCheck);
                    // Selection modes end here, so the save-and-open steps below never run for
                    // them.
                    return;
                }

                //Type 为 4 时点击无反应
                if(Type == 4){
                    return;
                }

                // Every other tap first stores the raw record as a common contact, passing along
                // the user-select flag.
                bllOff.saveCommonContactFromSearch(bSearchList.get(position), TaskUserSelect.isUserSelect);

                if(TaskUserSelect.isUserSelect){
                    // For a single-user pick, the flag is cleared so later searches send the
                    // colleague request again. The chosen id, name and department go into
                    // TaskUserSelect's static fields for the caller to read after result code 1.
                    TaskUserSelect.isUserSelect = false;
                    TaskUserSelect.UserIDsel = bSearchList.get(position).UserId;
                    TaskUserSelect.UserNamesel = bSearchList.get(position).UserName;
                    TaskUserSelect.DepartmentIDsel = bSearchList.get(position).DepartmentID;
                    setResult(1);
                    finish();
                    return;
                }

                // A contact with IsHidePhone equal to 1 can't be opened, so a toast replaces the
                // detail screen.
                if (bInfoListAll.get(position).IsHidePhone == 1) {
                    toastShow("您没有权限查看该同事信息", Toast.LENGTH_SHORT);
                    return;
                }

                // The detail screen gets its extras from the raw record at the tapped position.
                Intent intent = new Intent(SearchListActivity.this, ContactInfoActivity.class);
                intent.putExtra("UserId", bSearchList.get(position).UserId);
                intent.putExtra("BusinessName", bSearchList.get(position).BusinessName);
                intent.putExtra("AncestorName", bSearchList.get(position).AncestorName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // The listeners are set again on each resume, replacing the previous ones.
        super.onResume();
        //左边按钮  返回
        this.mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                // In selection modes, going back returns picknum and Checklist with result code 1,
                // so the caller can carry the picks over.
                if (Type == 1||Type==2||Type==5) {
                    Intent intent = new Intent();
                    intent.putExtra("picknum", picknum); // 将计算的值回传回去
                    intent.putExtra("Checklist", (Serializable) bInfoListCheck); // 将计算的值回传回去
                    setResult(1, intent);
                }
                finish();

            }
        });

        //点击确认返回
        confirm_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm acts only in modes 2 and 5 and returns Checklist with result code
                // 123456; in mode 1 the back button is the only way to return the picks.
                if(Type==2||Type==5)
                {
                    Intent intent = new Intent();
                    intent.putExtra("Checklist", (Serializable) bInfoListCheck); // 将计算的值回传回去
                    setResult(123456, intent);
                    finish();
                }
            }
        });

    }


}
