/*
 * Shows one quality-revise record, loaded by the "ID" intent extra, as a three-step flow: reason
 * analysis, revise measures, revise action. The reason picks cascade. A level-1 list feeds a
 * level-2 list, which feeds a solution list, which feeds the action adapter. Each list is rebuilt
 * from a bSql query built from the previous selection, and each selection is written into the
 * shared hx_b_qualityRevise record. Moving to step two or three goes through checkIsPass and, when
 * editable, saves the record. The save button writes action, status and file count, stores the
 * photo names and closes the screen. onCreate must run initView, setData and initFileView in that
 * order.
 */
package com.brirador.wygljava.activity.qualityRevise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.adapter.HXQualityReviseActionAdapter;
import com.brirador.wygljava.adapter.HXQualityReviseReasonAndSolutionAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseReasonAndSolution;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HXQualityCheckReviseDisposeActivity extends BaseActivity
{

    /**
     * Kind code stored with this screen's photo rows and passed to the download, so attachments
     * are keyed by record ID plus this value.
     */
    private final short FILE_KIND=96;
    /**
     * ReasonType value of the control-system reason chain, used in its queries; also the tab value
     * changeReasonType accepts for that panel.
     */
    private final int REASON_TYPE_GKTX_1=1;
    /**
     * ReasonType value of the business-difficulty chain and its tab value; switching to this tab
     * is validated first.
     */
    private final int REASON_TYPE_YWND_2=2;
    
    /**
     * One result holder shared by every bSql call; update calls overwrite it, and the save handler
     * reads its Code.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Record ID taken from the "ID" extra, -1 when the extra is absent.
     */
    private int ID;
    private Hx_B_QualityPlanRevise_Sql bSql;
    private B_Photo_Sql bPhotoDB;
    private FileTask fileTask;
    /**
     * The record being worked on. initView replaces this default with the loaded row, every list
     * selection writes into it, and setSecond, setThird and the save button persist it.
     */
    private HX_B_QualityReviseAndReview hx_b_qualityRevise = new HX_B_QualityReviseAndReview();

    
    private HomeTitleBar title_lay;
    
    private ScrollView scrollView;
    private TextView firstTxv;
    private TextView secondTxv;
    private TextView thirdTxv;
    private LinearLayout resiveReason_LL;
    private LinearLayout resivePrecaution_LL;
    private LinearLayout reviseAction_LL;
    
    private TextView txvReasonType;
    private View viewReasonType;
    private LinearLayout lnlReasonType;
    private LinearLayout lnlReviseReason;
    private LinearLayout lnlRevise2ndReason;
    private TextView txvReviseReason;
    private TextView txvRevise2ndReason;
    private FullSizeListView lsvReviseReason;
    private FullSizeListView lsvRevise2ndReason;
    
    private TextView txvReasonType1;
    private View viewReasonType1;
    private LinearLayout lnlReasonType1;
    private LinearLayout lnlReviseReason1;
    private LinearLayout lnlRevise2ndReason1;
    private TextView txvReviseReason1;
    private TextView txvRevise2ndReason1;
    private FullSizeListView lsvReviseReason1;
    private FullSizeListView lsvRevise2ndReason1;

    private HXQualityReviseReasonAndSolutionAdapter adpReason;
    private HXQualityReviseReasonAndSolutionAdapter adpRea2ndSon;
    private HXQualityReviseReasonAndSolutionAdapter adpReason1;
    private HXQualityReviseReasonAndSolutionAdapter adpRea2ndSon1;
    private TextView txvSolution;
    private FullSizeListView lsvSolution;
    private Button btnReasonNext;

    private Button btnPrecautionLast;
    private Button btnPrecautionNext;
    
    private TextView nameAction;
    private TextView txvReviseDate;
    private EditText edtActionContent;
    private FullSizeListView lsvAction;
    private MediaTakerGridView gvPhotos;
    private ImageView imgDown;//图标
    private Button btnActionSave;
    private LinearLayout lnlReviseActionMode;
    private CheckBox cbReviseActionMode;

    private HXQualityReviseActionAdapter adpAction;
    private GridImageAdapter adp;
    /**
     * Local photo file names for this record, read in initFileView and handed to the grid adapter.
     */
    private List<String> lst = new ArrayList<String>();
    /**
     * Passed to the photo grid in editable mode; setData fills it with the house name, the
     * function label and the current user name.
     */
    private LocationE locationE=new LocationE();

    /**
     * True for ReviseType 3. Only then does checkIsPass enforce required fields, and an editable
     * record opens on step one instead of step three.
     */
    private boolean isReviseType3=false;
    /**
     * Derived in setData and read by initFileView, so setData must run before initFileView.
     */
    private boolean isCanEdit=false;
    
    /**
     * The order is required. initView loads the record that setData reads. initFileView calls
     * setEnable on adapters that setData builds and branches on isCanEdit, which setData computes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_resvise_dispose);

        bSql = Hx_B_QualityPlanRevise_Sql.getInstance(this);
        bPhotoDB=new B_Photo_Sql(this);
        initView();
        setData();
        initFileView();
    }

    void initView(){
        // A missing extra gives -1, which is passed straight into the lookup.
        ID=getIntent().getIntExtra("ID", -1);
        // The loaded row replaces the default instance; everything afterwards reads and writes
        // this object.
        hx_b_qualityRevise=bSql.GetRevisePlanByQueryID(ID, rc);
        
        title_lay = (HomeTitleBar) findViewById(R.id.title_lay);
        title_lay.setCenterTitle("原因分析");
        title_lay.setLeftBtnVisibleFH(View.VISIBLE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        firstTxv = (TextView) findViewById(R.id.first);
        secondTxv = (TextView) findViewById(R.id.second);
        thirdTxv = (TextView) findViewById(R.id.third);
        
        resiveReason_LL = (LinearLayout) findViewById(R.id.resiveReason_LL);
        resivePrecaution_LL = (LinearLayout) findViewById(R.id.resivePrecaution_LL);
        reviseAction_LL = (LinearLayout) findViewById(R.id.reviseAction_LL);

        txvReasonType = (TextView) findViewById(R.id.txvReasonType);
        viewReasonType = findViewById(R.id.viewReasonType);
        lnlReasonType = (LinearLayout) findViewById(R.id.lnlReasonType);
        lnlReviseReason = (LinearLayout) findViewById(R.id.lnlReviseReason);
        lnlRevise2ndReason = (LinearLayout) findViewById(R.id.lnlRevise2ndReason);
        txvReviseReason = (TextView) findViewById(R.id.txvReviseReason);
        txvRevise2ndReason = (TextView) findViewById(R.id.txvRevise2ndReason);
        lsvReviseReason = (FullSizeListView) findViewById(R.id.lsvReviseReason);
        lsvRevise2ndReason = (FullSizeListView) findViewById(R.id.lsvRevise2ndReason);

        txvReasonType1 = (TextView) findViewById(R.id.txvReasonType1);
        viewReasonType1 = findViewById(R.id.viewReasonType1);
        lnlReasonType1 = (LinearLayout) findViewById(R.id.lnlReasonType1);
        lnlReviseReason1 = (LinearLayout) findViewById(R.id.lnlReviseReason1);
        lnlRevise2ndReason1 = (LinearLayout) findViewById(R.id.lnlRevise2ndReason1);
        txvReviseReason1 = (TextView) findViewById(R.id.txvReviseReason1);
        txvRevise2ndReason1 = (TextView) findViewById(R.id.txvRevise2ndReason1);
        lsvReviseReason1 = (FullSizeListView) findViewById(R.id.lsvReviseReason1);
        lsvRevise2ndReason1 = (FullSizeListView) findViewById(R.id.lsvRevise2ndReason1);
        
        txvSolution = (TextView) findViewById(R.id.txvSolution);
        lsvSolution = (FullSizeListView) findViewById(R.id.lsvSolution);
        btnReasonNext = (Button) findViewById(R.id.btnReasonNext);
        
        btnPrecautionLast = (Button) findViewById(R.id.btnPrecautionLast);
        btnPrecautionNext = (Button) findViewById(R.id.btnPrecautionNext);
        
        nameAction = (TextView) findViewById(R.id.nameAction);
        txvReviseDate = (TextView) findViewById(R.id.txvReviseDate);
        edtActionContent = (EditText) findViewById(R.id.edtActionContent);
        lsvAction = (FullSizeListView) findViewById(R.id.lsvAction);
        imgDown = (ImageView)findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        btnActionSave = (Button) findViewById(R.id.btnActionSave);
        lnlReviseActionMode = (LinearLayout) findViewById(R.id.lnlReviseActionMode);
        cbReviseActionMode = (CheckBox) findViewById(R.id.cbReviseActionMode);

    }
    /**
     * Prepares the attachment grid and, for read-only records, freezes the inputs. It depends on
     * the adapters and flags set up in setData.
     */
    private void initFileView(){

        // The success callback appends downloaded file names to the grid adapter created below,
        // hides the download icon and shows the grid.
        fileTask = new FileTask(this, mHttpTask,
                new FileTask.OnSuccListener()
                {

                    @Override
                    public void onSucc(List<String> fileNames)
                    {
                        // An empty result shows a notice, but execution still falls through, so
                        // the grid is shown with nothing added.
                        if (fileNames.size() == 0) {
                            toastShow("数据为空", Toast.LENGTH_SHORT);
                        }
                        adp.addItems(fileNames);
                        adp.notifyDataSetChanged();
                        imgDown.setVisibility(View.GONE);
                        gvPhotos.setVisibility(View.VISIBLE);
                    }
                }, null);


        // Photos are looked up by the record's ID together with FILE_KIND.
        lst=bPhotoDB.GetPhotoNameList(hx_b_qualityRevise.ID, FILE_KIND);
        // Read-only mode hides the save button and disables every selection adapter, the free-text
        // editor and the action-mode row.
        if(!isCanEdit){
            btnActionSave.setVisibility(View.GONE);
            adpReason.setEnable(isCanEdit);
            adpRea2ndSon.setEnable(isCanEdit);
            adpReason1.setEnable(isCanEdit);
            adpRea2ndSon1.setEnable(isCanEdit);
            adpSolution.setEnable(isCanEdit);
            adpAction.setEnable(isCanEdit);
            edtActionContent.setEnabled(isCanEdit);
            lnlReviseActionMode.setEnabled(isCanEdit);
        }
        if(!isCanEdit){
            // Read-only visibility. No files on the record hides both views. Files on the record
            // but none stored locally shows the download icon, whose click handler is set in
            // onResume. Otherwise the grid is shown.
            if (hx_b_qualityRevise.ReviseFileCount == 0) {
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.GONE);
            } else {
                if (lst.size() == 0) {
                    imgDown.setVisibility(View.VISIBLE);
                    gvPhotos.setVisibility(View.GONE);
                } else {
                    imgDown.setVisibility(View.GONE);
                    gvPhotos.setVisibility(View.VISIBLE);
                }
            }
            // Read-only grid: built with an extra empty Integer list and configured with the first
            // four feature flags off.
            adp = new GridImageAdapter(this, lst, new ArrayList<Integer>());
            gvPhotos.setMeidaAdapter(this, false, false, false, false, 9,adp,true);
            
        }else{
            imgDown.setVisibility(View.GONE);
            gvPhotos.setVisibility(View.VISIBLE);
            
            adp = new GridImageAdapter(this, lst);
            // The camera flag is true when app setting index 13 equals 0.
            boolean isOpenCamera=LocalStoreSingleton.getInstance().getAppSettingByIndex(13)==0;
            
            gvPhotos.setMeidaAdapter(this, true, isOpenCamera, false, false, 9,adp,1,locationE, true);
        }
    }
    

    /**
     * Fills the header, derives isReviseType3 and isCanEdit, picks the opening step and then
     * builds the reason lists.
     */
    void setData(){
        
        nameAction.setText(hx_b_qualityRevise.ReviseUserName);
        locationE.projectName=hx_b_qualityRevise.HouseName;
        locationE.functionName = "品质整改";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        
        isReviseType3=hx_b_qualityRevise.ReviseType==3;
        // Editable unless status is 2 and IsNeedUpLoad is 0. For example, status 2 with
        // IsNeedUpLoad 1, which the save button sets, is still editable.
        isCanEdit=hx_b_qualityRevise.ReviseStatus!=2||hx_b_qualityRevise.IsNeedUpLoad!=0;
        // Records not in status 2 get ReviseDate reset to the current time in the "/Date(<epoch
        // millis>+0800)/" text form. Status-2 records keep their stored date.
        if(hx_b_qualityRevise.ReviseStatus!=2)
            hx_b_qualityRevise.ReviseDate ="/Date(" + Calendar.getInstance().getTimeInMillis() + "+0800)/";
        
        txvReviseDate.setText(DataUtils.getDateTimeFormatShort(hx_b_qualityRevise.ReviseDate));
            
            
        // Editable type-3 records open on reason analysis. Other editable records open on the
        // action step; setThird's check passes for them because checkIsPass only enforces rules
        // for type 3.
        if(isCanEdit){
            if(isReviseType3)
                setFirst();
            else
                setThird();
        }else{
            // Read-only records open on the first step that holds data. Any stored reason opens
            // step one. Otherwise a stored solution opens step two. Otherwise step three opens.
            if (TextUtils.isEmpty(hx_b_qualityRevise.ReviseReason)
                    && TextUtils.isEmpty(hx_b_qualityRevise.Revise2ndReason)
                    && TextUtils.isEmpty(hx_b_qualityRevise.ReviseReason1)
                    && TextUtils.isEmpty(hx_b_qualityRevise.Revise2ndReason1)){
                if (!TextUtils.isEmpty(hx_b_qualityRevise.ReviseSolution))
                    setSecond();
                else
                    setThird();
            }else{
                setFirst();
            }
        }

        // The reason lists are built after the opening step is chosen. The step methods only
        // switch panels and, when editable, save the record, so they do not need the lists.
        setGroupReasonType();

    }
    
    /**
     * Builds the control chain, then the business chain. In read-only mode, when only
     * business-difficulty reasons are stored, it opens that tab; changeReasonType(2) passes its
     * check because read-only mode skips validation.
     */
    private void setGroupReasonType(){
        // While this chain is built, setGridSolution can run before adpReason1 exists. If a
        // business second reason is stored, it returns early, and the solution list is built once
        // the business chain below fires.
        setGridReviseReason();
        setGridReviseReason1();
        //只看，两个类型都填写时，以管控体系类型为主
        if(!isCanEdit&&TextUtils.isEmpty(hx_b_qualityRevise.ReviseReason)
                &&TextUtils.isEmpty(hx_b_qualityRevise.Revise2ndReason)
                &&!(TextUtils.isEmpty(hx_b_qualityRevise.ReviseReason1)
                &&TextUtils.isEmpty(hx_b_qualityRevise.Revise2ndReason1)))
            changeReasonType(2);
    }
    /**
     * Null until setGridSolution first builds a solution list; replaced on every rebuild.
     */
    private HXQualityReviseReasonAndSolutionAdapter adpSolution;
    /**
     * Level-1 control-system reasons. Picking one stores the "/"-joined selection and rebuilds the
     * level-2 list from it.
     */
    private void setGridReviseReason(){
        GetListByQueryE getListByQueryE = new GetListByQueryE();
        // Gives " and ReasonType in ('1')".
        getListByQueryE.Condition = getConditionQueryByReasonType(false,REASON_TYPE_GKTX_1);//管控
        List<HX_B_QualityReviseReasonAndSolution> lstReason = bSql.getReviseReasonAndSolution(getListByQueryE, rc,1);
        adpReason = new HXQualityReviseReasonAndSolutionAdapter(this, lstReason, hx_b_qualityRevise.ReviseReason,1);//整改原因
        lsvReviseReason.setAdapter(adpReason);
        adpReason.setOnClickListener(new HXQualityReviseReasonAndSolutionAdapter.OnClickListener()
        {

            @Override
            public void onClick(String strSelect)
            {
                txvReviseReason.setText("(" + strSelect + ")");
                hx_b_qualityRevise.ReviseReason=adpReason.getSelectStr();
                setGridRevise2ndReason();
            }
        });

        // performClick is called after the listener is attached, so the listener is in place for
        // it.
        adpReason.performClick();
        // The whole level-1 block is hidden when the query returns no rows.
        lnlReviseReason.setVisibility(lstReason.isEmpty()?View.GONE:View.VISIBLE);
    }

    /**
     * Level-2 control reasons limited to the selected level-1 reasons.
     */
    private void setGridRevise2ndReason(){
        GetListByQueryE getListByQueryE = new GetListByQueryE();
        // A selection "A/B" becomes "'A','B'", giving " and ReviseReason in ('A','B') and
        // ReasonType in ('1')". An empty selection yields in ('').
        String reviseReason=adpReason.getSelectStr().replace("/", "','");
        reviseReason = "'"+reviseReason+"'";
        getListByQueryE.Condition=" and ReviseReason in ("+ reviseReason+ ")";
        getListByQueryE.Condition+=getConditionQueryByReasonType(false,REASON_TYPE_GKTX_1);//管控
        List<HX_B_QualityReviseReasonAndSolution> lstRevise2ndReason = bSql.getReviseReasonAndSolution(
                getListByQueryE, rc,2);
        // A new adapter is built on each level-1 change and preselects the stored Revise2ndReason
        // as it is; the stored value is not cleared here.
        adpRea2ndSon = new HXQualityReviseReasonAndSolutionAdapter(this, lstRevise2ndReason,
                hx_b_qualityRevise.Revise2ndReason,2);//整改原因二级表
        lsvRevise2ndReason.setAdapter(adpRea2ndSon);
        // Picking level-2 reasons stores them and rebuilds the solution list.
        adpRea2ndSon.setOnClickListener(new HXQualityReviseReasonAndSolutionAdapter.OnClickListener()
        {

            @Override
            public void onClick(String strSelect)
            {
                txvRevise2ndReason.setText("(" + strSelect + ")");
                hx_b_qualityRevise.Revise2ndReason=adpRea2ndSon.getSelectStr();
                setGridSolution();
            }
        });

        adpRea2ndSon.performClick();
        lnlRevise2ndReason.setVisibility(lstRevise2ndReason.isEmpty()?View.GONE:View.VISIBLE);
    }
    //业务难点-----------------------------------------------------------------------------------------------------------------
    private void setGridReviseReason1(){
        // Mirrors the control chain with ReasonType 2, writing ReviseReason1 and Revise2ndReason1.
        GetListByQueryE getListByQueryE = new GetListByQueryE();
        getListByQueryE.Condition = getConditionQueryByReasonType(false,REASON_TYPE_YWND_2);//业务难点
        List<HX_B_QualityReviseReasonAndSolution> lstReason = bSql.getReviseReasonAndSolution(getListByQueryE, rc,1);
        adpReason1 = new HXQualityReviseReasonAndSolutionAdapter(this, lstReason, hx_b_qualityRevise.ReviseReason1,1);//整改原因
        lsvReviseReason1.setAdapter(adpReason1);
        adpReason1.setOnClickListener(new HXQualityReviseReasonAndSolutionAdapter.OnClickListener()
        {

            @Override
            public void onClick(String strSelect)
            {
                txvReviseReason1.setText("(" + strSelect + ")");
                hx_b_qualityRevise.ReviseReason1=adpReason1.getSelectStr();
                setGridRevise2ndReason1();
            }
        });

        adpReason1.performClick();
        lnlReviseReason1.setVisibility(lstReason.isEmpty()?View.GONE:View.VISIBLE);
    }
    
    /**
     * Mirrors setGridRevise2ndReason for the business chain; its clicks also rebuild the one
     * shared solution list.
     */
    private void setGridRevise2ndReason1(){
        GetListByQueryE getListByQueryE = new GetListByQueryE();
        
        String reviseReason=adpReason1.getSelectStr().replace("/", "','");
        reviseReason = "'"+reviseReason+"'";
        getListByQueryE.Condition=" and ReviseReason in ("+ reviseReason+ ")";
        getListByQueryE.Condition+=getConditionQueryByReasonType(false,REASON_TYPE_YWND_2);//业务难点
        List<HX_B_QualityReviseReasonAndSolution> lstRevise2ndReason = bSql.getReviseReasonAndSolution(
                getListByQueryE, rc,2);
        adpRea2ndSon1 = new HXQualityReviseReasonAndSolutionAdapter(this, lstRevise2ndReason,
                hx_b_qualityRevise.Revise2ndReason1,2);//整改原因二级表
        lsvRevise2ndReason1.setAdapter(adpRea2ndSon1);
        adpRea2ndSon1.setOnClickListener(new HXQualityReviseReasonAndSolutionAdapter.OnClickListener()
        {

            @Override
            public void onClick(String strSelect)
            {
                txvRevise2ndReason1.setText("(" + strSelect + ")");
                hx_b_qualityRevise.Revise2ndReason1=adpRea2ndSon1.getSelectStr();
                setGridSolution();
            }
        });

        adpRea2ndSon1.performClick();
        lnlRevise2ndReason1.setVisibility(lstRevise2ndReason.isEmpty()?View.GONE:View.VISIBLE);
    }
    
    /**
     * Builds the solution list from one chain's selections. It returns without building anything
     * if that chain's adapters do not exist yet.
     */
    private void setGridSolution(){
        GetListByQueryE getListByQueryE = new GetListByQueryE();

        String reviseReason="";
        String revise2ndReason="";
        int type;
        // A non-empty business second reason selects the business chain (type 2). Otherwise the
        // control chain (type 1) is used.
        if(!TextUtils.isEmpty(hx_b_qualityRevise.Revise2ndReason1)){
            if(adpReason1!=null){
                if(adpRea2ndSon1==null)
                    return;
                reviseReason=adpReason1.getSelectStr().replace("/", "','");
                revise2ndReason=adpRea2ndSon1.getSelectStr().replace("/", "','");
                type=2;
            }else{
                return;
            }
        }else{
            if(adpReason!=null){
                if(adpRea2ndSon==null)
                    return;
                reviseReason=adpReason.getSelectStr().replace("/", "','");
                revise2ndReason=adpRea2ndSon.getSelectStr().replace("/", "','");
                type=1;
            }else{
                return;
            }
            
        }

        reviseReason = "'"+reviseReason+"'";
        revise2ndReason = "'"+revise2ndReason+"'";
        // Example: level-1 "A" and level-2 "B/C" on the control chain give " and ReviseReason in
        // ('A') and Revise2ndReason in ('B','C') and ReasonType in ('1')".
        getListByQueryE.Condition=" and ReviseReason in ("+ reviseReason+ ") and Revise2ndReason in ("+revise2ndReason +")";
        getListByQueryE.Condition+=getConditionQueryByReasonType(true,type);
        List<HX_B_QualityReviseReasonAndSolution> lstSolution = bSql.getReviseReasonAndSolution(
                getListByQueryE, rc,3);
        adpSolution = new HXQualityReviseReasonAndSolutionAdapter(this, lstSolution,
                hx_b_qualityRevise.ReviseSolution,3);//处置措施
        lsvSolution.setAdapter(adpSolution);
        adpSolution.setOnClickListener(new HXQualityReviseReasonAndSolutionAdapter.OnClickListener()
        {

            @Override
            public void onClick(String strSelect)
            {
                // Must run before ReviseSolution is overwritten. It compares the stored old
                // solutions with the adapter's new selection to trim the matching actions.
                getReviseActionDeletePosition();
                txvSolution.setText("(" + strSelect + ")");
                hx_b_qualityRevise.ReviseSolution=adpSolution.getSelectStr();
                setGridAction();
            }
        });

        // Triggered once the listener is attached, as with the reason lists.
        adpSolution.performClick();
    }
    
    /**
     * Rebuilds the action area from the current solution and stored action.
     */
    private void setGridAction(){        
        adpAction=new HXQualityReviseActionAdapter(this,hx_b_qualityRevise.ReviseSolution,hx_b_qualityRevise.ReviseAction);
        lsvAction.setAdapter(adpAction);
        // With no solution, the action is free text in the editor. With a solution, the
        // per-solution list replaces the editor, and the save handler reads from whichever is
        // shown.
        if(TextUtils.isEmpty(hx_b_qualityRevise.ReviseSolution)){
            edtActionContent.setText(hx_b_qualityRevise.ReviseAction);
            edtActionContent.setVisibility(View.VISIBLE);
            lsvAction.setVisibility(View.GONE);
        }else{
            edtActionContent.setVisibility(View.GONE);
            lsvAction.setVisibility(View.VISIBLE);
        }
        // Mode 2 maps to checked, matching how the save handler writes ReviseActionMode.
        cbReviseActionMode.setChecked(hx_b_qualityRevise.ReviseActionMode==2);
    }
    /**
     * Going back to step one neither validates nor saves.
     */
    void setFirst(){
        title_lay.setCenterTitle("原因分析");
        resiveReason_LL.setVisibility(View.VISIBLE);
        resivePrecaution_LL.setVisibility(View.GONE);
        reviseAction_LL.setVisibility(View.GONE);
        firstTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval);
        secondTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval2);
        thirdTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval2);
        
        PublicFunction.closeKeyBoard(this);
        scrollView.scrollTo(0, 0);
    }
    void setSecond(){

        // Stops with a toast if required step-one fields are missing; the record is saved only
        // when editable.
        if(!checkIsPass(2))
            return;
        if(isCanEdit){
            rc=bSql.updateHX_B_QualityRevise(hx_b_qualityRevise, rc);
        }
        title_lay.setCenterTitle("整改措施");
        resivePrecaution_LL.setVisibility(View.VISIBLE);
        resiveReason_LL.setVisibility(View.GONE);
        reviseAction_LL.setVisibility(View.GONE);
        firstTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval2);
        secondTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval);
        thirdTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval2);
        
        PublicFunction.closeKeyBoard(this);
        scrollView.scrollTo(0, 0);
    }
    
 
    void setThird(){
        // Like setSecond, but the check for step three also requires a solution.
        if(!checkIsPass(3))
            return;
        if(isCanEdit){
            rc=bSql.updateHX_B_QualityRevise(hx_b_qualityRevise, rc);
        }
        title_lay.setCenterTitle("整改行动");
        reviseAction_LL.setVisibility(View.VISIBLE);
        resiveReason_LL.setVisibility(View.GONE);
        resivePrecaution_LL.setVisibility(View.GONE);
        firstTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval2);
        secondTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval2);
        thirdTxv.setBackgroundResource(R.drawable.hx_revise_dispose_oval);
        
        PublicFunction.closeKeyBoard(this);
        scrollView.scrollTo(0, 0);
    }
    
    /**
     * Switches between the two reason panels and their tab colours. Values other than 1 and 2 do
     * nothing.
     */
    private void changeReasonType(int type){
        if(type==REASON_TYPE_GKTX_1){
            
            lnlReasonType.setVisibility(View.VISIBLE);
            lnlReasonType1.setVisibility(View.GONE);
            
            txvReasonType.setTextColor(getResources().getColor(R.color.MainColor));
            txvReasonType1.setTextColor(getResources().getColor(R.color.gray_normal));
            viewReasonType.setBackgroundColor(getResources().getColor(R.color.MainColor));
            viewReasonType1.setBackgroundColor(getResources().getColor(R.color.gray_normal));
        }else if(type==REASON_TYPE_YWND_2){//进入要检验
            // The business tab opens only after the control level-1 and level-2 reasons are
            // filled; checkIsPass(1) shows the toast otherwise.
            if(!checkIsPass(1))
                return;
            lnlReasonType1.setVisibility(View.VISIBLE);
            lnlReasonType.setVisibility(View.GONE);
            
            txvReasonType.setTextColor(getResources().getColor(R.color.gray_normal));
            txvReasonType1.setTextColor(getResources().getColor(R.color.MainColor));
            viewReasonType.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            viewReasonType1.setBackgroundColor(getResources().getColor(R.color.MainColor));
        }
    }
    
    private boolean checkIsPass(int next){
        // All steps pass unless the record is type 3 and editable.
        if(isReviseType3&&isCanEdit){
            if(next==1||next==2||next==3){
                if(TextUtils.isEmpty(hx_b_qualityRevise.ReviseReason) ){
                    toastShow("请选择管控体系类型的一级原因", Toast.LENGTH_SHORT);
                    return false;
                }
                if(TextUtils.isEmpty(hx_b_qualityRevise.Revise2ndReason)){
                    toastShow("请选择管控体系类型的二级原因", Toast.LENGTH_SHORT);
                    return false;
                }
            }
            if(next==2||next==3){
                // Example: if a selected control second reason has a ChooseType 1 row, the
                // business level-1 reason becomes mandatory.
                if(hasRevise2ndReasonWhereIsUseBusiness_1()){//有子项需要业务难点，必填业务难点类型的一级原因
                    if(TextUtils.isEmpty(hx_b_qualityRevise.ReviseReason1) ){
                        toastShow("请选择业务难点类型的一级原因", Toast.LENGTH_SHORT);
                        // Opens the business tab so the missing field is visible. Its own
                        // checkIsPass(1) passes because the control fields were just verified.
                        changeReasonType(2);
                        return false;
                    }
                }
                
                // A chosen business level-1 reason always requires a level-2 reason, whether or
                // not it was mandatory.
                if(!TextUtils.isEmpty(hx_b_qualityRevise.ReviseReason1)){
                    if(TextUtils.isEmpty(hx_b_qualityRevise.Revise2ndReason1)){
                        toastShow("请选择业务难点类型的二级原因", Toast.LENGTH_SHORT);
                        changeReasonType(2);
                        return false;
                    }
                }
            }
            
            if(next==3){
                if(TextUtils.isEmpty(hx_b_qualityRevise.ReviseSolution)){
                    toastShow("请选择整改措施", Toast.LENGTH_SHORT);
                    return false;
                }
            }
            
        }
        return true;
    }
    
    /**
     * Reports whether any selected control second reason has a ChooseType 1 row. It is called only
     * after Revise2ndReason was checked non-empty. "B/C" gives " and Revise2ndReason in ('B','C')
     * and ChooseType = 1 and ReasonType in ('1')", and any returned row makes the result true.
     */
    private boolean hasRevise2ndReasonWhereIsUseBusiness_1(){
        //根据选中的二级原因（ChooseType = 1）确定是否需要业务难点
        GetListByQueryE getListByQueryE = new GetListByQueryE();
        String revise2ndReason="'"+hx_b_qualityRevise.Revise2ndReason.replace("/", "','")+"'";
        getListByQueryE.Condition=" and Revise2ndReason in ("+ revise2ndReason+ ") and ChooseType = 1";
        getListByQueryE.Condition+=getConditionQueryByReasonType(false,REASON_TYPE_GKTX_1);
        List<HX_B_QualityReviseReasonAndSolution> lstRevise2ndReason = bSql.getReviseReasonAndSolution(
                getListByQueryE, rc,2);
        
        
        return lstRevise2ndReason.isEmpty()?false:true;
    }
    /**
     * Click handlers are attached on every resume; setOnClickListener replaces the earlier
     * handler, so they do not stack.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        
        imgDown.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Local photo rows and grid items are cleared before the download, so the names
                // appended in onSucc replace the old ones instead of duplicating them.
                bPhotoDB.delete(hx_b_qualityRevise.ID, FILE_KIND, new ReturnCodeE());
                adp.RemoveAll();
                fileTask.downloadByFileID(hx_b_qualityRevise.ID, hx_b_qualityRevise.ReviseFileID, FILE_KIND);
            }
        });

        btnReasonNext.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                setSecond();
            }
        });
        btnPrecautionLast.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setFirst();
            }
        });
        btnPrecautionNext.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setThird();
            }
        });
        btnActionSave.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A checked box means solution mode: an empty action is allowed, status becomes 0
                // and mode 2. Unchecked requires an action and sets status 2 and mode 1.
                boolean isSolutionMode=cbReviseActionMode.isChecked();
                String actionStr="";
                // Reads the action from the widget setGridAction made visible: the per-solution
                // list when a solution exists, the trimmed editor text otherwise.
                if(!TextUtils.isEmpty(hx_b_qualityRevise.ReviseSolution)){
                    actionStr=adpAction.getStrAction();
                }else{
                    actionStr=edtActionContent.getText().toString().trim();
                }
                if(!isSolutionMode&&TextUtils.isEmpty(actionStr)){
                    toastShow("必须填写整改行动", Toast.LENGTH_SHORT);
                    return;
                }
                hx_b_qualityRevise.ReviseStatus=isSolutionMode?0:2;
                hx_b_qualityRevise.ReviseActionMode=isSolutionMode?2:1;
                hx_b_qualityRevise.ReviseAction=actionStr;
                // Setting IsNeedUpLoad to 1 also keeps isCanEdit true when the record is reopened,
                // as long as it stays 1.
                hx_b_qualityRevise.IsNeedUpLoad=1;
                // The file count is taken from the grid at save time.
                hx_b_qualityRevise.ReviseFileCount = adp.getFileNames().size();
                rc = bSql.updateHX_B_QualityRevise(hx_b_qualityRevise,rc);
                // Photo rows are saved only when the record update returns 100. -100 shows a retry
                // toast; any other code leaves the screen open with no message.
                if (rc.Code == 100) {

                    PhotoE photo = new PhotoE();
                    // The record ID is used for both the client and server table IDs, and the row
                    // is marked not uploaded. A failed photo save keeps the screen open.
                    photo.ClientTableID = hx_b_qualityRevise.ID;
                    photo.ServerTableID = hx_b_qualityRevise.ID;
                    photo.IsUpLoad = 0;
                    photo.FileKind = FILE_KIND;

                    if (bPhotoDB.Save(photo,
                            adp.getFileNames()).Code < 0)
                        toastShow("附件保存失败", Toast.LENGTH_SHORT);
                    else {
                        toastShow("保存成功", Toast.LENGTH_SHORT);

                        finish();
                    }

                } else if (rc.Code == -100)
                    toastShow("保存失败，请重试", Toast.LENGTH_SHORT);
            }
        });
        firstTxv.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                setFirst();
            }
        });
        secondTxv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setSecond();
            }
        });
        thirdTxv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setThird();
            }
        });
        
        txvReasonType.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                changeReasonType(REASON_TYPE_GKTX_1);
            }
        });
        txvReasonType1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                changeReasonType(REASON_TYPE_YWND_2);
            }
        });
        
        lnlReviseActionMode.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Tapping the row toggles the checkbox; initFileView disables this row for
                // read-only records.
                cbReviseActionMode.setChecked(!cbReviseActionMode.isChecked());
            }
        });
    }
    /**
     * Splits on "/": "A/B" gives [A, B], and null or empty gives an empty list. The result is an
     * ArrayList, so callers can remove items.
     */
    private List<String> getListFromStr(String str){
        String[] strs =new String[]{};
        if(!TextUtils.isEmpty(str))
            strs=str.split("/");
        List<String> lstRet=new ArrayList<String>();
        lstRet.addAll(Arrays.asList(strs));
        return lstRet;
    }
    /**
     * Joins with "/": [x, z] gives "x/z"; null or empty gives "".
     */
    private String getStrFromList(List<String> lst){
        StringBuilder str=new StringBuilder();
        if(lst==null||lst.isEmpty())
            return str.toString();
        for(int i=0;i<lst.size();i++){
            if(i>0)
                str.append("/");
            str.append(lst.get(i));
        }
        return str.toString();
    }
    
    /**
     * Builds the ReasonType filter for one type, e.g. 2 gives " and ReasonType in ('2')".
     */
    private String getConditionQueryByReasonType(boolean isGetSolution,int type){
        return " and ReasonType in ('" + (type+"").replace("/", "','")+  "')";
    }
    
    
    /**
     * When solutions are deselected, removes the actions at the same positions. This relies on the
     * actions being stored in the same order as the solutions. Example: old "A/B/C", new "A/C" and
     * actions "x/y/z" give flags [1,0,1], so index 1 is removed and the action becomes "x/z".
     */
    private void getReviseActionDeletePosition(){
        //确定位置 
        //选择的移出的，就是老值比选中值多的部分，这里处理，依赖了选择的值有序
        List<String> lstOldSolution = getListFromStr(hx_b_qualityRevise.ReviseSolution);
        List<String> lstNewSolution = getListFromStr(adpSolution.getSelectStr());
        
        // Nothing changes when no solution was stored, or when the new selection is not shorter.
        // Equal-size swaps and additions leave the actions untouched.
        if(TextUtils.isEmpty(hx_b_qualityRevise.ReviseSolution)||lstNewSolution.size()>=lstOldSolution.size())
            return;
        
        Integer[] oldPosition=new Integer[lstOldSolution.size()];//是否存在在新list里面，二值
        for(int i=0;i<lstOldSolution.size();i++){
            oldPosition[i]=0;
            for(String k:lstNewSolution){
                if(lstOldSolution.get(i).equals(k)){
                    oldPosition[i]=1;
                    break;
                }
            }
        }
        
        List<String> lstAction = getListFromStr(hx_b_qualityRevise.ReviseAction);
        //从后往前删除，避免前面的删除使后面的下标错位
        for(int i=oldPosition.length-1;i>=0;i--){
            if(oldPosition[i]==0){
                // The action list may be shorter than the solution list; positions beyond its end
                // are skipped.
                if(i<lstAction.size())
                    lstAction.remove(i);
            }
        }
        hx_b_qualityRevise.ReviseAction=getStrFromList(lstAction);
    }
    
    
    @Override
    protected void onDestroy()
    {
        // Clears the action adapter's static list memory before the activity is torn down.
        HXQualityReviseActionAdapter.clearLstMemory();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards camera or picker results to the photo grid, which records the returned media
        // path.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }
    
    
}
