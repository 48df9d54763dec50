package com.brirador.wygljava.activity.familyRelationsReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout_Sql;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailAll;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentMeE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local drafts (family_report.sql): a draft is kept by GUID, saving again replaces it with its rows, deleting removes all. */
@RunWith(RobolectricTestRunner.class)
public class FamilyReportDraftRulesTest {

    private static FamilyDetailAll draft(String company) {
        FamilyDetailAll all = new FamilyDetailAll();
        all.GUID = "g1";
        all.CreateUserName = "张三";
        FamilyDetailInvestmentMeE invest = new FamilyDetailInvestmentMeE();
        invest.GUID = "i1";
        invest.DetailGUID = "g1";
        invest.IsOutInvest = 1;
        invest.InvestCompanyName = company;
        all.personalInvestList.add(invest);
        return all;
    }

    @Test
    public void draftIsReplacedByGuidAndDeletedWithItsRows() {
        FamilyReportAbout_Sql drafts = new FamilyReportAbout_Sql(RuntimeEnvironment.getApplication());
        drafts.save(draft("甲公司"));
        drafts.save(draft("乙公司"));
        assertEquals(1, drafts.readList().size());
        assertEquals(0, drafts.readList().get(0).ID);
        FamilyDetailAll read = drafts.read("g1");
        assertEquals(1, read.personalInvestList.size());
        assertEquals("乙公司", read.personalInvestList.get(0).InvestCompanyName);

        drafts.delete("g1");
        assertEquals(0, drafts.readList().size());
        assertNull(drafts.read("g1"));
    }
}
