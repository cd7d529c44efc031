/*
 * Shows device properties as titled groups and can send a chosen subset. The first onResume with
 * no saved GL text starts the GL stub once; the resume after it returns loads the list. A later
 * resume reloads when no groups are shown yet or when the saved GL text differs from shownGl. load
 * shows a progress dialog and builds the groups on a new thread: sorted Build and Build.VERSION
 * fields, system properties, environment variables and system features, plus the GL text as a last
 * group. Unless paused, the thread posts them to handler as message 1. The send menu opens a
 * multi-choice dialog over those groups and hands the choice to SelectedTextSender on another
 * thread.
 */
package org.norsaza.android.sysinfo;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Grouped device properties; the selected items can be copied or sent.
 */
public final class PropertiesViewer extends ExpandableListActivity {

    // Preferences where GLPropertiesViewerStub leaves the GL details, as text under GL_KEY.
    static final String GL_PREFS = "gl_properties", GL_KEY = "text";

    /**
     * The only item id handled by onOptionsItemSelected; any other id goes to the superclass.
     */
    private static final int MENU_SEND = 1;

    /**
     * Set by showProgress; onPause dismisses it and sets it to null.
     */
    ProgressDialog progressDialog;

    // Nothing is posted to handler while paused.
    boolean paused;

    /**
     * A PropertiesHandler built in onCreate; the load thread sends it message 1 with the list of
     * {title, text} groups.
     */
    Handler handler;

    // The GL stub is started once; without GL the properties load without its details.
    private boolean glRequested;

    // The GL details the shown groups hold.
    private String shownGl;

