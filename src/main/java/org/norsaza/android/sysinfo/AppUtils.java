package org.norsaza.android.sysinfo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.preference.Preference;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared helpers: dialogs, toasts, preferences and tags, system counters and notifications.
 */
public final class AppUtils {

    /**
     * The device's API level. Set here, not in init, because other classes read it during their
     * own class initialization.
     */
    public static final int sdkInt;

    /**
     * Default of inverse_notify_title_color: white titles for the dark shades before Lollipop.
     */
    public static final boolean invertTitleColor;

    static {
        sdkInt = Build.VERSION.SDK_INT;
        invertTitleColor = sdkInt < Build.VERSION_CODES.LOLLIPOP;
    }

    private static final String CHANNEL_ID = "status";

    /** Separator of the stored tag lists; validateTag keeps it out of tag names. */
    private static final String TAG_SEPARATOR = ",";

    private AppUtils() {
    }

    /**
     * Called at the entry points (launcher, services, shortcut, unlock) with the application
     * context: the saved resource pack is loaded, so its strings replace the app's for whatever
     * is created from then on.
     */
    public static void init(Context ctx) {
        String pack = ctx.getSharedPreferences("SysInfoManager", Context.MODE_PRIVATE)
                .getString("res_pack", null);
        if (pack != null) {
            QSystemInfo.bindPack(ctx, pack);
        }
    }

    // dialogs and toasts

    static DialogBuilderApi createDialog(Context ctx) {
        return new DialogBuilder(ctx);
    }

