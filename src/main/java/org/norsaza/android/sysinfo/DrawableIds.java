/*
 * Gives the code stable names for drawable resources: each field copies an R.drawable id, and some
 * names point at the same drawable so that different slots draw one shared icon.
 */
package org.norsaza.android.sysinfo;

/**
 * Drawable ids, as generated into R by aapt2. Names that fill the same slot share a drawable.
 */
public final class DrawableIds {
    /**
     * Each Alt field is a separate drawable, not an alias of the plain one.
     */
    public static final int infoIcon = R.drawable.info_icon;
    public static final int infoIconAlt = R.drawable.info_icon_alt;
    public static final int taskIcon = R.drawable.task_icon;
    public static final int taskIconAlt = R.drawable.task_icon_alt;
    public static final int netIcon = R.drawable.net_icon;
    public static final int netIconAlt = R.drawable.net_icon_alt;
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int cpuIcon = R.drawable.cpu_icon;
    /**
     * Same drawable as cpuIcon, so the two ids are equal and either name gives cpu_icon.
     */
    public static final int infoImageIcon = R.drawable.cpu_icon;
    public static final int memIcon = R.drawable.mem_icon;
    /**
     * Equal to memIcon: both name the mem_icon drawable.
     */
    public static final int taskImageIcon = R.drawable.mem_icon;
    public static final int wifiIcon = R.drawable.wifi_icon;
    public static final int mobileIcon = R.drawable.mobile_icon;
    public static final int mobileEdgeIcon = R.drawable.mobile_edge_icon;
    /**
     * Equal to mobileEdgeIcon; both name mobile_edge_icon.
     */
    public static final int edgeIcon = R.drawable.mobile_edge_icon;
    public static final int popIcon = R.drawable.pop_icon;
    public static final int popIconAlt = R.drawable.pop_icon_alt;
    public static final int allAppsIcon = R.drawable.all_apps_icon;
    public static final int sysAppsIcon = R.drawable.sys_apps_icon;
    public static final int userAppsIcon = R.drawable.user_apps_icon;
    public static final int recentIcon = R.drawable.recent_icon;
    public static final int untaggedIcon = R.drawable.untagged_icon;
    public static final int SDCARD = R.drawable.sdcard;
    public static final int INTERNAL = R.drawable.internal;
    public static final int infoWidgetIcon = R.drawable.info_widget_icon;
    public static final int taskWidgetIcon = R.drawable.task_widget_icon;
    public static final int cacheWidgetIcon = R.drawable.cache_widget_icon;
    public static final int historyWidgetIcon = R.drawable.history_widget_icon;
}
