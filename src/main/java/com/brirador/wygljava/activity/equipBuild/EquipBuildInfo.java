/*
 * Shows one building's details in a five-page ViewPager of basic info, repair, maintenance,
 * inspection and documents, with a sliding cursor under the tabs. onCreate builds the pages and
 * then fires two HTTP requests through mHttpTask. Both responses come back through onHttpSuccess,
 * which tells them apart by appCode: the equipment-info response fills eiE and is bound by
 * bindInfo, and the document response refills mListDoc for its adapter. offSet, bmWidth and
 * currentItem are shared by initCursor and the page-change listener to place and animate the
 * cursor.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.EquipDocBean;
import com.brirador.wygljava.agent.data.entity.equip.MaintainFaultE;
import com.brirador.wygljava.agent.data.entity.equipBuild.EquipInfoE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 建筑信息
 */
public class EquipBuildInfo extends BaseActivity {

    /**
     * Shared by every response handled in onHttpSuccess. When none of its status branches match,
     * the code and summary left by an earlier response stay in effect.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Starts as an empty EquipInfoE from onCreate and is replaced by the parsed record in
     * onHttpSuccess. Until that response arrives, the report button passes the empty instance.
     */
    private EquipInfoE eiE;

    /**
     * Left margin of the cursor inside one tab slot. One slot spans offSet * 2 + bmWidth pixels,
     * which is the step the cursor animation moves per page.
     */
    private int offSet;// 横线的偏移量
    /**
     * Index of the page the cursor currently sits under; used as the start point of the next
     * cursor animation.
     */
    private int currentItem;// 当前页面
    private Bitmap cursor;// 透明动画横线图片

    private LinearLayout lnlTopBack;// 返回按钮
    private TextView txvTopTitle;// 标题
    private TextView txvBasic;// 建筑基本信息
    private TextView txvMaintain;// 维保
    private TextView txvInspect;// 巡检
    private TextView txvRepair;// 报修
    private ListView lsvInspect;// 巡检信息列表
    private ListView lsvMaintainFault;// 报修信息列表

    private TextView txvEquipCode;//建筑编码
    private TextView txvEquipName;//建筑名称
    private TextView txvStatusName;//状态
    private TextView txvAncestorName;//区域
    private TextView txvLocation;//位置
    private TextView txvIncumbentName;//责任人
    private TextView txvSpecifications;//规格
    private TextView txvDepict;//建筑描述
    private TextView txvMadeCompany;//制造商

    private TextView txvQualityDate;//质保日期
    private TextView txvMaintainCyale;//维保周期
    private TextView txvSpecifiedVoltage;//规定电压
    private TextView txvSpecifiedCurrent;//规定电流
    private TextView txvFrequency;//频率
    private TextView txvPower;//功率
    private TextView txvRuntime;//运行时间
    private TextView txvTotalPower;//额定功率
    private TextView txvDoupCompanyName;//维保公司
    private TextView txvDoupBeginEndDate;//维保日期

    private TextView txvLinkName;//联系人
    private TextView txvLinkTel;//联系电话

    private ImageView imvCursor;// 动画图片
    private ViewPager viewPager;// 页卡内容
    private Animation animation;
    private int bmWidth;// 横线图片宽度
    private TextView txvNoInspect;
    private TextView txvAnnualDate;//生产日期
    private TextView txvNoMaintainFault;
    private TextView txvNoMaintain;
    private ListView lsvMaintain;
    private TextView equipDoc;
    private SimpleListAdapter<EquipDocBean> mEquipDocAdapter;
    private List<EquipDocBean> mListDoc;
    private ListView listViewDoc;
    private TextView tvEmptyDoc;

    /**
     * Request code for the report-service screen started from the title menu, matched in
     * onActivityResult.
     */
    private static final int RESULT_REPORT_SERVICE_SUCCESS = 100;
    /**
     * Only looked up when the package check in initView passes, so it stays null otherwise;
     * bindInfo null-checks it for that reason.
     */
    private View tvTitleRightMenu;

