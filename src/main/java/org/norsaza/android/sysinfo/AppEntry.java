package org.norsaza.android.sysinfo;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * One row of the application list. App rows carry info; category rows (info null) carry id, type,
 * icon and, in size, their app count.
 */
final class AppEntry {

    ApplicationInfo info;

    CharSequence label;

    int sortKey;

    String version;

    boolean selected;

    boolean enabled;

    boolean system;

    boolean running;

    boolean cached;

    boolean pinned;

    boolean checked;

    boolean hidden;

    int order;

    /** Code size of an app row, app count of a category row. */
    long size;

    long dataSize;

    long cacheSize;

    String sizeText;

    long lastModified;

    String formattedDate;

    /** 0 none, 1 update, 2 same, 3 older. */
    int backupState;

    boolean movable;

    boolean hasAdmob;

    boolean autoStart;

    boolean wearable;

    boolean hasArrow;

    CharSequence summary;

    List<String> tags;

    String id;

    /** 0 all, 1 system, 2 user, 3 recent, 4 untagged, 5 custom tag. */
    int type;

    SoftReference<Drawable> icon;

    /**
     * App rows are equal by package name, category rows by type and id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppEntry)) {
            return false;
        }
        AppEntry other = (AppEntry) o;
        if (info != null && other.info != null) {
            return info.packageName.equals(other.info.packageName);
        }
        return info == null && other.info == null && type == other.type
                && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        if (info != null) {
            return info.packageName.hashCode();
        }
        return 31 * type + (id == null ? 0 : id.hashCode());
    }
}
