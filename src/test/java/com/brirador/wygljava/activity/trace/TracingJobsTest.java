package com.brirador.wygljava.activity.trace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.MapView;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.util.trace.TraceOperateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Track recording (menu 7700D): start, move, stop, and the history screen draws the track. */
@RunWith(RobolectricTestRunner.class)
public class TracingJobsTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void recordingFromMenu7700DShowsTheTrackWhenStopped() {
        StartPath.pointAtServer();
        MainActivity main = StartPath.logIn("zhangsan", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        TracingActivity tracing = StartPath.menu(main, "7700D", TracingActivity.class);
        tracing.findViewById(R.id.btnAction).performClick();
        StartPath.settle(1);
        assertTrue(TraceOperateUtil.getInstance(tracing).isStarted());

        for (int i = 0; i < 3; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(30.2800 + i * 0.001);
            l.setLongitude(120.1500);
            l.setTime(System.currentTimeMillis());
            // fixes closer than the gather interval the app asks for (5 s) are not delivered
            l.setElapsedRealtimeNanos((i + 1) * 6_000_000_000L);
            shadowOf(lm).simulateLocation(l);
            StartPath.settle(0.2);
        }

        tracing.findViewById(R.id.btnAction).performClick();
        Intent history = StartPath.next(TrackQueryActivity.class, 10);
        assertTrue(!TraceOperateUtil.getInstance(tracing).isStarted());
        TrackQueryActivity query = StartPath.open(history);
        StartPath.settle(1);
        // start and end markers and the line through the recorded points
        assertTrue(((MapView) query.findViewById(R.id.mapView)).getMap().getOverlays().size() >= 3);
    }
}
