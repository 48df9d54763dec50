package com.brirador.wygljava.activity.equip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlanRecheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_SaveRecheck;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.application.GlobalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules the equipment jobs rest on: what a finished inspection uploads (the plan with its
 * items, abnormal ones included, no recheck date made up), and the maintenance recheck that waits
 * for upload. User 1 (zhangsan) in precinct 101, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EquipRulesTest {

    private Context context;
    private HttpTask http;

    @Before
    public void setUp() {
        StartPath.pointAtServer();
        context = RuntimeEnvironment.getApplication();
        StartPath.signedIn();
        http = new HttpTask(context);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private BaseResponseData send(BaseRequestBean req) {
        BaseResponseData r = http.doSyncRequest(req);
        assertTrue(r.NWErrMsg, r.isSuccess());
        return r;
    }

    @Test
    public void finishedInspectionUploadsItsPlanWithTheAbnormalItem() {
        B_InspectTask on = new B_InspectTask();
        List<InspectTaskE> tasks = JSON.parseArray(send(on.task_GetByQuery(new GetListByQueryE(" and a.ID in(1)")))
                .Record.toString(), InspectTaskE.class);
        List<InspectPlanE> plans = JSON.parseArray(send(on.plan_GetByQuery(new GetListByQueryE(" and a.TaskID in(1)")))
                .Record.toString(), InspectPlanE.class);
        List<CheckItemInspectE> items = JSON.parseArray(send(on.item_GetByQuery(new GetListByQueryE(" and a.InspectPlanID in(11,12)")))
                .Record.toString(), CheckItemInspectE.class);

        B_InspectTask_Sql off = new B_InspectTask_Sql(context);
        off.task_Save(tasks);
        off.plan_Save(plans, items);

        ReturnCodeE rc = new ReturnCodeE();
        InspectPlanE plan = off.plan_GetById(11, rc);
        List<CheckItemInspectE> planItems = off.item_GetByQuery(new GetListByQueryE(" and a.InspectPlanID=11"), rc);
        assertEquals(2, planItems.size());
        planItems.get(0).ItemResult = 1;
        planItems.get(0).ItemValue = 40;
        planItems.get(1).ItemResult = 2;
        planItems.get(1).ItemRemark = "外壳破损";
        plan.CompleteCount = 2;
        plan.OpUserID = 1;
        assertTrue(off.SaveResult(planItems, plan).Code > 0);

        List<InspectPlanE_Save> up = off.EquipInspect_Upload(new GetListByQueryE(" and a.IsUpLoad=0"));
        assertEquals(1, up.size());
        assertEquals(11, up.get(0).ID);
        assertEquals(2, up.get(0).lstCheck_Save.size());
        assertEquals(1, off.Bug_GetByQuery(new GetListByQueryE(" and A.ItemResult=2")).size());
        // an item never rechecked goes up without a recheck date
        assertTrue(up.get(0).lstCheck_Save.get(1).RecheckDate == null
                || up.get(0).lstCheck_Save.get(1).RecheckDate.isEmpty());
    }

    @Test
    public void maintenanceRecheckWaitsForUpload() {
        B_MaintainPlan on = new B_MaintainPlan();
        List<MaintainPlanE> plans = JSON.parseArray(send(on.getByIDs("21")).Record.toString(), MaintainPlanE.class);

        B_MaintainPlanRecheck_Sql off = new B_MaintainPlanRecheck_Sql(context);
        off.deleteAll();
        off.Save_Down(plans);
        GetListByQueryE pending = new GetListByQueryE(" and ifnull(a.IsUpload,0)=0 ");
        assertEquals(0, off.getCountByQuery(pending, new ReturnCodeE()));

        MaintainPlanE check = new MaintainPlanE();
        check.ID = 21;
        check.MonitorUserID = 1;
        check.MonitorContent = "合格";
        check.ReCheckStatus = 1;
        check.IsReCheckPass = 1;
        off.Save(check);
        List<MaintainPlanE_SaveRecheck> up = off.getByQuery_Upload(pending, new ReturnCodeE());
        assertEquals(1, up.size());
        assertEquals(1, up.get(0).IsReCheckPass);
    }
}
