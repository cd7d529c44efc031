/*
 * Drives the GPS screen through the GpsStatus listener path. A LocationManager shadow records the
 * listeners the activity registers and builds each GpsStatus from a GnssStatus that the test sets.
 * The test then fires a satellite-status event on the one registered listener and drains the main
 * looper. Finally it reads each satellite row's title and detail texts.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsInfoActivityTest.LegacyGpsShadow.class)
public class GpsInfoActivityTest {

    /**
     * Robolectric refuses the GpsStatus APIs above API 30 whatever the app targets; a device keeps
     * them for an app that targets 30, as this one does. This shadow keeps them as a device does,
     * with the status that the test gives.
     */
    @Implements(LocationManager.class)
    public static class LegacyGpsShadow extends ShadowLocationManager {
        /**
         * Filled by addGpsStatusListener while the activity is set up; the test calls these
         * listeners itself to send an event.
         */
        final List<GpsStatus.Listener> listeners = new ArrayList<>();
        /**
         * Set by the test before it fires an event. getGpsStatus wraps it anew on each call.
         */
        GnssStatus status;

        @Implementation
        protected GpsStatus getGpsStatus(GpsStatus reuse) {
            // The reuse argument is ignored, and 0 is given as the time to first fix.
            return GpsStatus.create(status, 0);
        }

        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return listeners.add(listener);
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            listeners.remove(listener);
        }
    }

    /** A GPS satellite's packed svid, constellation and flags, as GnssStatus stores them. */
    private static int gps(int prn) {
        // For example, gps(12) = 12 << 12 (49152) | CONSTELLATION_GPS (1) << 8 (256) | flags 7,
        // giving 49415.
        return (prn << 12) | (GnssStatus.CONSTELLATION_GPS << 8) | 7;
    }

    @Test
    public void listsTheSatellitesOfEachGpsStatus() {
        // Granted before the activity is built, so it registers its listener during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION);
        GpsInfoActivity activity = Robolectric.buildActivity(GpsInfoActivity.class).setup().get();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Each array holds one entry per satellite: svid with flags, C/N0, elevation and azimuth.
        // Carrier frequencies and baseband C/N0 are left zero.
        GnssStatus status = GnssStatus.wrap(2, new int[] {gps(12), gps(7)},
                new float[] {35f, 20.5f}, new float[] {45f, 10f}, new float[] {120f, 300f},
                new float[2], new float[2]);
        LegacyGpsShadow shadow = (LegacyGpsShadow) shadowOf(lm);
        shadow.status = status;
        // Exactly one listener, the one added during setup.
        assertEquals(1, shadow.listeners.size());
        shadow.listeners.get(0).onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        // Runs whatever the activity posted to the main thread in answer to the event.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(IdRes.satelliteList);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            sb.append(((TextView) row.findViewById(IdRes.titleText)).getText()).append(" / ")
                    .append(((TextView) row.findViewById(IdRes.detailText)).getText()).append('\n');
        }
        // The title is 'svid (C/N0)' and the detail is 'azimuth, elevation'. Satellite 7 is listed
        // first, though it is second in the status.
        assertEquals("7 (20.5) / 300.0, 10.0\n12 (35.0) / 120.0, 45.0\n", sb.toString());
    }
}
