package org.norsaza.android.sysinfo;

/**
 * Layout ids, as generated into R by aapt2. Names that fill the same slot share a layout.
 */
public final class LayoutIds {
    public static final int APP_ITEM = R.layout.app_item;
    public static final int TAG_ITEM = R.layout.tag_item;
    public static final int info_row = R.layout.info_row;
    public static final int info_row_with_button = R.layout.info_row_with_button;
    // A title/value row with the ids titleText and valueText.
    public static final int infoRow = R.layout.battery_item;
    public static final int batteryItem = R.layout.battery_item;
    // A title/detail row; GpsSatelliteAdapter inflates listItem whatever resource it is handed.
    public static final int listItem = R.layout.list_item;
    public static final int gpsSatelliteItem = R.layout.list_item;
    // MemInfoAdapter reads IdRes.title and IdRes.summary (= R.id.value).
    public static final int memInfoItem = R.layout.info_row;
    public static final int recentScopeDialog = R.layout.recent_scope_dialog;
    public static final int layoutDark = R.layout.notification_dark;
    public static final int layoutLight = R.layout.notification_light;
    // Content and row layouts of the screens and views whose ids the code looks up.
    public static final int batteryInfo = R.layout.battery_info;
    public static final int gpsInfo = R.layout.gps_info;
    public static final int inputInfo = R.layout.input_info;
    public static final int clearHistory = R.layout.clear_history;
    public static final int clearHistoryItem = R.layout.clear_history_item;
    public static final int popMonitor = R.layout.pop_monitor;
    public static final int rowItem = R.layout.row_item;
    public static final int restoreApp = R.layout.restore_app;
    public static final int processManager = R.layout.process_manager;
    public static final int main = R.layout.main;
    public static final int settingsRow = R.layout.settings_row;
}
