package com.brirador.wygljava.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.fragment.MyOldFragment;
import com.brirador.wygljava.weex.core.WeexRenderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weex pages: the My tab's self-service entry and the work menus 7760A-J open the Weex screen on their page bundle. */
@RunWith(RobolectricTestRunner.class)
public class WeexJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void selfServicePagesOpenTheWeexScreen() {
        MainActivity main = user.main;
        main.findViewById(R.id.bottombtn_my).performClick();
        StartPath.settle(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOldFragment) f.getView().findViewById(R.id.user_my_menu_user_info).performClick();
        }
        Intent info = StartPath.next(WeexRenderActivity.class, 5);
        assertEquals("dist/brirador/briradorUserInfo.js", info.getStringExtra("url"));
        WeexRenderActivity page = StartPath.open(info);
        assertTrue(!page.isFinishing());

        // the work tab's self-service entries (company setting 9 off: the common pages, or the page in development)
        String[][] pages = {{"7760A", "dist/brirador/briradorUserInfo.js"}, {"7760B", "dist/brirador/mySalary.js"},
                {"7760C", "dist/brirador/myCardDate.js"}, {"7760D", "dist/developing.js"}, {"7760E", "dist/brirador/FAQIndex.js"},
                {"7760F", "dist/developing.js"}, {"7760G", "dist/brirador/myAssess.js"}, {"7760H", "dist/developing.js"},
                {"7760J", "dist/developing.js"}};
        for (String[] entry : pages) {
            StartPath.tapWorkMenu(main, entry[0]);
            assertEquals(entry[0], entry[1], StartPath.next(WeexRenderActivity.class, 5).getStringExtra("url"));
        }
    }
}
