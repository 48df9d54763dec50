package com.brirador.wygljava.activity.outManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.data.entity.outManagement.outManageListE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An outing must have a note, end on its start day and end after it starts; otherwise nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class OutManagementRulesTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static String submit(String title, String begin, String end) {
        outManageListE e = new outManageListE();
        e.ID = 1;
        e.Title = title;
        e.BeginTime = begin;
        e.ActualEndTime = end;
        Application app = RuntimeEnvironment.getApplication();
        OutManagementDetailActivity edit = Robolectric.buildActivity(OutManagementDetailActivity.class,
                new Intent(app, OutManagementDetailActivity.class).putExtra("outManageListE", e)).setup().get();
        edit.findViewById(R.id.push_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void badOutingsAreRefusedBeforeSending() {
        StartPath.pointAtServer();
        assertEquals("外出说明必填", submit("", "2026-12-10 09:00:00", "2026-12-10 11:00:00"));
        assertEquals("外出结束时间跟开始时间必须是同一天", submit("采购", "2026-12-10 09:00:00", "2026-12-11 08:00:00"));
        assertEquals("外出结束时间要晚于开始时间", submit("采购", "2026-12-10 11:00:00", "2026-12-10 09:00:00"));
        assertFalse(StubServer.requests().toString().contains("254401"));
    }
}