    /**
     * The document list is created here so it exists before initView hands it to mEquipDocAdapter.
     */
    public EquipBuildInfo() {
        mListDoc = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.a_equip_build_info);
        // eiE is given a non-null instance before initView, because the title-menu listener
        // serializes it.
        eiE = new EquipInfoE();
        // Views are built before the requests go out, so the adapters and text views exist when
        // onHttpSuccess binds the results.
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("建筑信息");
        equipDoc = (TextView) findViewById(R.id.tv_equip_doc);
        txvBasic = (TextView) findViewById(R.id.txvBasic);
        txvMaintain = (TextView) findViewById(R.id.txvMaintain);
        txvInspect = (TextView) findViewById(R.id.txvInspect);
        txvRepair = (TextView) findViewById(R.id.txvRepair);
        // Pager and cursor must be looked up before the adapter is set and initCursor runs.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imvCursor = (ImageView) findViewById(R.id.imvCursor);


        //关联pager页面
        LayoutInflater mInflater = this.getLayoutInflater();
        List<View> mListViews = new ArrayList<View>();
        View viewBasic = mInflater.inflate(R.layout.basic_viewpager_build_info_1, null);
        View viewMaintain = mInflater.inflate(R.layout.basic_viewpager_equip_info_2, null);
        View viewInspect = mInflater.inflate(R.layout.basic_viewpager_equip_info_3, null);
        View viewRepair = mInflater.inflate(R.layout.basic_viewpager_equip_info_4, null);
        View viewDoc = mInflater.inflate(R.layout.basic_viewpager_equip_info_5, null);
        // The add order fixes the page indexes: basic 0, repair 1, maintenance 2, inspection 3,
        // documents 4. The tab listeners in onResume use these indexes, so a change here must be
        // matched there.
        mListViews.add(viewBasic);
        mListViews.add(viewRepair);
        mListViews.add(viewMaintain);
        mListViews.add(viewInspect);
        mListViews.add(viewDoc);
        EquipPagerAdapter adapter = new EquipPagerAdapter(mListViews);
        viewPager.setAdapter(adapter);
        //初始化游标
        initCursor(adapter.getCount());
        // These fields sit inside the inflated page views rather than the activity layout, so they
        // are looked up on viewBasic and its sibling views.
        txvEquipCode = (TextView) viewBasic.findViewById(R.id.txvEquipCode);
        txvEquipName = (TextView) viewBasic.findViewById(R.id.txvEquipName);
        txvStatusName = (TextView) viewBasic.findViewById(R.id.txvStatusName);
        txvAncestorName = (TextView) viewBasic.findViewById(R.id.txvAncestorName);
        txvLocation = (TextView) viewBasic.findViewById(R.id.txvLocation);
        txvIncumbentName = (TextView) viewBasic.findViewById(R.id.txvIncumbentName);
        txvSpecifications = (TextView) viewBasic.findViewById(R.id.txvSpecifications);
        txvDepict = (TextView) viewBasic.findViewById(R.id.txvDepict);
        txvMadeCompany = (TextView) viewBasic.findViewById(R.id.txvMadeCompany);

