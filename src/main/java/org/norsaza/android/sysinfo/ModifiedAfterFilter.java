/*
 * Accepts files whose last-modified time is strictly later than the given time in epoch
 * milliseconds.
 */
package org.norsaza.android.sysinfo;

import java.io.File;
import java.io.FileFilter;

final class ModifiedAfterFilter implements FileFilter
{
    private final RestoreAppActivity activity;

    private final long time;

    ModifiedAfterFilter( RestoreAppActivity activity,
            long time )
    {
        this.activity = activity;
        this.time = time;
    }

    public boolean accept( File file )
    {
        // A missing file reports 0, so it passes only when the threshold is negative.
        return file.lastModified() > time;
    }
}
