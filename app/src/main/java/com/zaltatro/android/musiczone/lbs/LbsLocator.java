package com.zaltatro.android.musiczone.lbs;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * Finds where the device is, from the location the system last knew (network first, then GPS,
 * then any provider). The callback hears the place, or the failure, with how long it took (ms).
 */
public class LbsLocator {

    /** A place: longitude and latitude in degrees. */
    public static class Location {
        public final double longitude;
        public final double latitude;

        public Location(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    public interface Callback {
        void onLocated(Location location, int duration);

        void onFailed(int duration);
    }

    private final Context context;

    public LbsLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public void locate(Callback callback) {
        long start = SystemClock.elapsedRealtime();
        android.location.Location known = lastKnown();
        int duration = (int) (SystemClock.elapsedRealtime() - start);
        if (callback == null) {
            return;
        }
        if (known != null) {
            callback.onLocated(new Location(known.getLongitude(), known.getLatitude()), duration);
        } else {
            callback.onFailed(duration);
        }
    }

    private android.location.Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
                LocationManager.PASSIVE_PROVIDER};
        try {
            for (String provider : providers) {
                if (manager.getAllProviders().contains(provider)) {
                    android.location.Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        return location;
                    }
                }
            }
        } catch (SecurityException e) {
            // No location permission: the place is unknown.
        }
        return null;
    }
}
