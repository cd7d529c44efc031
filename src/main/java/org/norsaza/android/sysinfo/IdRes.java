/*
 * Collects, under one class, the view ids that the code passes to findViewById; every field copies
 * an R.id value, and summary is the only alias, sharing its id with value.
 */
package org.norsaza.android.sysinfo;

/**
 * View ids, as generated into R by aapt2 from src/main/res/layout.
 */
public final class IdRes {
    /**
     * Ids are distinct except value and summary, so a lookup by any other name finds only its own
     * view.
     */
    public static final int actionIcon = R.id.actionIcon;
    public static final int arrowIcon = R.id.arrowIcon;
    public static final int badgeIcon = R.id.badgeIcon;
    public static final int batteryList = R.id.batteryList;
    public static final int checkBox = R.id.checkBox;
    public static final int container = R.id.container;
    public static final int detailRow = R.id.detailRow;
    public static final int detailText = R.id.detailText;
    public static final int detailValue = R.id.detailValue;
    public static final int deviceList = R.id.deviceList;
    public static final int extraRow = R.id.extraRow;
    public static final int extraText = R.id.extraText;
    public static final int footer = R.id.footer;
    /**
     * Eight graph view ids, numbered 0 to 7, each a separate view.
     */
    public static final int graphView0 = R.id.graphView0;
    public static final int graphView1 = R.id.graphView1;
    public static final int graphView2 = R.id.graphView2;
    public static final int graphView3 = R.id.graphView3;
    public static final int graphView4 = R.id.graphView4;
    public static final int graphView5 = R.id.graphView5;
    public static final int graphView6 = R.id.graphView6;
    public static final int graphView7 = R.id.graphView7;
    /**
     * icon and iconView are two separate ids, as are the title, name, status and value variants
     * below; a layout must use the exact id its code looks up.
     */
    public static final int icon = R.id.icon;
    public static final int iconView = R.id.iconView;
    public static final int menuIcon = R.id.menuIcon;
    public static final int more_button = R.id.more_button;
    public static final int nameText = R.id.nameText;
    public static final int nameView = R.id.nameView;
    public static final int popButton = R.id.popButton;
    public static final int progressText = R.id.progressText;
    public static final int satelliteList = R.id.satelliteList;
    public static final int seekBar = R.id.seekBar;
    public static final int selectedCount = R.id.selectedCount;
    public static final int sortIcon = R.id.sortIcon;
    public static final int statusText = R.id.statusText;
    public static final int statusView = R.id.statusView;
    public static final int subtitleView = R.id.subtitleView;
    public static final int summaryText = R.id.summaryText;
    public static final int title = R.id.title;
    public static final int titleText = R.id.titleText;
    public static final int titleView = R.id.titleView;
    /**
     * Also reached as summary below; both names give the same int.
     */
    public static final int value = R.id.value;
    public static final int valueText = R.id.valueText;
    public static final int valueView = R.id.valueView;
    // memInfoItem is the info_row layout: its second line is the value view.
    public static final int summary = R.id.value;
    public static final int restoreButton = R.id.restoreButton;
    public static final int deselectButton = R.id.deselectButton;
    public static final int nameHeader = R.id.nameHeader;
    public static final int memoryHeader = R.id.memoryHeader;
    public static final int endAllButton = R.id.endAllButton;
    public static final int clearButton = R.id.clearButton;
    public static final int appTitle = R.id.appTitle;
    public static final int settingsButton = R.id.settingsButton;
}
