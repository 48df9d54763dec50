package com.brirador.wygljava.activity.importantInfoReport;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 要事上报 (menu 7700C): the list, an event's detail with its tracks, and the follow-up form. */
@RunWith(RobolectricTestRunner.class)
public class ImportantInfoJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void eventIsListedShownAndFollowedUp() {
        MainActivity main = user.main;
        StartPath.tapWorkMenu(main, "7700C");
        ImportantInfoListActivity list = StartPath.open(StartPath.next(ImportantInfoListActivity.class, 5));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_data)).getRefreshableView();
        StartPath.filled(rows);
        rows.performItemClick(null, 1, 1);

        ImportantInfoDetailActivity detail = StartPath.open(StartPath.next(ImportantInfoDetailActivity.class, 5));
        StartPath.settle(1);
        assertEquals("阳光花园", ((TextView) detail.findViewById(R.id.tv_projectName)).getText().toString());
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_data)).getAdapter().getCount());

        detail.findViewById(R.id.lylt_next).performClick();
        WebViewActivity page = StartPath.open(StartPath.next(WebViewActivity.class, 5));
        // the stand-in server's BPM form for the event, with the session
        String server = LocalStoreSingleton.getInstance().getServerUrl().replace("newseeserver.aspx", "");
        assertEquals(server + "oa/BPMSite/Forms/Post.aspx?pn=ImportantTrack&imid=1&session=" + LocalStoreSingleton.getInstance().getUserToken() + "&NWExID=2015",
                Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
