/*
 * Lists the satellites the GPS receiver currently reports. onCreate attaches a satellite adapter
 * to the list view; onResume registers for GPS status and GPS location updates and onPause removes
 * both, so callbacks arrive only while the activity is in the foreground. Each status event
 * replaces the list with the latest satellite set.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Activity for current GPS status monitoring
 */
public final class GpsInfoActivity extends SysInfoBaseActivity implements GpsStatus.Listener, LocationListener {

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView lsvSatellites = (ListView) findViewById(IdRes.satelliteList);

        lsvSatellites.setAdapter(new GpsSatelliteAdapter(this, this, LayoutIds.gpsSatelliteItem, lsvSatellites));
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.addGpsStatusListener(this);
            // Updates are requested at most every 1000 ms and for moves of at least 1 metre; the
            // fixes themselves are ignored.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        }
    }

    @Override
    protected final void onPause() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Removing both registrations here pairs with onResume, so no listener stays attached
            // while paused.
            locationManager.removeGpsStatusListener(this);
            locationManager.removeUpdates(this);
        }
        super.onPause();
    }

    public final void onGpsStatusChanged(final int event) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Passing null makes the manager allocate a new GpsStatus rather than refill an
            // existing one.
            GpsStatus status = locationManager.getGpsStatus(null);

            ListView lsvSatellites = (ListView) findViewById(IdRes.satelliteList);

            // The cast relies on onCreate having installed an adapter holding GpsSatellite items.
            ArrayAdapter<GpsSatellite> adapter = (ArrayAdapter<GpsSatellite>) lsvSatellites.getAdapter();
            // With notification off, clear and each add do not refresh the list; the one
            // notifyDataSetChanged call redraws once and turns notification back on.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            for (GpsSatellite satellite : status.getSatellites()) {
                adapter.add(satellite);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty bodies satisfy LocationListener; only satellite status is shown.
     */
    public final void onLocationChanged(final Location location) {
    }

    public final void onProviderDisabled(final String provider) {
    }

    public final void onProviderEnabled(final String provider) {
    }

    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
}
