package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the app's strings. A resource pack may replace them: its strings, keyed by resource
 * entry name, are consulted before the app's own resources.
 */
public final class StringResolver {

    /**
     * Replacement strings from a resource pack, keyed by entry name. Replaced as a whole, never
     * changed in place.
     */
    private static volatile Map<String, String> overrides = new HashMap<String, String>();

    private StringResolver() {
    }

    public static String resolve(Context ctx, int id) {
        String text = lookup(ctx, id);
        return text != null ? text : ctx.getString(id);
    }

    public static String resolve(Context ctx, int id, Object... args) {
        String text = lookup(ctx, id);
        return text != null ? String.format(text, args) : ctx.getString(id, args);
    }

    private static String lookup(Context ctx, int id) {
        Map<String, String> map = overrides;
        if (map.isEmpty()) {
            return null;
        }
        try {
            return map.get(ctx.getResources().getResourceEntryName(id));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Installs the pack's strings that the bundle holds as text.
     */
    public static void applyBundle(Context ctx, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>(overrides);
        for (String name : bundle.keySet()) {
            Object value = bundle.get(name);
            if (value instanceof CharSequence) {
                map.put(name, value.toString());
            }
        }
        overrides = map;
    }

    /**
     * Installs the pack's strings that the bundle holds as string ids of the pack package.
     */
    public static void applyBundle(Context ctx, String pkg, Bundle bundle) {
        if (bundle == null || pkg == null) {
            return;
        }
        Resources res;
        try {
            res = ctx.createPackageContext(pkg, 0).getResources();
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>(overrides);
        for (String name : bundle.keySet()) {
            Object value = bundle.get(name);
            if (value instanceof Integer) {
                try {
                    map.put(name, res.getString((Integer) value));
                } catch (Resources.NotFoundException e) {
                    // not a string of the pack: keep the app's own
                }
            }
        }
        overrides = map;
    }

    /**
     * Drops the pack's strings: the app's own are shown again.
     */
    static void reset() {
        overrides = new HashMap<String, String>();
    }

    /**
     * Fills info with the installed resource packs, package name to label, for the info
     * settings screen; worker is the intent that a pack's service answers.
     */
    static void loadInfo(SysInfoManager$InfoSettings settings, HashMap<String, String> info,
            Object worker) throws Exception {
        PackageManager pm = settings.getPackageManager();
        for (ResolveInfo ri : pm.queryIntentServices((Intent) worker, 0)) {
            info.put(ri.serviceInfo.packageName, ri.loadLabel(pm).toString());
        }
    }
}