        txvAnnualDate = (TextView) viewBasic.findViewById(R.id.txvAnnualDate);//生产日期
        txvQualityDate = (TextView) viewBasic.findViewById(R.id.txvQualityDate);//质保日期
        txvMaintainCyale = (TextView) viewBasic.findViewById(R.id.txvMaintainCyale);//维保周期
        txvSpecifiedVoltage = (TextView) viewBasic.findViewById(R.id.txvSpecifiedVoltage);//规定电压
        txvSpecifiedCurrent = (TextView) viewBasic.findViewById(R.id.txvSpecifiedCurrent);//规定电流
        txvFrequency = (TextView) viewBasic.findViewById(R.id.txvFrequency);//频率
        txvPower = (TextView) viewBasic.findViewById(R.id.txvPower);//功率
        txvRuntime = (TextView) viewBasic.findViewById(R.id.txvRuntime);//运行时间
        txvTotalPower = (TextView) viewBasic.findViewById(R.id.txvTotalPower);//额定功率
        txvDoupCompanyName = (TextView) viewBasic.findViewById(R.id.txvDoupCompanyName);//维保公司
        txvDoupBeginEndDate = (TextView) viewBasic.findViewById(R.id.txvDoupBeginEndDate);//维保日期
        txvLinkName = (TextView) viewBasic.findViewById(R.id.txvLinkName);//联系人
        txvLinkTel = (TextView) viewBasic.findViewById(R.id.txvLinkTel);//联系电话

        lsvMaintain = (ListView) viewMaintain.findViewById(R.id.lsvMaintain);//维保列表
        txvNoMaintain = (TextView) viewMaintain.findViewById(R.id.txvNoMaintain);

        lsvInspect = (ListView) viewInspect.findViewById(R.id.lsvInspect);//巡检列表
        txvNoInspect = (TextView) viewInspect.findViewById(R.id.txvNoInspect);

        lsvMaintainFault = (ListView) viewRepair.findViewById(R.id.lsvMaintainFault);//报修列表
        txvNoMaintainFault = (TextView) viewRepair.findViewById(R.id.txvNoMaintainFault);

