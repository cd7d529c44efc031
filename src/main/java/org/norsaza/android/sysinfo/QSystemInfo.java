package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import org.norsaza.android.resource.IResourcesService;

/**
 * Main launcher activity hosting the info, apps, processes and network tabs.
 */
public final class QSystemInfo extends TabActivity {

    /**
     * Intent action of a resource pack app's service.
     */
    static final String PACK_ACTION = IResourcesService.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout brings its own title bar, which holds the settings button.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Loads the saved pack, whose strings replace the app's for the screens created from now on.
        AppUtils.init(getApplicationContext());

        SharedPreferences sp = getSharedPreferences("SysInfoManager", MODE_PRIVATE);

        setContentView(LayoutIds.main);

        ((TextView) findViewById(IdRes.appTitle)).setText(resolve(this,
                LicenseChecker.getLicenseName()));

        TextView settings = (TextView) findViewById(IdRes.settingsButton);
        settings.setText(resolve(this, SysInfoStringIds.preference));
        settings.setOnClickListener(new MenuClickListener(this));

        // The laid-out TabHost, which getTabHost() also returns on a device.
        TabHost host = (TabHost) findViewById(android.R.id.tabhost);
        addTab(host, "info", SysInfoStringIds.tab_info, SysInfoManager.class);
        addTab(host, "apps", SysInfoStringIds.tab_apps, ApplicationManager.class);
        addTab(host, "procs", SysInfoStringIds.tab_procs, ProcessManager.class);
        addTab(host, "netstat", SysInfoStringIds.tab_netstat, NetStateManager.class);

        // TargetTab counts from 1 (the notifications send 1 for battery, 4 for network); without
        // it the saved default tab, a 0-based dialog position, opens.
        int target = getIntent().getIntExtra("TargetTab", 0);
        host.setCurrentTab(target > 0 ? target - 1 : sp.getInt("default_tab", 0));

        // Target 0: the monitor reads every setting from the preferences.
        startService(new Intent(this, StatusUpdaterService.class));
    }

    private void addTab(TabHost host, String tag, int label, Class<?> cls) {
        host.addTab(host.newTabSpec(tag).setIndicator(resolve(this, label))
                .setContent(new Intent(this, cls)));
    }

    /**
     * Binds the pack app's service; ResourceServiceConnection applies its strings once.
     */
    static void bindPack(Context ctx, String pkg) {
        Context app = ctx.getApplicationContext();
        app.bindService(new Intent(PACK_ACTION).setPackage(pkg),
                new ResourceServiceConnection(app, pkg), Context.BIND_AUTO_CREATE);
    }

    /**
     * Another pack (null: the app's own strings) was chosen: load it and offer the restart that
     * shows it everywhere.
     */
    void changePack(String pkg) {
        StringResolver.reset();
        if (pkg != null) {
            bindPack(this, pkg);
        }
        new ResetPromptListener(this).invoke();
    }
}