    /**
     * Drops the cached properties.
     */
    static void clearCache(Context context) {
        // With GL_KEY gone, the next PropertiesViewer to resume finds no GL text and starts the
        // stub again.
        context.getSharedPreferences(GL_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new PropertiesHandler(this);
        // The adapter's groups stay null until a load's result arrives; onResume treats null as
        // "nothing loaded yet".
        setListAdapter(new ExpandableInfoAdapter(this));
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Cleared before load so that the load thread is allowed to post its result.
        paused = false;
        String gl = getSharedPreferences(GL_PREFS, MODE_PRIVATE).getString(GL_KEY, null);
        // Trace: first resume, no text and not requested, so the stub starts. Next resume, text
        // saved and groups null, so load(text). If the stub saved nothing, the next resume has
        // null text with glRequested set, and it loads without the GPU group.
        if (gl == null && !glRequested) {
            // The stub reads the GL details and finishes; the list loads when this screen is back.
            glRequested = true;
            startActivity(new Intent(this, PropertiesViewer$GLPropertiesViewerStub.class));
        } else if (((ExpandableInfoAdapter) getExpandableListAdapter()).groups == null
                || gl != null && !gl.equals(shownGl)) {
            // The shownGl comparison also reloads a list built before the GL text was saved.
            load(gl);
        }
    }

    @Override
    protected final void onPause() {
        paused = true;
        // A load that finishes while paused posts nothing, so groups stay null and the next
        // onResume loads again.
        AppUtils.dismissDialog(progressDialog);
        progressDialog = null;
        super.onPause();
    }

    private void showProgress() {
        progressDialog = ProgressDialog.show(this, null,
                StringResolver.resolve(this, SysInfoStringIds.loading), true);
    }

    private void load(final String gl) {
        // Recorded when the load starts, so onResume compares the saved text with the text this
        // load uses.
        shownGl = gl;
        showProgress();
        final Context ctx = getApplicationContext();
        new Thread() {
            public void run() {
                ArrayList<String[]> groups = collect(ctx, gl);
                // paused is read from the load thread; a result built while paused is dropped.
                if (!paused) {
                    handler.obtainMessage(1, groups).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * The groups: build, runtime and environment properties, the system features and, when the
     * stub has read them, the GL details.
     */
    private static ArrayList<String[]> collect(Context ctx, String gl) {
        ArrayList<String> lines = new ArrayList<String>();
        // Build fields appear as "MODEL: x"; the VERSION ones get their prefix, as in
        // "VERSION.SDK_INT: n".
        fields(Build.class, "", lines);
        fields(Build.VERSION.class, "VERSION.", lines);
        ArrayList<String[]> groups = new ArrayList<String[]>();
        add(ctx, groups, SysInfoStringIds.build_prop, lines);

        lines = new ArrayList<String>();
        // Each property becomes one "key: value" line; add sorts the lines, so the map's iteration
        // order does not matter.
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            lines.add(e.getKey() + ": " + e.getValue());
        }
        add(ctx, groups, SysInfoStringIds.runtime_props, lines);

        lines = new ArrayList<String>();
        for (Map.Entry<String, String> e : System.getenv().entrySet()) {
            lines.add(e.getKey() + ": " + e.getValue());
        }
        add(ctx, groups, SysInfoStringIds.env_vars, lines);

        lines = new ArrayList<String>();
        FeatureInfo[] features = ctx.getPackageManager().getSystemAvailableFeatures();
        // A null feature array leaves the list empty, and add then skips the whole group.
        if (features != null) {
            for (FeatureInfo f : features) {
                // the nameless entry only gives the GL ES version
                if (f.name != null) {
                    lines.add(f.name);
                }
            }
        }
        add(ctx, groups, SysInfoStringIds.features, lines);

        // The GPU group is added last and as saved, unsorted; with no GL text it is absent.
        if (gl != null) {
            groups.add(new String[] { StringResolver.resolve(ctx, SysInfoStringIds.gpu), gl });
        }
        return groups;
    }

    private static void fields(Class<?> cls, String prefix, ArrayList<String> lines) {
        // getFields gives the public fields, inherited ones included; only static ones are read,
        // since get(null) needs no instance. Object arrays print through Arrays.toString as "[a,
        // b]", other values through string concatenation, so null shows as "null".
        for (Field f : cls.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                try {
                    Object v = f.get(null);
                    lines.add(prefix + f.getName() + ": "
                            + (v instanceof Object[] ? Arrays.toString((Object[]) v) : v));
                } catch (IllegalAccessException e) {
                    // public fields only
                }
            }
        }
    }

    private static void add(Context ctx, ArrayList<String[]> groups, int title,
            ArrayList<String> lines) {
        // An empty section adds no group, so a group's position in the list depends on which
        // sections had lines.
        if (!lines.isEmpty()) {
            // A plain string sort of whole lines, which orders them by key.
            Collections.sort(lines);
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                sb.append(sb.length() > 0 ? "\n" : "").append(line);
            }
            groups.add(new String[] { StringResolver.resolve(ctx, title), sb.toString() });
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SEND, Menu.NONE,
                StringResolver.resolve(this, SysInfoStringIds.send_props));
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_SEND) {
            return super.onOptionsItemSelected(item);
        }
        ExpandableInfoAdapter adapter = (ExpandableInfoAdapter) getExpandableListAdapter();
        // Before the first load, groups is null and the item does nothing but still counts as
        // handled.
        if (adapter.groups != null) {
            // The choice is made over a fixed list: a reload meanwhile changes nothing.
            adapter.items = adapter.groups;
            CharSequence[] titles = new CharSequence[adapter.items.size()];
            for (int i = 0; i < titles.length; i++) {
                // Every group is {title, text}; the dialog lists the titles in the same order as
                // adapter.items.
                titles[i] = ((String[]) adapter.items.get(i))[0];
            }
            // The same array is the dialog's checked state and is handed to CheckedItemsListener
            // and SelectedTextSender; index i stands for adapter.items.get(i).
            final boolean[] selected = new boolean[titles.length];
            AppUtils.createDialog(this)
                    .setTitle(StringResolver.resolve(this, SysInfoStringIds.select_types_hint))
                    .setMultiChoiceItems(titles, selected, new CheckedItemsListener(selected))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The sender's message dismisses the progress.
                            showProgress();
                            new Thread(new SelectedTextSender(PropertiesViewer.this, selected))
                                    .start();
                        }
                    }).setNegativeButton(android.R.string.cancel, null).create().show();
        }
        // Returning true marks the item as handled whether or not there were groups.
        return true;
    }
}