        listViewDoc = (ListView) viewDoc.findViewById(R.id.list_view_doc);
        tvEmptyDoc = (TextView) viewDoc.findViewById(R.id.tv_empty_doc);
        // Shows tvEmptyDoc while the document list is empty, including before the document
        // response arrives.
        listViewDoc.setEmptyView(tvEmptyDoc);
        // Wraps mListDoc directly, so onHttpSuccess refills that same list and notifies the
        // adapter instead of building a new one.
        mEquipDocAdapter = new SimpleListAdapter<EquipDocBean>(mContext, mListDoc, R.layout.adapter_equip_doc) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder holder, EquipDocBean o, int position) {
                holder.setText(R.id.tv_equip_doc, o.Title);
            }
        };
        listViewDoc.setAdapter(mEquipDocAdapter);
        listViewDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the read-only document URL from the server root, the clicked document's
                // KnowledgeID, the user's ext ID and the session token.
                StringBuffer sb = new StringBuffer();
                sb.append(LocalStoreSingleton.Server_ROOT).append("/Mobile/KnowledgeReadOnly.aspx?");
                sb.append("id=");
                sb.append(mListDoc.get(position).KnowledgeID);
                sb.append("&NWExID=");
                sb.append(LocalStoreSingleton.getInstance().getExtID());
                // Records the length before the session part, so the log line can cut the URL off
                // exactly at that point.
                int sessionStart = sb.length();
                sb.append("&session=");
                sb.append(LocalStoreSingleton.getInstance().getUserToken());
                MenuE menuE = new MenuE();
                menuE.WebURL = sb.toString();
                // 日志中不输出会话令牌
                Log.e("TAG", "-->"+sb.substring(0, sessionStart));
                // The URL goes to the web-view screen through a MenuE whose only field set here is
                // WebURL.
                Intent intent = MenuUtils.GetWebviewIntent(mContext, menuE);
                startActivity(intent);
            }
        });
        // The report button in the title bar is shown and wired only when this package check
        // returns false.
        if (!GlobalApplication.getInstance().isPackageHengDa(mContext)){
            tvTitleRightMenu = findViewById(R.id.tv_title_right_menu);
            tvTitleRightMenu.setVisibility(View.VISIBLE);
            tvTitleRightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the service-add screen with the current building as a serializable
                    // extra and FlowStyleID "w". It is started for a result so a successful report
                    // can hide the button.
                    Intent it = new Intent(mContext, ServiceAddFlowstyleW.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_build_repair", eiE);
                    it.putExtras(bundle);
                    it.putExtra("FlowStyleID","w");
                    startActivityForResult(it, RESULT_REPORT_SERVICE_SUCCESS);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request is only started from the title-menu listener, which runs only after
        // tvTitleRightMenu has been set. A successful report hides the button, so the same
        // building is not reported twice from this screen.
        if (requestCode == RESULT_REPORT_SERVICE_SUCCESS && resultCode == RESULT_OK) {
            tvTitleRightMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Centers the cursor bitmap in the first of count equal tab slots. Example: screen width 1080,
     * bitmap width 100, count 5 gives offSet = (1080 - 500) / 10 = 58 and a slot width of 58 * 2 +
     * 100 = 216, which is 1080 / 5.
     */
    private void initCursor(int count) {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor4);
        bmWidth = cursor.getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        // Integer division drops the remainder, so the slots can be a few pixels narrower in total
        // than the screen width.
        offSet = (screenW - bmWidth * count) / (count * 2);
        // Sets the start position as a persistent translation. The TranslateAnimation in
        // onPageSelected moves relative to it, so the animated positions add onto this margin.
        imvCursor.setTranslationX(offSet);
    }

    private void initData() {
        // Falls back to 0 when the caller passed no EquipID; that id is then sent to both requests
        // unchanged.
        long equipId = getIntent().getLongExtra("EquipID", 0);
        runRunnable(equipId);
        // The second request goes out right after the first, without waiting for it. Both results
        // are handled by onHttpSuccess.
        runGetEquipDoc(equipId);
    }

    private void runRunnable(long EquipID) {
        // The loading indicator is shown only for the info request; the document request is sent
        // without one.
        showLoadingMessage();
        BaseRequestBean br = new BaseRequestBean<>();
        B_InspectTask b_inspectTask = new B_InspectTask();
        br.t = b_inspectTask;
        // Data is filled by B_InspectTask for the given id; t carries the same task object
        // alongside it.
        br.Data = b_inspectTask.getEquipInfo(EquipID);
        mHttpTask.doRequest(br);
    }

    private void runGetEquipDoc(long equipId) {
        BaseRequestBean br = new BaseRequestBean<>();
        B_InspectTask b_inspectTask = new B_InspectTask();
        br.t = b_inspectTask;
        br.Data = b_inspectTask.getEquipDoc(equipId);
        mHttpTask.doRequest(br);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on every resume; each set call replaces the previous listener,
        // so they do not pile up.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txvBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        txvMaintain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maintenance is page 2 and repair is page 1, following the add order in initView
                // rather than the tab order.
                viewPager.setCurrentItem(2);
            }
        });
        txvInspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
        equipDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(4);
            }
        });
        txvRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Slides the cursor from the old slot to the new one by whole slot widths. Example
                // with offSet 58 and bmWidth 100, going from page 0 to page 3: from 0 to 216 * 3 =
                // 648 pixels. currentItem is updated only after the start point has been taken
                // from it.
                animation = new TranslateAnimation((offSet * 2 + bmWidth) * currentItem,
                        (offSet * 2 + bmWidth) * i, 0, 0);
                currentItem = i;
                animation.setDuration(150);
                // Keeps the cursor at the end position after the 150 ms animation; without it the
                // cursor would jump back to the first slot.
                animation.setFillAfter(true);
                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * ViewPager适配器
     */
    public class EquipPagerAdapter extends PagerAdapter {
        /**
         * The page views are built once by the caller and reused; the adapter only attaches and
         * detaches them.
         */
        private List<View> mListViews;

        public EquipPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view without discarding it; instantiateItem attaches the same view
            // again when the page returns.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String appCode) {
        super.onHttpSuccess(baseResponseData, appCode);
        // Maps the response status onto rc. "-999" is an error, "0000" is success (code 1), and a
        // null records field with any other status is treated as nothing found (code -998).
        if (baseResponseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = baseResponseData.NWErrMsg;
        } else if (baseResponseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = baseResponseData.NWErrMsg;
        } else if (baseResponseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有查询到该设备信息";
        }
        List result = baseResponseData.Record;
        // A null Record list fails both requests. An empty list fails only the equipment-info
        // response; an empty document list just leaves the empty view showing.
        if (result == null || (result.isEmpty() && appCode.equals("Build2037"))) {
            rc.Code = -997;
            rc.Summary = "没有查询到该设备信息";
        }
        // Any code of 0 or below shows a dialog with the summary, and confirming it closes the
        // screen. Returning here also skips binding for the other response.
        if (rc.Code <= 0) {
            showConfirmDialog("提醒", rc.Summary, "确定", null, true, new OnDialogListener() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
            return;
        }
        if (appCode.equals("Build2037")) {
            // Only the first record is used. It is turned back into JSON text and parsed into
            // EquipInfoE, replacing eiE.
            eiE = JSON.parseObject(((JSONObject) result.get(0)).toJSONString(), EquipInfoE.class);
            bindInfo();
        }
        if (appCode.equals("Build204001")) {
            mListDoc.clear();
            // Document records are parsed from the list's string form into EquipDocBean objects.
            // Clearing first keeps a repeated response from doubling the list.
            List<EquipDocBean> equipDocBeans = JSONArray.parseArray(result.toString(), EquipDocBean.class);
            mListDoc.addAll(equipDocBeans);
            Log.e("TAG", "---> "+ mListDoc.toString());
            mEquipDocAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the basic page from eiE and builds the adapters for the inspection, maintenance and
     * repair pages. It must run after eiE has been parsed in onHttpSuccess.
     */
    private void bindInfo() {
        // A RunningState of 2 hides the report button. The null check covers the package variant
        // where the button was never set up.
        if (eiE.RunningState==2 && tvTitleRightMenu != null)tvTitleRightMenu.setVisibility(View.GONE);
        txvEquipCode.setText(eiE.BuildID);
        txvEquipName.setText(eiE.BuildName);
        txvStatusName.setText(eiE.StatusName);
        txvAncestorName.setText(eiE.AncestorName);
        txvLocation.setText(eiE.Location);
        txvIncumbentName.setText(eiE.IncumbentName);
        txvSpecifications.setText(eiE.Specifications);
        txvDepict.setText(eiE.Depict);
        txvMadeCompany.setText(eiE.MadeCompany);


        Date  annualDate = DataUtils.getDate(eiE.AnnualDate);
        // Date.getYear counts from 1900, so a negative value means the parsed year is before 1900;
        // such dates show as blank instead of being formatted. The same check is used for every
        // date field in this class.
        txvAnnualDate.setText((annualDate.getYear()<0)?"":DataUtils.getDateTimeFormatShort(eiE.AnnualDate));

        Date qualityDate = DataUtils.getDate(eiE.QualityDate);
        txvQualityDate.setText((qualityDate.getYear()<0)?"":DataUtils.getDateTimeFormatShort(eiE.QualityDate));

        txvMaintainCyale.setText(eiE.MaintainCycle);
        txvSpecifiedVoltage.setText(eiE.SpecifiedVoltage);
        txvSpecifiedCurrent.setText(eiE.SpecifiedCurrent);
        txvFrequency.setText(eiE.Frequency);
        txvPower.setText(eiE.Power);
        txvRuntime.setText(eiE.Runtime);
        txvTotalPower.setText(eiE.TotalPower);//额定功率
        txvDoupCompanyName.setText(eiE.DoupCompanyName);

        Date doupBeginDate1 = DataUtils.getDate(eiE.DoupBeginDate);
        Date doupEndDate1 = DataUtils.getDate(eiE.DoupEndDate);
        // Each end of the maintenance range is blanked on its own by the same pre-1900 rule.
        String text1 = (doupBeginDate1.getYear()<0)?"":DataUtils.getDateTimeFormatShort(eiE.DoupBeginDate);
        String text2 =  (doupEndDate1.getYear()<0)?"":DataUtils.getDateTimeFormatShort(eiE.DoupEndDate);
        String text3 = "";
        // The "~" separator is added only when at least one side has text. Begin only gives
        // "begin~", end only gives "~end", and neither gives an empty label.
        if (!text1.isEmpty()||!text2.isEmpty()){
            text3="~";
        }
        txvDoupBeginEndDate.setText(text1+text3+text2);

        txvLinkName.setText(eiE.LinkName);
        txvLinkTel.setText(eiE.LinkTel);

        // Null or empty lists are swapped for a new empty list so each adapter always gets a
        // non-null list, and that page's "no data" label is made visible.
        if (eiE.InspectList == null || eiE.InspectList.isEmpty()) {
            eiE.InspectList = new ArrayList<>();
            txvNoInspect.setVisibility(View.VISIBLE);
        }
        if (eiE.MaintainList == null || eiE.MaintainList.isEmpty()) {
            eiE.MaintainList = new ArrayList<>();
            txvNoMaintain .setVisibility(View.VISIBLE);
        }
        if (eiE.MaintainFaultList == null || eiE.MaintainFaultList.isEmpty()) {
            eiE.MaintainFaultList = new ArrayList<>();
            txvNoMaintainFault.setVisibility(View.VISIBLE);
        }
        // New adapters are built on every bind, each wrapping the list held in eiE.
        InspectAdapter ia = new InspectAdapter(this, eiE.InspectList);
        MaintainAdapter ma = new MaintainAdapter(this, eiE.MaintainList);
        MaintainFaultAdapter mf = new MaintainFaultAdapter(this, eiE.MaintainFaultList);
        lsvInspect.setAdapter(ia);
        lsvMaintain .setAdapter(ma);
        lsvMaintainFault.setAdapter(mf);
    }

    /**
     * 巡检信息列表adapter
     */
    private class InspectAdapter extends ArrayAdapter<InspectPlanE> {
        private LayoutInflater INFLATER;
        final Context context;
        List<InspectPlanE> lst;

        public InspectAdapter(Context context, List<InspectPlanE> objects) {
            super(context, 0, objects);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InspectPlanE p = getItem(position);
            ViewHolder holder;
            // A new row inflates the layout and stores its holder under the layout id as tag key.
            // setTag with an int key needs a resource id, and the layout id is one; recycled rows
            // read the holder back with the same key.
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_equip_info, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_equip_info, holder);
                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvPlanDate = (TextView) convertView.findViewById(R.id.txvPlanDate);
                holder.txvPlanStatusName = (TextView) convertView.findViewById(R.id.txvPlanStatusName);
                holder.txvOpUserName = (TextView) convertView.findViewById(R.id.txvOpUserName);
                holder.txvCycleTypeName = (TextView) convertView.findViewById(R.id.txvCycleTypeName);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_info);
            }

            // Rows are numbered from 1 by position, so the numbers follow the list order, not any
            // field of the record.
            holder.txvIdx.setText(String.valueOf(position + 1));

            Date planDate = DataUtils.getDate(p.PlanDate);
            holder.txvPlanDate.setText((planDate.getYear()<0)?"":DataUtils.getDateTimeFormatShort(p.PlanDate));
            holder.txvPlanStatusName.setText(p.PlanStatusName);
            holder.txvOpUserName.setText(p.OpUserName);
            holder.txvCycleTypeName.setText(p.CycleTypeName);

            // A PlanStatus of 2 is shown in grey, and any other value in red. The color is set on
            // both branches, because recycled rows keep the color from their last use.
            if (p.PlanStatus == 2) {
                holder.txvPlanStatusName.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.txvPlanStatusName.setTextColor(Color.RED);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView txvIdx;
            public TextView txvPlanDate;
            public TextView txvPlanStatusName;
            public TextView txvOpUserName;
            public TextView txvCycleTypeName;

        }
    }

    /**
     * 维保信息列表adapter
     */
    private class MaintainAdapter extends ArrayAdapter<MaintainPlanE> {
        private LayoutInflater INFLATER;
        final Context context;
        List<MaintainPlanE> lst;

        public MaintainAdapter(Context context, List<MaintainPlanE> objects) {
            super(context, 0, objects);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MaintainPlanE p = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_equip_info, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_equip_info, holder);
                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvPlanDate = (TextView) convertView.findViewById(R.id.txvPlanDate);
                holder.txvPlanStatusName = (TextView) convertView.findViewById(R.id.txvPlanStatusName);
                holder.txvOpUserName = (TextView) convertView.findViewById(R.id.txvOpUserName);
                holder.txvCycleTypeName = (TextView) convertView.findViewById(R.id.txvCycleTypeName);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_info);
            }

            holder.txvIdx.setText(String.valueOf(position + 1));
            // The row's date column shows the plan's BeginDate, blanked by the same pre-1900 rule.
            Date planDate = DataUtils.getDate(p.BeginDate);
            holder.txvPlanDate.setText((planDate.getYear()<0)?"":DataUtils.getDateTimeFormatShort(p.BeginDate));
            holder.txvPlanStatusName.setText(p.StatusName);
            holder.txvOpUserName.setText(p.ChargeUserName);
            holder.txvCycleTypeName.setText(p.CycClassName);

            // Status is a string here, so it is compared with "2" instead of the number 2 used for
            // inspections; "2" is grey and any other value is red.
            if (p.Status.equals("2")) {
                holder.txvPlanStatusName.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.txvPlanStatusName.setTextColor(Color.RED);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView txvIdx;
            public TextView txvPlanDate;
            public TextView txvPlanStatusName;
            public TextView txvOpUserName;
            public TextView txvCycleTypeName;

        }
    }



    /**
     * 报修信息列表adapter
     */
    private class MaintainFaultAdapter extends ArrayAdapter<MaintainFaultE> {
        private LayoutInflater INFLATER;
        final Context context;
        List<MaintainFaultE> lst;

        public MaintainFaultAdapter(Context context, List<MaintainFaultE> objects) {
            super(context, 0, objects);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MaintainFaultE p = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_equip_info_maintain_fault, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_equip_info_maintain_fault, holder);
                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvFaultDate = (TextView) convertView.findViewById(R.id.txvFaultDate);
                holder.txvFaultUserName = (TextView) convertView.findViewById(R.id.txvFaultUserName);
                holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
                holder.txvCompletedDate = (TextView) convertView.findViewById(R.id.txvCompletedDate);
                holder.txvMaintainCompanyName = (TextView) convertView.findViewById(R.id.txvMaintainCompanyName);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_info_maintain_fault);
            }

            holder.txvIdx.setText(String.valueOf(position + 1));

            Date faultDate = DataUtils.getDate(p.FaultDate);
            holder.txvFaultDate.setText((faultDate.getYear()<0)?"":DataUtils.getDateTimeFormatShort(p.FaultDate));

            holder.txvFaultUserName.setText(p.FaultUserName);
            holder.txvContent.setText(p.FaultContent);

            // The completion date is blanked by the same pre-1900 rule, so a record that yields an
            // early placeholder date shows an empty completion field.
            Date completedDate = DataUtils.getDate(p.CompletedDate);
            holder.txvCompletedDate.setText((completedDate.getYear()<0)?"":DataUtils.getDateTimeFormatShort(p.CompletedDate));

            holder.txvMaintainCompanyName.setText(p.MaintainCompanyName);

            return convertView;
        }

        private class ViewHolder {
            public TextView txvIdx;
            public TextView txvFaultDate;
            public TextView txvFaultUserName;
            public TextView txvContent;
            public TextView txvCompletedDate;
            public TextView txvMaintainCompanyName;

        }
    }
}
