package org.norsaza.android.resource.pack;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.norsaza.android.resource.ResourcesServiceStub;

/**
 * Stand-in for a resource pack app, another program: its service hands the pack's strings to
 * the app through IResourcesService, keyed by the app's string names. This pack holds German
 * names for the main screen.
 */
public class ResourcePackService extends Service {

    /** The pack app's package. */
    public static final String PACKAGE = "org.norsaza.android.resource.pack";

    static final String[][] STRINGS = {
            { "tab_info", "Übersicht" },
            { "tab_apps", "Anwendungen" },
            { "tab_procs", "Prozesse" },
            { "tab_netstat", "Netzwerk" },
            { "preference", "Einstellungen" } };

    @Override
    public IBinder onBind(Intent intent) {
        return new ResourcesServiceStub() {
            @Override
            public Bundle getResourceBundle() {
                Bundle bundle = new Bundle();
                for (String[] entry : STRINGS) {
                    bundle.putString(entry[0], entry[1]);
                }
                return bundle;
            }
        };
    }
}
