// Stand-in for the old AMap location API's com.amap.api.location.LocationManagerProxy (AMap
// location 3.8.0 is served but no longer has this class). A location device is not rebuilt: the
// stand-in gets no fix, and reports that once to the listener on the main thread as an AMapLocation
// with a location-failure error code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean gpsEnable = true;
    private AMapLocationListener listener;

    private LocationManagerProxy(Context context) {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * The flag is stored but never read here, so there is never a fix whether GPS is on or off; in
     * AMap it decides whether GPS is used.
     */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    AMapLocationListener locationListener) {
        listener = locationListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    AMapLocation noFix = new AMapLocation(provider);
                    noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                    l.onLocationChanged(noFix);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener locationListener) {
        if (listener == locationListener) {
            listener = null;
        }
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
