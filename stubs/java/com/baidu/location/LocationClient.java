// Stand-in for Baidu location SDK com.baidu.location.LocationClient. It hands on to Android's own
// LocationManager (GPS and network providers), so a location set on the device reaches the
// registered BDLocationListeners, on the main thread, as a BDLocation (61 = GPS, 161 = network),
// with the address that android.location.Geocoder gives for it, or else one naming its coordinates.
// With no usable provider or no location permission it reports TypeCriteriaException (62), as
// the SDK does. A scan span under 1000 ms asks for a single fix; otherwise fixes keep coming
// until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private LocationClientOption option = new LocationClientOption();
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private LocationListener updates;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        request();
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    private void request() {
        final LocationManager lm = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (lm != null) {
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.isProviderEnabled(p)) providers.add(p);
            }
        }
        if (providers.isEmpty()) {
            fail();
            return;
        }
        final boolean single = option.getScanSpan() < 1000;
        try {
            Location last = null;
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            if (last != null) {
                deliver(last);
                if (single) return;
            }
            updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!started) return;
                    if (single) removeUpdates();
                    deliver(location);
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
            for (String p : providers) {
                lm.requestLocationUpdates(p, Math.max(option.getScanSpan(), 0), 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail();
        }
    }

    private void removeUpdates() {
        if (updates != null && context != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(updates);
        }
        updates = null;
    }

    private void fail() {
        BDLocation bd = new BDLocation();
        bd.setLocType(BDLocation.TypeCriteriaException);
        post(bd);
    }

    private void deliver(Location l) {
        BDLocation bd = new BDLocation();
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setLatitude(l.getLatitude());
        bd.setLongitude(l.getLongitude());
        bd.setAltitude(l.getAltitude());
        bd.setRadius(l.getAccuracy());
        bd.setSpeed(l.getSpeed());
        bd.setDirection(l.getBearing());
        if (l.getTime() > 0) {
            bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(l.getTime())));
        }
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found =
                        new Geocoder(context, Locale.CHINA).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (found != null && !found.isEmpty()) bd.setAddress(toAddress(found.get(0)));
            } catch (Exception e) {
                // no address for this fix
            }
        }
        if (option.isNeedAddress && (bd.getAddrStr() == null || bd.getAddrStr().isEmpty())) {
            // no geocoder answer (none here, nor on many devices): the address names the coordinates
            Address a = new Address();
            a.address = String.format(Locale.US, "%.6f,%.6f", l.getLatitude(), l.getLongitude());
            bd.setAddress(a);
        }
        post(bd);
    }

    private static Address toAddress(android.location.Address a) {
        Address r = new Address();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) sb.append(a.getAddressLine(i));
        r.address = sb.length() > 0 ? sb.toString() : a.getFeatureName();
        r.province = a.getAdminArea();
        r.city = a.getLocality();
        r.cityCode = a.getPostalCode();
        r.district = a.getSubLocality();
        r.street = a.getThoroughfare();
        r.streetNumber = a.getSubThoroughfare();
        return r;
    }

    private void post(final BDLocation bd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) listener.onReceiveLocation(bd);
            }
        });
    }
}
