/*
 * Edits one of five lists of a family-relations declaration inside a host activity, with TYPE
 * choosing the list, its adapter and its save checks. setData and setEnable must be called before
 * the view is created, because onCreateView reads their fields only once. The matching list from
 * the shared FamilyDetailAll feeds a new adapter, and the add link puts a blank row on top.
 * Adapters for types 2, 4 and 5 get this fragment as listener; their getData calls open pickers
 * whose results return in onActivityResult, which finds the row through select and wAdapter.
 * Picking a colleague also requests account info, and onHttpSuccess uses it to fill that row's
 * in-group office fields. Saving checks each flagged row, then hands FamilyDetailAll back as the
 * activity result.
 */
package com.brirador.wygljava.fragment.familyRelationsReport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.FamilyReportInvestmentFamilyAdapter;
import com.brirador.wygljava.adapter.FamilyReportInvestmentMeAdapter;
import com.brirador.wygljava.adapter.FamilyReportJobCompeteAdapter;
import com.brirador.wygljava.adapter.FamilyReportJobFamilyAdapter;
import com.brirador.wygljava.adapter.FamilyReportJobMeAdapter;
import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountInfo;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailAll;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentFamilyE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentMeE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobCompeteE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobFamilyE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobMeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;

import java.util.ArrayList;

/**
 * 家属关系申报新增
 */

public class FamilyReportAddFragment extends BaseFragment implements FamilyReportAbout.DataListener {

    private LinearLayout lnlRootView;
    private HomeTitleBar titleBar;
    private FullSizeListView lv_data;
    private TextView tv_add;
    // 投资申报(本人)adapter
    private FamilyReportInvestmentMeAdapter familyReportInvestmentMeAdapter;
    // 投资申报(亲属)adapter
    private FamilyReportInvestmentFamilyAdapter familyReportInvestmentFamilyAdapter;
    // 集团外任职申报(本人)adapter
    private FamilyReportJobMeAdapter familyReportJobMeAdapter;
    // 集团内任职申报(亲属)adapter
    private FamilyReportJobFamilyAdapter familyReportJobFamilyAdapter;
    // 集团外任职申报(亲属)adapter
    private FamilyReportJobCompeteAdapter familyReportJobCompeteAdapter;

    //投资Me返回数据
    private ArrayList<FamilyDetailInvestmentMeE> investmentMeEs = new ArrayList<>();
    //投资Family返回数据
    private ArrayList<FamilyDetailInvestmentFamilyE> investmentFamilyEs = new ArrayList<>();
    //任职Me返回数据
    private ArrayList<FamilyDetailJobMeE> jobMeEs = new ArrayList<>();
    //任职Family返回数据
    private ArrayList<FamilyDetailJobFamilyE> jobFamilyEs = new ArrayList<>();
    //集团外任职(亲属)返回数据
    private ArrayList<FamilyDetailJobCompeteE> jobCompeteEs = new ArrayList<>();

    //用于传值使
    private FamilyDetailAll familyDetailAll = new FamilyDetailAll();
    // 1 新增或编辑（有按钮）  其他 查看（无按钮）
    private int ISNEEDSAVE = 1;
    // 1 投资申报（本人） 2  投资申报（亲属）3 集团外任职申报(本人)  4 集团内任职申报(亲属) 5 集团外任职申报(亲属)
    private int TYPE = 1;
    /**
     * When false, initView gives the root layout a do-nothing click listener. It is read only
     * there, so it must be set before the view is created.
     */
    private boolean isEnable = true;
    // 预览模式
    private boolean isPreview;

    /**
     * Request code for the relation picker. Its result is accepted only with the picker's result
     * code 1000.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Request code for the relation-detail picker, also accepted only with result code 1000.
     */
    private final int PICK_REQUEST_CODE = 2;
    /**
     * Request code for the colleague picker, accepted only on RESULT_OK.
     */
    private final int SELECT_USER = 11;
    /**
     * Row index of the last row that asked for a picker. onActivityResult and onHttpSuccess write
     * into this row of the list that wAdapter names.
     */
    private int select = 0;
    /**
     * List that the last picker belongs to, as passed to getData: 1 is investment family, 2 is
     * in-group job family, 3 is out-of-group job family.
     */
    private int wAdapter = 1;

