package com.brirador.wygljava.activity.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlanID;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Down_Count;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityMian;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HxReviseUpLoad;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rules the quality jobs rest on: what the stand-in server answers their codes, and how the
 * local stores keep what was downloaded, checked and is waiting for upload. User 1 (zhangsan) in
 * precinct 101, as after login.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityRulesTest {

    private Context context;
    private HttpTask http;

    @Before
    public void setUp() {
        String base = StubServer.start();
        new ServerE("stand-in", base.substring(0, base.length() - 1), base.substring(0, base.length() - 1)).save();
        context = RuntimeEnvironment.getApplication();
        BAccountLogin login = new BAccountLogin();
        login.UserId = 1;
        login.Account = "zhangsan";
        login.UserName = "张三";
        LocalStoreSingleton.getInstance().updateUserInfo(login);
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        http = new HttpTask(context);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        Hx_B_QualityPlan_Sql.destroyInstance();
    }

    private <T extends BBase> BaseResponseData send(T t, HashMap<String, String> data) {
        BaseRequestBean<T> req = new BaseRequestBean<>();
        req.t = t;
        req.Data = data;
        BaseResponseData r = http.doSyncRequest(req);
        assertTrue(t.APICode + ": " + r.NWErrMsg, r.isSuccess());
        return r;
    }

    @Test
    public void dashboardAnswersOneRecordEvenForAUserWithoutTasks() {
        HX_B_QualityMian m = new HX_B_QualityMian();
        BaseResponseData r = send(m, m.getReqData(101));
        HX_B_QualityMian stats = (HX_B_QualityMian) r.record;
        assertEquals(1, stats.CheckTotalQuantity);
        assertEquals(1, stats.ReviseTotalQuantity);
        assertEquals(1, stats.ReviewTotalQuantity);

        HashMap<String, String> other = m.getReqData(101);
        other.put("CheckUserID", "99");
        r = send(m, other);
        stats = (HX_B_QualityMian) r.record;
        assertNotNull(stats);
        assertEquals(0, stats.CheckTotalQuantity);
    }

    @Test
    public void checkTaskDownloadKeepsPointsContentsAndProblems() {
        HX_B_QualityCheck_Down_Count count = new HX_B_QualityCheck_Down_Count();
        assertEquals(1, ((HX_B_QualityCheck_Down_Count) send(count, count.getDownCount()).record).TaskCount);

        HX_B_QualityCheck req = new HX_B_QualityCheck();
        BaseResponseData r = send(req, req.getReqData(1, 0));
        List<HX_B_QualityCheck> tasks = JSON.parseArray(r.Record.toString(), HX_B_QualityCheck.class);
        Hx_B_QualityPlan_Sql sql = Hx_B_QualityPlan_Sql.getInstance(context);
        ReturnCodeE rc = new ReturnCodeE();
        sql.deleteAllPlan(rc);
        assertEquals(100, sql.Save_DownPlanFromLocal(tasks.get(0), new ReturnCodeE()).Code);

        HX_B_QualityCheck local = sql.GetPlanByQueryID(701, 41, new ReturnCodeE());
        assertEquals("公共区域清洁", local.ItemName);
        assertEquals(2, local.CheckPointList.size());
        assertEquals(1, local.CheckContentList.size());
        assertEquals(2, local.ItemProblemList.size());
        assertEquals("有积水", local.ItemProblemList.get(1).ProblemName);
    }

    @Test
    public void doneRectificationIsUploadedAndReachesReview() {
        HX_B_QualityReviseAndReview req = new HX_B_QualityReviseAndReview();
        BaseResponseData r = send(req, req.getReqData());
        List<HX_B_QualityReviseAndReview> orders = JSON.parseArray(r.Record.toString(), HX_B_QualityReviseAndReview.class);
        assertEquals(1, orders.size());

        Hx_B_QualityPlanRevise_Sql sql = Hx_B_QualityPlanRevise_Sql.getInstance(context);
        sql.deletePlan(new ReturnCodeE());
        assertEquals(100, sql.Save_DownRevisePlanFromLocal(orders.get(0), new ReturnCodeE()).Code);
        HX_B_QualityReviseAndReview local = sql.GetRevisePlanByQueryID(601, new ReturnCodeE());
        assertEquals("大堂地面有垃圾", local.CheckRemark);
        assertEquals("有垃圾", local.ItemProblemList.get(0).ProblemName);
        assertEquals("加强巡查", local.ItemSolutionList.get(0).SolutionName);
        assertTrue(sql.GetPlanNeedUpLoad(new ReturnCodeE()).isEmpty());

        // what the dispose screen saves for a rectification done on site
        local.ReviseStatus = 2;
        local.ReviseActionMode = 1;
        local.ReviseAction = "已清理";
        local.IsNeedUpLoad = 1;
        sql.updateHX_B_QualityRevise(local, new ReturnCodeE());
        List<HX_B_QualityReviseAndReview> up = sql.GetPlanNeedUpLoad(new ReturnCodeE());
        assertEquals(1, up.size());

        HxReviseUpLoad u = new HxReviseUpLoad();
        u.ID = up.get(0).ID;
        u.ReviseActionMode = up.get(0).ReviseActionMode;
        u.ReviseAction = up.get(0).ReviseAction;
        u.ReviseUserID = 1;
        List<HxReviseUpLoad> list = new ArrayList<>();
        list.add(u);
        BaseRequestBean upReq = u.Upload(list);
        BaseResponseData ur = http.doSyncRequest(upReq);
        assertTrue(ur.NWErrMsg, ur.isSuccess());

        HX_B_QualityReviseAndReview review = new HX_B_QualityReviseAndReview();
        r = send(review, review.getReqDataForReview());
        List<Integer> ids = new ArrayList<>();
        for (Object o : r.Record) ids.add(((JSONObject) o).getIntValue("ID"));
        assertTrue("review list " + ids, ids.contains(601) && ids.contains(602));
    }

    @Test
    public void legacyPlanDetailsAreStoredCheckedAndGatheredForUpload() {
        B_QualityPlanID ids = new B_QualityPlanID();
        BaseResponseData r = send(ids, ids.getReqData());
        assertEquals(1, r.Record.size());
        B_QualityPlanID down = new B_QualityPlanID();
        r = send(down, down.getReqData_Down(" and a.ID in(" + ((JSONObject) r.Record.get(0)).getString("ID") + ")"));
        List<QualityPlanE> plans = JSON.parseArray(r.Record.toString(), QualityPlanE.class);

        B_QualityPlan_Sql sql = B_QualityPlan_Sql.getInstance(context);
        sql.deletePlan();
        assertEquals(100, sql.Save_DownPlan(plans, new ReturnCodeE()).Code);
        GetListByQueryE q = new GetListByQueryE();
        q.Condition = " and a.PlanID=501";
        q.PageIndex = 0;
        q.PageSize = 999;
        List<QualityPlanDetailE> details = sql.GetByQueryDetail(q, new ReturnCodeE());
        assertEquals(2, details.size());

        QualityPlanE plan = sql.getPlan(new ReturnCodeE(), 0, 0).get(0);
        plan.IsChecked = 1;
        plan.IsUpload = 0;
        for (QualityPlanDetailE d : details) {
            d.IsChecked = 1;
            d.IsPass = 1;
            d.IsUpLoad = 0;
        }
        sql.Update(plan, details);
        GetListByQueryE up = new GetListByQueryE();
        up.Condition = " and a.PlanUserID=1 and a.IsUpLoad=0";
        up.PageIndex = 0;
        up.PageSize = 999;
        List<QualityPlanE_Save> saves = sql.getByQuery_Upload(up, new ReturnCodeE());
        assertEquals(1, saves.size());
        assertEquals(2, saves.get(0).PlanDetailList.size());
        assertEquals(1, saves.get(0).PlanDetailList.get(0).IsPass);
    }

    /** check task 701 with its check items, as the task list downloads them */
    private Hx_B_QualityPlan_Sql storedTask() {
        HX_B_QualityCheck req = new HX_B_QualityCheck();
        List<HX_B_QualityCheck> tasks = JSON.parseArray(send(req, req.getReqData(1, 0)).Record.toString(), HX_B_QualityCheck.class);
        HX_B_QualityCheck_Detail d = new HX_B_QualityCheck_Detail();
        List<HX_B_QualityCheck_Detail> items = JSON.parseArray(send(d, d.getReqData(701, 9999, 0)).Record.toString(), HX_B_QualityCheck_Detail.class);
        Hx_B_QualityPlan_Sql sql = Hx_B_QualityPlan_Sql.getInstance(context);
        sql.deleteAllPlan(new ReturnCodeE());
        sql.Save_DownPlanFromLocal(tasks.get(0), new ReturnCodeE());
        sql.Save_DownPlanDetailFromLocal(items, new ReturnCodeE());
        return sql;
    }

    @Test
    public void aFailedPointIsNotSavedWithoutAProblemOrARemark() {
        Hx_B_QualityPlan_Sql sql = storedTask();
        Intent i = new Intent().putExtra("detailGuid", "d-9001").putExtra("planID", 701).putExtra("CheckContentID", 41);
        HXQualityProjectCheckActivity check = Robolectric.buildActivity(HXQualityProjectCheckActivity.class, i).setup().get();
        ((ViewGroup) check.findViewById(R.id.checkType)).getChildAt(1).performClick();
        check.findViewById(R.id.btnSave).performClick();
        assertFalse(check.isFinishing());
        assertEquals(0, sql.GetPlanDetailSignalByQueryID("d-9001", new ReturnCodeE()).IsChecked);
    }

    @Test
    public void aTaskWithAnUncheckedPointIsNotFinished() {
        Hx_B_QualityPlan_Sql sql = storedTask();
        HX_B_QualityCheck task = sql.GetPlanByQueryID(701, new ReturnCodeE());
        task.IsChecked = 2;
        sql.updateHX_B_QualityCheck(task, new ReturnCodeE());
        HXQualityCheckActivity tasks = Robolectric.buildActivity(HXQualityCheckActivity.class,
                new Intent().putExtra("precinctID", 101)).setup().get();
        tasks.onClickAction(2, task);
        // refused: no confirm dialog to finish the task
        assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }
}
