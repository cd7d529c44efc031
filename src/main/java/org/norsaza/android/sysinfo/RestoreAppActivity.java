package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.os.Handler;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Lists the APK archives found in the backup folders and restores, deletes or archives them.
 */
public class RestoreAppActivity extends ListActivity {

    Handler handler;

    /** 6 untagged view, 7 custom-tag view. */
    int mode;

    String currentTag;

    File[] pendingArchives;

    RestoreTask restoreTask;

    /**
     * The APK files under dirs that filter accepts.
     */
    static Collection<File> findArchives(boolean searchSubDir, Set tags, FileFilter filter,
            File... dirs) {
        return null;
    }

    /**
     * Sets the item's tags from the map of tag name to package names.
     */
    static void applyTags(AppItem item, Map tagsMap) {
    }

    void reload(int mode, File[] archives, String tag) {
    }
}