    /**
     * Replaces the whole FamilyDetailAll reference. When one of its lists is non-empty, initData
     * makes the matching field point at that same list object. Call this before the view is
     * created, because initData reads these values once.
     */
    public void setData(int ISNEEDSAVE, int type, FamilyDetailAll familyDetailAll, boolean isPreview) {
        this.ISNEEDSAVE = ISNEEDSAVE;
        this.TYPE = type;
        this.familyDetailAll = familyDetailAll;
        this.isPreview = isPreview;
    }

    /**
     * Read only in initView, so a change after the view exists has no effect.
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_familyreport_add, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // The title bar is looked up in the host activity, not in this fragment's layout, so it is
        // null when the activity has none. Every later use checks for null.
        titleBar = (HomeTitleBar) getActivity().findViewById(R.id.hometitle);
        lv_data = (FullSizeListView) view.findViewById(R.id.lv_data);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_animation);
        // Each list row animates in, and each one starts after half of the previous row's
        // animation duration.
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.5f);
        lv_data.setLayoutAnimation(controller);

        lnlRootView = (LinearLayout) view.findViewById(R.id.lnlRootView);
        //不可编辑 整个布局不可点击
        if (!isEnable) {
            // The empty listener makes the root clickable, so taps on its own area are consumed.
            // Child views still receive their own taps.
            lnlRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * Sets the title-bar buttons and the add link from ISNEEDSAVE, wires the save action, then
     * binds the list for TYPE to a new adapter.
     */
    private void initData() {
        if (titleBar != null) {
            titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        }

        // Only mode 1 shows the save button and the add link. Any other value gives a read-only
        // screen.
        if (ISNEEDSAVE == 1) {
            if (titleBar != null) {
                titleBar.setRightBtnVisibleBC(View.VISIBLE);
            }
            tv_add.setVisibility(View.VISIBLE);
        } else {
            if (titleBar != null) {
                titleBar.setRightBtnVisibleBC(View.GONE);
            }
            tv_add.setVisibility(View.GONE);
        }

        if (titleBar != null) {
            titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
                @Override
                public void onAction() {
                    // Only the branch matching TYPE runs, so only the adapter created for that
                    // type is used. Each branch takes the adapter's current list and checks rows
                    // in order. It stops at the first missing field and reports a 1-based row
                    // number: a blank company name in the second row gives 第2项. Rows are checked
                    // only when their flag equals 1.
                    if (TYPE == 1) {
                        investmentMeEs = familyReportInvestmentMeAdapter.getList();
                        for (int i = 0; i < investmentMeEs.size(); i++) {
                            FamilyDetailInvestmentMeE familyDetailInvestmentMeE = investmentMeEs.get(i);
                            // A row with the flag at any other value passes with whatever it
                            // holds.
                            if (familyDetailInvestmentMeE.IsOutInvest == 1) {
                                if (familyDetailInvestmentMeE.InvestCompanyName == null || familyDetailInvestmentMeE.InvestCompanyName.equals("")) {
                                    toastShow("请填写本人投资申报" + "第" + (i + 1) + "项中的投资公司名称", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        }
                        // The list is stored only after every row has passed.
                        familyDetailAll.personalInvestList = investmentMeEs;
                    }
                    if (TYPE == 2) {
                        investmentFamilyEs = familyReportInvestmentFamilyAdapter.getList();
                        for (int i = 0; i < investmentFamilyEs.size(); i++) {
                            FamilyDetailInvestmentFamilyE familyDetailInvestmentFamilyE = investmentFamilyEs.get(i);
                            if (familyDetailInvestmentFamilyE.FamilyIsOutInvest == 1) {
                                if (familyDetailInvestmentFamilyE.FamilyInvestCompanyName == null || familyDetailInvestmentFamilyE.FamilyInvestCompanyName.equals("")) {
                                    toastShow("请填写亲属投资申报" + "第" + (i + 1) + "项中的投资公司名称", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailInvestmentFamilyE.FamilyName == null || familyDetailInvestmentFamilyE.FamilyName.equals("")) {
                                    toastShow("请填写亲属投资申报" + "第" + (i + 1) + "项中的亲属姓名", Toast.LENGTH_LONG);
                                    return;
                                }
                                // -1 marks a relation that is not yet chosen. onActivityResult
                                // replaces it with the picker's parsed value.
                                if (familyDetailInvestmentFamilyE.FamilyRelations == -1) {
                                    toastShow("请选择亲属投资申报" + "第" + (i + 1) + "项中的亲属关系", Toast.LENGTH_LONG);
                                    return;
                                }
                                // onActivityResult resets the detail to -1 each time the relation
                                // changes, so a new relation forces a new detail choice here.
                                if (familyDetailInvestmentFamilyE.FamilyRelationDetails == -1) {
                                    toastShow("请选择亲属投资申报" + "第" + (i + 1) + "项中的关系细项", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        }
                        familyDetailAll.familyInvestList = investmentFamilyEs;
                    }
                    if (TYPE == 3) {
                        jobMeEs = familyReportJobMeAdapter.getList();
                        for (int i = 0; i < jobMeEs.size(); i++) {
                            FamilyDetailJobMeE familyDetailJobMeE = jobMeEs.get(i);
                            if (familyDetailJobMeE.IsOutOffice == 1) {
                                if (familyDetailJobMeE.PersonalOutCompanyName == null || familyDetailJobMeE.PersonalOutCompanyName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (本人)" + "第" + (i + 1) + "项中的本人在外任职公司名称", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobMeE.PersonalOutDepartmentName == null || familyDetailJobMeE.PersonalOutDepartmentName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (本人)" + "第" + (i + 1) + "项中的本人在外任职部门名称", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobMeE.PersonalOutPostName == null || familyDetailJobMeE.PersonalOutPostName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (本人)" + "第" + (i + 1) + "项中的本人在外任职职务名称", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        }
                        familyDetailAll.personalOutOfficeList = jobMeEs;
                    }
                    if (TYPE == 4) {
                        jobFamilyEs = familyReportJobFamilyAdapter.getList();
                        for (int i = 0; i < jobFamilyEs.size(); i++) {
                            FamilyDetailJobFamilyE familyDetailJobFamilyE = jobFamilyEs.get(i);
                            if (familyDetailJobFamilyE.FamilyIsInOffice == 1) {
                                // The name alone is not enough. FamilyUserID 0 means no colleague
                                // was picked, and it is also the value stored when the picker
                                // returns no UserID.
                                if (familyDetailJobFamilyE.FamilyName == null || familyDetailJobFamilyE.FamilyName.equals("") || familyDetailJobFamilyE.FamilyUserID == 0) {
                                    toastShow("请选择集团内任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属姓名", Toast.LENGTH_LONG);
                                    return;
                                }
                                // onHttpSuccess fills this field and the next three from the
                                // picked colleague's account record.
                                if (familyDetailJobFamilyE.FamilyInOfficeCompany == null || familyDetailJobFamilyE.FamilyInOfficeCompany.equals("")) {
                                    toastShow("请选择集团内任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团内公司", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobFamilyE.FamilyInOfficeDepartment == null || familyDetailJobFamilyE.FamilyInOfficeDepartment.equals("")) {
                                    toastShow("请选择集团内任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团内部门", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobFamilyE.FamilyInOfficePost == null || familyDetailJobFamilyE.FamilyInOfficePost.equals("")) {
                                    toastShow("请选择集团内任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团内职位", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobFamilyE.FamilyInOfficeLeve == null || familyDetailJobFamilyE.FamilyInOfficeLeve.equals("")) {
                                    toastShow("请选择集团内任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团内级别", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobFamilyE.FamilyRelations == -1) {
                                    toastShow("请选择集团内任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属关系", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobFamilyE.FamilyRelationDetails == -1) {
                                    toastShow("请选择集团内任职情况申报 (亲属)" + "第" + (i + 1) + "项中的关系细项", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        }
                        familyDetailAll.familyInOfficeList = jobFamilyEs;
                    }
                    if (TYPE == 5) {
                        jobCompeteEs = familyReportJobCompeteAdapter.getList();
                        for (int i = 0; i < jobCompeteEs.size(); i++) {
                            FamilyDetailJobCompeteE familyDetailJobCompeteE = jobCompeteEs.get(i);
                            // Seven fields are checked in the order shown, and only the first
                            // missing one is reported.
                            if (familyDetailJobCompeteE.familyIsOutOffice == 1) {
                                if (familyDetailJobCompeteE.FamilyOutOfficeCompanyName == null || familyDetailJobCompeteE.FamilyOutOfficeCompanyName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团外公司", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobCompeteE.FamilyOutOfficeDepartmentName == null || familyDetailJobCompeteE.FamilyOutOfficeDepartmentName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团外部门", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobCompeteE.FamilyOutOfficePostName == null || familyDetailJobCompeteE.FamilyOutOfficePostName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团外职位", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobCompeteE.FamilyOutOfficeLeveName == null || familyDetailJobCompeteE.FamilyOutOfficeLeveName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属集团外级别", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobCompeteE.FamilyName == null || familyDetailJobCompeteE.FamilyName.equals("")) {
                                    toastShow("请填写集团外任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属姓名", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobCompeteE.FamilyRelations == -1) {
                                    toastShow("请选择集团外任职情况申报 (亲属)" + "第" + (i + 1) + "项中的亲属关系", Toast.LENGTH_LONG);
                                    return;
                                }
                                if (familyDetailJobCompeteE.FamilyRelationDetails == -1) {
                                    toastShow("请选择集团外任职情况申报 (亲属)" + "第" + (i + 1) + "项中的关系细项", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        }
                        familyDetailAll.familyOutOfficeList = jobCompeteEs;
                    }

                    // The host activity receives the whole FamilyDetailAll under "DATA" and is
                    // then finished. The lists of the other types stay as they came in through
                    // setData.
                    Intent intent = new Intent();
                    intent.putExtra("DATA", familyDetailAll);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }

        // For each TYPE, a non-empty incoming list becomes the field's list by reference. An empty
        // or null one leaves the field's own empty list and shows 没有相关数据, except in preview. Types
        // 2, 4 and 5 pass this fragment as listener so their rows can open pickers through
        // getData. A TYPE outside 1 to 5 creates no adapter.
        switch (TYPE) {
            case 1:
                if (familyDetailAll.personalInvestList != null && !familyDetailAll.personalInvestList.isEmpty()) {
                    investmentMeEs = familyDetailAll.personalInvestList;
                } else {
                    if(!isPreview) {
                        toastShow("没有相关数据", Toast.LENGTH_LONG);
                    }
                }
                familyReportInvestmentMeAdapter = new FamilyReportInvestmentMeAdapter(getActivity(), investmentMeEs, isPreview);
                lv_data.setAdapter(familyReportInvestmentMeAdapter);
                break;
            case 2:
                if (familyDetailAll.familyInvestList != null && !familyDetailAll.familyInvestList.isEmpty()) {
                    investmentFamilyEs = familyDetailAll.familyInvestList;
                } else {
                    if(!isPreview) {
                        toastShow("没有相关数据", Toast.LENGTH_LONG);
                    }
                }
                familyReportInvestmentFamilyAdapter = new FamilyReportInvestmentFamilyAdapter(getActivity(), investmentFamilyEs, this, isPreview);
                lv_data.setAdapter(familyReportInvestmentFamilyAdapter);
                break;
            case 3:
                if (familyDetailAll.personalOutOfficeList != null && !familyDetailAll.personalOutOfficeList.isEmpty()) {
                    jobMeEs = familyDetailAll.personalOutOfficeList;
                } else {
                    if(!isPreview) {
                        toastShow("没有相关数据", Toast.LENGTH_LONG);
                    }
                }
                familyReportJobMeAdapter = new FamilyReportJobMeAdapter(getActivity(), jobMeEs, isPreview);
                lv_data.setAdapter(familyReportJobMeAdapter);
                break;
            case 4:
                if (familyDetailAll.familyInOfficeList != null && !familyDetailAll.familyInOfficeList.isEmpty()) {
                    jobFamilyEs = familyDetailAll.familyInOfficeList;
                } else {
                    if(!isPreview){
                        toastShow("没有相关数据", Toast.LENGTH_LONG);
                    }
                }
                familyReportJobFamilyAdapter = new FamilyReportJobFamilyAdapter(getActivity(), jobFamilyEs, this, isPreview);
                lv_data.setAdapter(familyReportJobFamilyAdapter);
                break;
            case 5:
                if (familyDetailAll.familyOutOfficeList != null && !familyDetailAll.familyOutOfficeList.isEmpty()) {
                    jobCompeteEs = familyDetailAll.familyOutOfficeList;
                } else {
                    if(!isPreview) {
                        toastShow("没有相关数据", Toast.LENGTH_LONG);
                    }
                }
                familyReportJobCompeteAdapter = new FamilyReportJobCompeteAdapter(getActivity(), jobCompeteEs, this, isPreview);
                lv_data.setAdapter(familyReportJobCompeteAdapter);
                break;
        }


    }

    /**
     * The add listener is set on every resume and replaces the previous one.
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (TYPE) {
                    case 1:
                        // A blank row goes to index 0, so existing rows move down one place, and
                        // the row numbers in save messages follow the displayed order. Type 1
                        // hands the list to the adapter's update. The other types only call
                        // notifyDataSetChanged, so their new row appears only if the adapter reads
                        // this same list.
                        investmentMeEs.add(0, new FamilyDetailInvestmentMeE());
                        familyReportInvestmentMeAdapter.update(investmentMeEs);
                        break;
                    case 2:
                        investmentFamilyEs.add(0, new FamilyDetailInvestmentFamilyE());
                        familyReportInvestmentFamilyAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        jobMeEs.add(0, new FamilyDetailJobMeE());
                        familyReportJobMeAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        jobFamilyEs.add(0, new FamilyDetailJobFamilyE());
                        familyReportJobFamilyAdapter.notifyDataSetChanged();
                        break;
                    case 5:
                        jobCompeteEs.add(0, new FamilyDetailJobCompeteE());
                        familyReportJobCompeteAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void getData(int pos, int type, int whichAdapter) {
        String nameId = null;
        String name = null;
        select = pos;
        wAdapter = whichAdapter;
        if (whichAdapter == 1) {
            investmentFamilyEs = familyReportInvestmentFamilyAdapter.getList();
            // nameId holds the row's chosen relation name, which decides which detail list is
            // offered. name is the value currently shown for the field being picked.
            nameId = investmentFamilyEs.get(pos).FamilyRelationsName;
            if (type == 1) {
                name = investmentFamilyEs.get(pos).FamilyRelationsName;
            } else {
                name = investmentFamilyEs.get(pos).FamilyRelationDetailsName;
            }
        }

        if (whichAdapter == 2) {
            jobFamilyEs = familyReportJobFamilyAdapter.getList();
            nameId = jobFamilyEs.get(pos).FamilyRelationsName;
            if (type == 1) {
                name = jobFamilyEs.get(pos).FamilyRelationsName;
            } else if (type == 2) {
                name = jobFamilyEs.get(pos).FamilyRelationDetailsName;
            } else {
                // Colleague picking skips the parameter picker, and its result arrives under
                // SELECT_USER.
                Intent intent = new Intent(getActivity(), TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_USER);
                return;
            }
        }

        if (whichAdapter == 3) {
            jobCompeteEs = familyReportJobCompeteAdapter.getList();
            nameId = jobCompeteEs.get(pos).FamilyRelationsName;
            if (type == 1) {
                name = jobCompeteEs.get(pos).FamilyRelationsName;
            } else {
                name = jobCompeteEs.get(pos).FamilyRelationDetailsName;
            }
        }

        String ParamTypeID;
        //1.选择亲属关系 其他.选择关系细项，ParamTypeID由已选亲属关系决定
        if (type == 1) {
            ParamTypeID = "10110001";
        } else {
            // A detail list depends on the relation, so with no relation chosen the picker is not
            // opened. For example, a row whose relation is 旁系亲属 opens the detail picker with
            // ParamTypeID 10110004. A relation name not in the switch falls back to 10110001, the
            // same ID used for the relation list itself.
            if (nameId == null || "".equals(nameId)) {
                toastShow("请先选择亲属关系，再选择细项", Toast.LENGTH_LONG);
                return;
            } else {
                switch (nameId) {
                    case "直系亲属":
                        ParamTypeID = "10110002";
                        break;
                    case "直系姻亲":
                        ParamTypeID = "10110003";
                        break;
                    case "旁系亲属":
                        ParamTypeID = "10110004";
                        break;
                    case "配偶旁系亲属":
                        ParamTypeID = "10110005";
                        break;
                    case "旁系姻亲":
                        ParamTypeID = "10110006";
                        break;
                    default:
                        ParamTypeID = "10110001";
                        break;
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ParamTypeSelActivity.class);
        intent.putExtra("exitAnim", R.anim.basic_push_right_out);
        // oldDetail is sent only when the row already has a value for this field.
        if (name != null) {
            intent.putExtra("oldDetail", name);
        }
        intent.putExtra("title", "业务类型");
        intent.putExtra("isRadio", true);
        intent.putExtra("appCode", "9904");

        // Both branches send the same extra. Only the request code differs, and it tells
        // onActivityResult whether a relation or a detail came back.
        if(type == 1){
            intent.putExtra("ParamTypeID", "" + ParamTypeID);
            startActivityForResult(intent, REQUEST_CODE);
        }else{
            intent.putExtra("ParamTypeID", "" + ParamTypeID);
            startActivityForResult(intent, PICK_REQUEST_CODE);
        }
        // Runs after the launch to set the enter and exit animations for the switch to the picker.
        getActivity().overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
    }

    /**
     * Shows the loading indicator and sends an account-info request for userId through mHttpTask.
     * Replies with url "9007" are handled in onHttpSuccess.
     */
    private void runRunnable(int userId) {
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean<BAccountInfo>();
        baseRequestBean.t = new BAccountInfo();
        // The raw BaseRequestBean needs this cast to reach getReqData on t.
        baseRequestBean.Data = ((BAccountInfo) baseRequestBean.t).getReqData(userId);
        mHttpTask.doRequest(baseRequestBean, false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String url) {
        super.onHttpSuccess(data, url);
        if (url.equals("9007")) {
            BAccountInfo record = (BAccountInfo) data.record;
            if (record != null) {
                jobFamilyEs.get(select).FamilyInOfficeCompany = record.OwnerCompanyName;
                jobFamilyEs.get(select).FamilyInOfficeDepartment = record.DepartmentName;
                jobFamilyEs.get(select).FamilyInOfficePost = record.BusinessName;
                jobFamilyEs.get(select).FamilyInOfficeLeve = record.BusinessLevelName;
                familyReportJobFamilyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_USER && resultCode == Activity.RESULT_OK) {
            // UserID defaults to 0 when absent, and the type 4 save check rejects 0. The row shows
            // the name at once, then runRunnable fetches the rest of the colleague's details.
            int UserID = data.getIntExtra("UserID", 0);
            String UserName = data.getStringExtra("UserName");
            jobFamilyEs.get(select).FamilyUserID = UserID;
            jobFamilyEs.get(select).FamilyName = UserName;
            familyReportJobFamilyAdapter.notifyDataSetChanged();
            runRunnable(UserID);
        }
        // Here 1000 is the picker's success code, not RESULT_OK. ParamValue goes through
        // Integer.parseInt, so a non-numeric value throws NumberFormatException.
        if (requestCode == REQUEST_CODE && resultCode == 1000) {
            String paramValue = data.getStringExtra("ParamValue");
            String paramValueName = data.getStringExtra("ParamValueName");

            // A wAdapter outside 1 to 3 matches no case, so the result is dropped.
            switch (wAdapter) {
                case 1:
                    investmentFamilyEs.get(select).FamilyRelationsName = paramValueName;
                    investmentFamilyEs.get(select).FamilyRelations = Integer.parseInt(paramValue);
                    // A new relation clears the detail to "" and -1 because the old detail may not
                    // belong to the new relation's list. The save checks then ask for a detail
                    // again.
                    investmentFamilyEs.get(select).FamilyRelationDetailsName = "";
                    investmentFamilyEs.get(select).FamilyRelationDetails = -1;
                    familyReportInvestmentFamilyAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    jobFamilyEs.get(select).FamilyRelationsName = paramValueName;
                    jobFamilyEs.get(select).FamilyRelations = Integer.parseInt(paramValue);
                    jobFamilyEs.get(select).FamilyRelationDetailsName = "";
                    jobFamilyEs.get(select).FamilyRelationDetails = -1;
                    familyReportJobFamilyAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    jobCompeteEs.get(select).FamilyRelationsName = paramValueName;
                    jobCompeteEs.get(select).FamilyRelations = Integer.parseInt(paramValue);
                    jobCompeteEs.get(select).FamilyRelationDetailsName = "";
                    jobCompeteEs.get(select).FamilyRelationDetails = -1;
                    familyReportJobCompeteAdapter.notifyDataSetChanged();
                    break;
            }
        }

        // Only the detail name and id change here, and the relation stays as it was.
        if (requestCode == PICK_REQUEST_CODE && resultCode == 1000) {
            String paramValue = data.getStringExtra("ParamValue");
            String paramValueName = data.getStringExtra("ParamValueName");

            switch (wAdapter) {
                case 1:
                    investmentFamilyEs.get(select).FamilyRelationDetailsName = paramValueName;
                    investmentFamilyEs.get(select).FamilyRelationDetails = Integer.parseInt(paramValue);
                    familyReportInvestmentFamilyAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    jobFamilyEs.get(select).FamilyRelationDetailsName = paramValueName;
                    jobFamilyEs.get(select).FamilyRelationDetails = Integer.parseInt(paramValue);
                    familyReportJobFamilyAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    jobCompeteEs.get(select).FamilyRelationDetailsName = paramValueName;
                    jobCompeteEs.get(select).FamilyRelationDetails = Integer.parseInt(paramValue);
                    familyReportJobCompeteAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }
}
