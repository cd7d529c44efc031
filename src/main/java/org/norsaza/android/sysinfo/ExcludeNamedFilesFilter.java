package org.norsaza.android.sysinfo;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;

final class ExcludeNamedFilesFilter implements FileFilter
{
    private final RestoreAppActivity activity;

    private final Set< String > names;

    ExcludeNamedFilesFilter( RestoreAppActivity activity,
            Set< String > names )
    {
        this.activity = activity;
        this.names = names;
    }

    public boolean accept( File file )
    {
        // A null or empty set accepts every file.
        if ( names == null || names.size() == 0 )
        {
            return true;
        }

        // the name is the part before the first '-', or else before the extension
        String name = file.getName();
        int idx = name.indexOf( '-' );
        if ( idx == -1 )
        {
            idx = name.lastIndexOf( '.' );
        }
        // For example, "app-2.apk" and "app.apk" both give "app"; a name with neither is whole.
        String prefix = idx == -1 ? name : name.substring( 0, idx );

        return !names.contains( prefix );
    }
}