    static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window is already gone
        }
    }

    public static void showToast(Context ctx, int id) {
        showToast(ctx, StringResolver.resolve(ctx, id));
    }

    static void showToast(Context ctx, CharSequence text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts an activity; a missing or refused target is logged. newTask adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    static void startIntent(Context ctx, Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(AppUtils.class.getName(), e.getLocalizedMessage(), e);
        } catch (SecurityException e) {
            Log.w(AppUtils.class.getName(), e.getLocalizedMessage(), e);
        }
    }

    static String formatSize(Context ctx, long bytes) {
        return Formatter.formatFileSize(ctx, bytes);
    }

    static void enableTextSelection(TextView view) {
        view.setTextIsSelectable(true);
    }

    /**
     * Hides the row's loading view before the row text is rewritten.
     */
    static void resetView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    static int getScreenSize(Configuration cfg) {
        return cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    static void setScreenSize(Configuration cfg, int size) {
        cfg.screenLayout = (cfg.screenLayout & ~Configuration.SCREENLAYOUT_SIZE_MASK) | size;
    }

    static Class<?> resolveClass(Class<?> cls) {
        return cls;
    }

    static Intent findLaunchIntent(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }

    /**
     * Whether the app may clear other apps' caches.
     */
    static boolean hasPermission(Context ctx) {
        return ctx.checkCallingOrSelfPermission(Manifest.permission.CLEAR_APP_CACHE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The app's target SDK level, not the device's.
     */
    static int getSdkVersion(Context ctx, ApplicationInfo info) {
        return info.targetSdkVersion;
    }

    /**
     * Whether StorageStatsManager may be asked about other packages (usage access granted).
     */
    static boolean supportsStorageStats(Context ctx) {
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), ctx.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    // preferences

    /**
     * Switches read this way are on unless set.
     */
    static boolean getBooleanPref(SharedPreferences prefs, String key) {
        return prefs.getBoolean(key, true);
    }

    static boolean getBooleanPref(Context ctx, String name, String key) {
        return getBooleanPref(ctx, name, key, true);
    }

    static boolean getBooleanPref(Context ctx, String name, String key, boolean def) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    static String getStringPref(SharedPreferences prefs, String key, String def) {
        return prefs.getString(key, def);
    }

    static String getStringPref(Context ctx, String name, String key, String def) {
        return getStringPref(ctx.getSharedPreferences(name, Context.MODE_PRIVATE), key, def);
    }

    static int getIntPref(SharedPreferences prefs, String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * A changeable copy of the stored set, empty when none is stored.
     */
    static Set<String> getStringSet(SharedPreferences prefs, String key) {
        return new HashSet<String>(prefs.getStringSet(key, Collections.<String>emptySet()));
    }

    /**
     * For each tag, whether its package set holds every one of the packages.
     */
    static boolean[] tagsHoldingAll(SharedPreferences prefs, List<String> tags,
            List<String> packages) {
        boolean[] checked = new boolean[tags.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = getStringSet(prefs, tags.get(i)).containsAll(packages);
        }
        return checked;
    }

    static void putStringSet(SharedPreferences prefs, String key, Set<String> values) {
        prefs.edit().putStringSet(key, values).commit();
    }

    // tags

    /**
     * The stored list in order, or null when there is none.
     */
    static List<String> parseTags(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new ArrayList<String>(Arrays.asList(text.split(TAG_SEPARATOR)));
    }

    static String joinTags(List<String> tags) {
        return TextUtils.join(TAG_SEPARATOR, tags);
    }

    /**
     * The visible categories: those stored in tag_visibility, or every built-in and custom one
     * when nothing is stored.
     */
    static Set<String> buildCategorySet(SharedPreferences prefs, List<String> tags,
            String untagged, String recent, String user, String system, String all) {
        Set<String> ids = new HashSet<String>();
        List<String> visible = parseTags(prefs.getString("tag_visibility", null));
        if (visible != null) {
            ids.addAll(visible);
        } else {
            ids.addAll(Arrays.asList(untagged, recent, user, system, all));
            if (tags != null) {
                ids.addAll(tags);
            }
        }
        return ids;
    }

    private static List<String> customTags(Intent intent) {
        List<String> tags = parseTags(intent.getStringExtra("custom_tags"));
        return tags == null ? new ArrayList<String>() : tags;
    }

    /**
     * Built-in labels followed by the custom tags.
     */
    private static List<String> tagItems(Intent intent, String[] tagFilterNames) {
        List<String> items = new ArrayList<String>(Arrays.asList(tagFilterNames));
        items.addAll(customTags(intent));
        return items;
    }

    /**
     * Renders the custom_tags summary from the intent.
     */
    static void initCustomTags(Context ctx, Intent intent, Preference pref) {
        List<String> tags = customTags(intent);
        pref.setSummary(tags.isEmpty() ? StringResolver.resolve(ctx, SysInfoStringIds.no_cust_tags)
                : StringResolver.resolve(ctx, SysInfoStringIds.sum_cust_tags) + ": "
                        + TextUtils.join(", ", tags));
    }

    /**
     * Renders the tag_visibility summary: the visible labels among the built-in and custom ones.
     */
    static void refreshSummaries(Context ctx, Intent intent, Preference pref,
            String[] tagFilterNames) {
        List<String> visible = parseTags(intent.getStringExtra("tag_visibility"));
        List<String> shown = new ArrayList<String>();
        for (String item : tagItems(intent, tagFilterNames)) {
            if (visible == null || visible.contains(item)) {
                shown.add(item);
            }
        }
        pref.setSummary(StringResolver.resolve(ctx, SysInfoStringIds.sum_visible_tags) + ": "
                + TextUtils.join(", ", shown));
    }

    /**
     * Multi-choice dialog over the built-in labels and custom tags; OK stores the checked ones.
     */
    static void showTagVisibility(Context ctx, Intent intent, Preference pref,
            String[] tagFilterNames) {
        List<String> items = tagItems(intent, tagFilterNames);
        List<String> visible = parseTags(intent.getStringExtra("tag_visibility"));
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = visible == null || visible.contains(items.get(i));
        }
        createDialog(ctx).setTitle(StringResolver.resolve(ctx, SysInfoStringIds.toggle_tags))
                .setMultiChoiceItems(items.toArray(new String[items.size()]), checked,
                        new CheckedItemsListener(checked))
                .setPositiveButton(android.R.string.ok, new VisibilityChoiceListener(items,
                        checked, intent, ctx, pref, tagFilterNames))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Lists the custom tags: Remove drops the checked ones, Add asks for a new one.
     */
    static void manageCustomTags(Context ctx, Intent intent, Preference customPref,
            Preference visibilityPref, String[] tagFilterNames) {
        List<String> tags = customTags(intent);
        DialogBuilderApi builder = createDialog(ctx).setTitle(
                StringResolver.resolve(ctx, SysInfoStringIds.manage_tags));
        if (tags.isEmpty()) {
            builder.setMessage(StringResolver.resolve(ctx, SysInfoStringIds.no_cust_tags));
        } else {
            boolean[] checked = new boolean[tags.size()];
            builder.setMultiChoiceItems(tags.toArray(new String[tags.size()]), checked,
                    new CheckedItemsListener(checked))
                    .setPositiveButton(StringResolver.resolve(ctx, SysInfoStringIds.remove),
                            new TagRemoveListener(tags, checked, ctx, intent, visibilityPref,
                                    tagFilterNames, customPref));
        }
        builder.setNeutralButton(StringResolver.resolve(ctx, SysInfoStringIds.add),
                new TagEditListener(ctx, tags, intent, customPref, visibilityPref, tagFilterNames))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * The trimmed tag, or null after a message when it is empty, holds the separator or is
     * already in tags.
     */
    static String validateTag(String text, Context ctx, List tags) {
        String tag = text == null ? "" : text.trim();
        if (tag.length() == 0 || tag.contains(TAG_SEPARATOR)) {
            showToast(ctx, SysInfoStringIds.error_empty_tag);
            return null;
        }
        if (tags.contains(tag)) {
            showToast(ctx, SysInfoStringIds.error_dup_tag);
            return null;
        }
        return tag;
    }

    /**
     * Adds the tag to custom_tags and refreshes both summaries.
     */
    static void saveTag(String tag, Context ctx, List tags, Intent intent, Preference customPref,
            Preference visibilityPref, String[] tagFilterNames) {
        tags.add(tag);
        intent.putExtra("custom_tags", joinTags(tags));
        initCustomTags(ctx, intent, customPref);
        refreshSummaries(ctx, intent, visibilityPref, tagFilterNames);
    }

    // properties viewer

    /**
     * Shows the text under the title prefix and today's date; Share sends it on. With no text
     * only a message shows. selectable makes the text selectable.
     */
    static void showTextDialog(final String text, String titlePrefix, final PropertiesViewer viewer,
            boolean selectable) {
        if (text == null) {
            showToast(viewer, SysInfoStringIds.no_content_sent);
            return;
        }
        final String title = titlePrefix + DateFormat.getDateInstance().format(new Date());
        TextView view = new TextView(viewer);
        view.setText(text);
        view.setTextIsSelectable(selectable);
        new AlertDialog.Builder(viewer).setTitle(title).setView(view)
                .setPositiveButton(StringResolver.resolve(viewer, SysInfoStringIds.share),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                sendText(viewer, title, text);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Offers the text for sending, copying or export to baseName.txt; results come back as
     * message 5 on the handler.
     */
    static void showLinkDialog(final Handler handler, final PropertiesViewer viewer,
            final String text, int format, final String baseName) {
        CharSequence[] items = {
                StringResolver.resolve(viewer, SysInfoStringIds.send_props),
                StringResolver.resolve(viewer, SysInfoStringIds.copy_text),
                StringResolver.resolve(viewer, SysInfoStringIds.export) };
        createDialog(viewer).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    sendText(viewer, baseName, text);
                } else if (which == 1) {
                    ClipboardManager cm = (ClipboardManager) viewer
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(baseName, text));
                    handler.obtainMessage(5, StringResolver.resolve(viewer,
                            SysInfoStringIds.copied_hint)).sendToTarget();
                } else {
                    File file = new File(viewer.getExternalFilesDir(null), baseName + ".txt");
                    try (FileWriter out = new FileWriter(file)) {
                        out.write(text);
                        handler.obtainMessage(5, StringResolver.resolve(viewer,
                                SysInfoStringIds.exported_to) + " " + file.getAbsolutePath())
                                .sendToTarget();
                    } catch (IOException e) {
                        handler.obtainMessage(5, e.getLocalizedMessage()).sendToTarget();
                    }
                }
            }
        }).create().show();
    }

    static void sendText(Context ctx, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        startIntent(ctx, Intent.createChooser(send, null), false);
    }

    // system counters

    /**
     * From /proc/meminfo in bytes: [0] total, [1] free, [2] available (free, buffers and cached),
     * or null when unreadable.
     */
    static long[] readMemInfo(Context ctx) {
        long total = 0, free = 0, buffers = 0, cached = 0;
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                if ("MemTotal:".equals(parts[0])) {
                    total = Long.parseLong(parts[1]);
                } else if ("MemFree:".equals(parts[0])) {
                    free = Long.parseLong(parts[1]);
                } else if ("Buffers:".equals(parts[0])) {
                    buffers = Long.parseLong(parts[1]);
                } else if ("Cached:".equals(parts[0])) {
                    cached = Long.parseLong(parts[1]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return new long[] { total * 1024, free * 1024, (free + buffers + cached) * 1024 };
    }

    /**
     * Counter keys of the Wi-Fi and mobile traffic (TrafficStats), or null where the platform
     * keeps no such counters.
     */
    static String wifiKey() {
        return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? null : "wifi";
    }

    static String mobileKey() {
        return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? null : "mobile";
    }

    /**
     * Bytes received since boot under a counter key; Wi-Fi is all traffic less the mobile one.
     */
    static long rxBytes(String key) {
        long mobile = Math.max(0, TrafficStats.getMobileRxBytes());
        return "mobile".equals(key) ? mobile : Math.max(0, TrafficStats.getTotalRxBytes() - mobile);
    }

    static long txBytes(String key) {
        long mobile = Math.max(0, TrafficStats.getMobileTxBytes());
        return "mobile".equals(key) ? mobile : Math.max(0, TrafficStats.getTotalTxBytes() - mobile);
    }

    // notifications

    /**
     * Creates the app's channel and puts the notification in it (API 26+).
     */
    static void initChannel(Notification notification, Context ctx) {
        NotificationManager nm = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    StringResolver.resolve(ctx, SysInfoStringIds.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        Field field = findField(Build.VERSION_CODES.O, true, Notification.class, "mChannelId");
        if (field != null) {
            try {
                field.set(notification, CHANNEL_ID);
            } catch (IllegalAccessException e) {
                Log.w(AppUtils.class.getName(), e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Fills the notification's title, text and content intent: by setLatestEventInfo where the
     * platform still has it, else through a Notification.Builder.
     */
    static void buildNotification(Notification notification, Context ctx, CharSequence title,
            CharSequence text, PendingIntent intent) {
        try {
            Notification.class.getMethod("setLatestEventInfo", Context.class,
                    CharSequence.class, CharSequence.class, PendingIntent.class)
                    .invoke(notification, ctx, title, text, intent);
            return;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // removed from this platform
        }
        Notification.Builder builder = sdkInt >= Build.VERSION_CODES.O
                ? new Notification.Builder(ctx, notification.getChannelId())
                : new Notification.Builder(ctx);
        Notification built = builder.setSmallIcon(notification.icon).setContentTitle(title)
                .setContentText(text).setContentIntent(intent).build();
        notification.extras.putAll(built.extras);
        if (built.contentView != null) {
            notification.contentView = built.contentView;
        }
        notification.contentIntent = intent;
    }

    /**
     * The named declared field, or null below minSdk or when it is missing.
     */
    static Field findField(int minSdk, boolean accessible, Class<?> cls, String name) {
        if (sdkInt < minSdk) {
            return null;
        }
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(accessible);
            return field;
        } catch (NoSuchFieldException | RuntimeException e) {
            return null;
        }
    }

    static void setGroupKey(Field field, Notification notification, String key) {
        if (field == null) {
            return;
        }
        try {
            field.set(notification, key);
        } catch (IllegalAccessException e) {
            Log.w(AppUtils.class.getName(), e.getLocalizedMessage(), e);
        }
    }

    static void setPriority(Notification notification, int priority) {
        notification.priority = priority;
    }

    static void postNotification(Service service, int id, Notification notification) {
        service.startForeground(id, notification);
    }

    static void clearForeground(Service service) {
        service.stopForeground(true);
    }
}
