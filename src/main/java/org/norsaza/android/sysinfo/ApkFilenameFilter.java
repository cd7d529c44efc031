/*
 * Accepts a directory entry whose name equals exactName exactly or starts with prefix; the
 * directory itself plays no part in the match.
 */
package org.norsaza.android.sysinfo;

import java.io.File;
import java.io.FilenameFilter;

final class ApkFilenameFilter implements FilenameFilter
{
	final ApkScanner outer;

	final String exactName;

	final String prefix;

	ApkFilenameFilter( ApkScanner outer, String exactName, String prefix )
	{
		this.outer = outer;
		this.exactName = exactName;
		this.prefix = prefix;
	}

	@Override
	public final boolean accept( File dir, String name )
	{
		return exactName.equals( name ) || name.startsWith( prefix );
	}
}
