// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// LBSTraceClient answers start/stop of the service and of gathering at once with success; while
// gathering it records the fixes of Android's own LocationManager in memory, and the history,
// latest-point and real-time queries answer from those records and from the device's last known
// location. Every answer comes on the main thread.
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LBSTraceClient {
    private static final List<TrackPoint> recorded = new ArrayList<TrackPoint>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gatherInterval = 5;
    private LocationListener gathering;

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    public void setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval > 0) this.gatherInterval = gatherInterval;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onStartTraceCallback(0, "成功");
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onStopTraceCallback(0, "成功");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        if (gathering == null) {
            gathering = new LocationListener() {
                @Override
                public void onLocationChanged(Location l) {
                    synchronized (recorded) {
                        recorded.add(new TrackPoint(new LatLng(l.getLatitude(), l.getLongitude()), l.getTime() / 1000));
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            LocationManager lm = locationManager();
            if (lm != null) {
                for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    try {
                        if (lm.isProviderEnabled(p)) {
                            lm.requestLocationUpdates(p, gatherInterval * 1000L, 0, gathering, Looper.getMainLooper());
                        }
                    } catch (SecurityException e) {
                        // no permission: nothing is recorded
                    }
                }
            }
        }
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onStartGatherCallback(0, "成功");
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        LocationManager lm = locationManager();
        if (gathering != null && lm != null) lm.removeUpdates(gathering);
        gathering = null;
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onStopGatherCallback(0, "成功");
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        final HistoryTrackResponse response = new HistoryTrackResponse();
        List<TrackPoint> inRange = new ArrayList<TrackPoint>();
        synchronized (recorded) {
            for (TrackPoint p : recorded) {
                if ((request.getStartTimeSeconds() <= 0 || p.getLocTime() >= request.getStartTimeSeconds())
                        && (request.getEndTimeSeconds() <= 0 || p.getLocTime() <= request.getEndTimeSeconds())) {
                    inRange.add(p);
                }
            }
        }
        if (request.getSortType() == SortType.desc) Collections.reverse(inRange);
        int from = Math.min(inRange.size(), Math.max(0, (request.getPageIndex() - 1) * request.getPageSize()));
        int to = Math.min(inRange.size(), from + request.getPageSize());
        response.setTotal(inRange.size());
        response.setTrackPoints(new ArrayList<TrackPoint>(inRange.subList(from, to)));
        post(new Runnable() {
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        final LatestPointResponse response = new LatestPointResponse();
        synchronized (recorded) {
            if (recorded.isEmpty()) {
                response.setStatus(1);
                response.setMessage("无轨迹点");
            } else {
                TrackPoint last = recorded.get(recorded.size() - 1);
                response.setLatestPoint(new LatestPoint(last.getLocation(), last.getLocTime()));
            }
        }
        post(new Runnable() {
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }

    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        final TraceLocation location = new TraceLocation();
        Location last = null;
        LocationManager lm = locationManager();
        if (lm != null) {
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location l = lm.getLastKnownLocation(p);
                    if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
                } catch (SecurityException e) {
                    // no permission: no location
                }
            }
        }
        if (last == null) {
            location.setStatus(1);
            location.setMessage("定位失败");
        } else {
            location.setLatitude(last.getLatitude());
            location.setLongitude(last.getLongitude());
            location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(last.getTime())));
        }
        post(new Runnable() {
            public void run() {
                listener.onReceiveLocation(location);
            }
        });
    }

    private LocationManager locationManager() {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
