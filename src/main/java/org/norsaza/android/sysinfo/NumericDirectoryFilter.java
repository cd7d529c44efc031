/*
 * Accepts only directories whose whole name parses as a non-negative int, such as "123"; plain
 * files and other names are rejected.
 */
package org.norsaza.android.sysinfo;

import java.io.File;
import java.io.FileFilter;

final class NumericDirectoryFilter implements FileFilter
{
    public boolean accept( File file )
    {
        if ( file.isDirectory() )
        {
            String fileName = file.getName();

            // The leading-digit check rejects signed names such as "-5" or "+5" before parsing.
            if ( fileName.length() > 0
                    && ( fileName.charAt( 0 ) >= '0' ) && ( fileName.charAt( 0 ) <= '9' ) )
            {
                try
                {
                    return Integer.parseInt( fileName ) >= 0;
                }
                catch ( Exception e )
                {
                    // Names such as "12a" or ones too large for an int fail to parse and are
                    // rejected.
                    return false;
                }
            }
        }
        return false;
    }
}
